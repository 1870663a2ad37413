/*
 * Binds a list of ArrayOfVideo items into rows of the video_item layout, caching views in a
 * VideoHolder and loading each thumbnail through the inherited displayImage. The only constructor
 * takes just a context, so setData must supply the list before the list view asks for its size. A
 * row tap logs the item, picks a stream address, and hands the attached video URL to videoPlayer
 * as both of its first two addresses.
 */
package com.calnoto.utv.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoto.utv.R;
import com.calnoto.utv.bean.ArrayOfVideo;
import com.calnoto.utv.utils.LogUtil;

import java.util.List;

/**
 * 视频列表Adapter
 */
public class VideoAdapter extends BaseImageAdapter {


	private List<ArrayOfVideo> arrayOfVideos;

	private Context context = null;

	public VideoAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<ArrayOfVideo> lisshv,int type) {
		this.arrayOfVideos = lisshv;
		this.type = type;
	}

	@Override
	public int getCount() {
		// No null check, so calling this before setData throws.
		return arrayOfVideos.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayOfVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		final ArrayOfVideo video = arrayOfVideos.get(position);

		if (video != null) {
			VideoHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.video_item, null);
				holder = new VideoHolder();
				holder.video_longtime = (TextView) convertView.findViewById(R.id.v_time_desc);
				holder.video_img = (ImageView) convertView.findViewById(R.id.v_pic);
				holder.video_title = (TextView) convertView.findViewById(R.id.v_name);
				
				convertView.setTag(holder);
			}else {
				holder = (VideoHolder) convertView.getTag();
			}
			final String picurl;
			{
				String videoJPG_url = video.getAttachBImg();
				picurl = videoJPG_url;

				holder.video_img.setTag(videoJPG_url);
				displayImage(context, videoJPG_url, holder.video_img, 2);
			}
			// The row shows the item's content text, while the player is given its attach title.
			holder.video_title.setText(video.getContent());
			holder.video_longtime.setText(video.getCreatedDate());
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtil.i("videoplayer VideoPlayerAct video.getAttachLink() onClick -->" + video.toString());
					String cuctvurl = video.getAttachVideo();
					// Falls back to the attach link when the attached video URL is null or empty.
					if(cuctvurl == null || "".equals(cuctvurl)){
						cuctvurl = video.getAttachLink();
					}
					// The item id is turned into a string by appending "", and type is the value
					// last given to setData.
					videoPlayer(context, video.getAttachVideo(), 
							video.getAttachVideo(), picurl, video.getAttachTitle(), video.getId()+"",false,type,cuctvurl,video.getCreatedDate(),video.getUserName());
				}
			});
			view = convertView;
		}
		return view;
	}

	/**
	 * 视频子条目类，显示每一条的图片和文字
	 */
	public class VideoHolder {
		/**
		 * 标题
		 */
		public TextView video_title;
		/**
		 * 视频图片
		 */
		public ImageView video_img;
		/**
		 * 创建时间
		 */
		public TextView video_longtime;
	}

}
