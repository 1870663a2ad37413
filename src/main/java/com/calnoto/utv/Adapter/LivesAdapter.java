/*
 * Shows live or video entries as rows with a thumbnail, title and creation date, and opens the
 * player for a tapped row through videoPlayer. setData replaces the list and sets the inherited
 * type, which is only passed on to the player; until then type stays -1. A null list gives a count
 * of 0.
 */
package com.calnoto.utv.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoto.utv.R;
import com.calnoto.utv.bean.ArrayOfLive;

import java.util.List;

public class LivesAdapter extends BaseImageAdapter {
	private Context context =null;
	private List<ArrayOfLive> lives;
	

	public LivesAdapter(Context context) {
		super();
		this.context = context;
	}
	
	public LivesAdapter(Context context,List<ArrayOfLive> arrayOfVideos) {
		super();
		this.context = context;
		this.lives =  arrayOfVideos;
	}
	
	public void setData(List<ArrayOfLive> arrayOfVideos,int type){
		this.lives = arrayOfVideos;
		this.type  = type;
	}

	public class VideoHolder{
		public  TextView video_longtime;//长度
	    public ImageView video_img;//视频截图
	    public TextView video_title;//标题
	}
	
	@Override
	public int getCount() {
		return lives==null?0:lives.size();
	}

	@Override
	public Object getItem(int position) {
		return lives==null?null:lives.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		final ArrayOfLive live = lives.get(position);
		if(live != null){
			VideoHolder vh;
			if(convertView==null){
				convertView = LayoutInflater.from(context).inflate(R.layout.video_item, null);
				vh = new VideoHolder();
				vh.video_longtime =(TextView) convertView.findViewById(R.id.v_time_desc);
				vh.video_img = (ImageView) convertView.findViewById(R.id.v_pic);
				vh.video_title=(TextView) convertView.findViewById(R.id.v_name);
				convertView.setTag(vh);
			}else{
				vh = (VideoHolder) convertView.getTag();
			}
			vh.video_img.setScaleType(ImageView.ScaleType.FIT_XY);
			final String videoJPG_url =  live.getAttachBImg();
			vh.video_img.setTag(videoJPG_url);
			// Code 2 selects the default display options.
			displayImage(context,videoJPG_url,vh.video_img ,2);
			vh.video_title.setText(live.getAttachTitle());
			vh.video_longtime.setText(live.getCreatedDate());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Falls back to the attach video URL when the flash play URL is null or empty.
					String cuctvurl = live.getFlashPlayUrl();
					if(cuctvurl == null || "".equals(cuctvurl))
						cuctvurl = live.getAttachVideo();
					// The play URL is the entry's videoplayer field, the thumbnail URL doubles as
					// the picture, isLive is always false here, and the numeric id becomes a
					// string.
					videoPlayer(context,live.getShareUrl(),live.getVideoplayer(), videoJPG_url ,
							live.getAttachTitle(),live.getId()+"",false, type, cuctvurl, live.getCreatedDate(),live.getUserName());
				}
			});
					
			view =convertView;
		}

		return view;
	}
	
	
}
