/*
 * Binds a list of ArrayOfVRepository videos into rows of the video_item_c layout, caching the
 * views in a VideoHolder for recycling. The from value, fixed at construction, decides whether
 * each row shows its play count. A row tap picks a stream address (the flash play URL, or else the
 * attached video) and a page address taken from the live play URL with "_live" removed. Both go to
 * the inherited videoPlayer together with the type set through setData.
 */
package com.calnoto.utv.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.calnoto.utv.R;
import com.calnoto.utv.bean.ArrayOfVRepository;
import com.calnoto.utv.view.RoundAngleImageView;

import java.util.List;

/**
 * 视频列表Adapter
 */
public class VRideoAdapter extends BaseImageAdapter {
	private List<ArrayOfVRepository> arrayOfVideos;
	/**
	 * Stays at -1 unless a constructor supplies it; only values above 0 show the play count.
	 */
	private int from = -1;

	private Context context = null;

	public VRideoAdapter(Context context) {
		this.context = context;
	}

	public VRideoAdapter(Context context, int from) {
		this.context = context;
		this.from = from;
	}

	public VRideoAdapter(Context context, List<ArrayOfVRepository> list) {
		this.context = context;
		this.arrayOfVideos = list;
	}

	public VRideoAdapter(Context context, List<ArrayOfVRepository> list,
			int from) {
		this.context = context;
		this.from = from;
		this.arrayOfVideos = list;
	}

	/**
	 * Replaces the list and type without refreshing the list itself.
	 */
	public void setData(List<ArrayOfVRepository> lisshv, int type) {
		this.arrayOfVideos = lisshv;
		this.type = type;
	}

	@Override
	public int getCount() {
		return arrayOfVideos == null ? 0 : arrayOfVideos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null while no list is set.
		return arrayOfVideos == null ? null : arrayOfVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// getView has no null-list guard; it relies on getCount returning 0 so it is never called
		// before data arrives.
		final ArrayOfVRepository video = arrayOfVideos.get(position);

		if (video != null) {
			VideoHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.video_item_c, null);
				holder = new VideoHolder();
				holder.video_longtime = (TextView) convertView
						.findViewById(R.id.v_time_desc);
				holder.video_img = (RoundAngleImageView) convertView
						.findViewById(R.id.v_pic);
				holder.video_img.setDirection(2);
				holder.video_title = (TextView) convertView
						.findViewById(R.id.v_name);
				holder.v_play_count = (TextView) convertView
						.findViewById(R.id.v_play_count);
				holder.iv_play_count = (ImageView) convertView
						.findViewById(R.id.iv_play_count);
				convertView.setTag(holder);
			} else {
				holder = (VideoHolder) convertView.getTag();
			}
			// Set on every bind, not only at inflation, so recycled rows get the same shape and
			// scaling.
			holder.video_img.setDirection(2);
			holder.video_img.setScaleType(ScaleType.FIT_XY);
			final String picurl;
			{
				String videoJPG_url = video.getVideopic();
				picurl = videoJPG_url;
				holder.video_img.setTag(videoJPG_url);
				displayImage(context, videoJPG_url, holder.video_img, 2);
			}

			holder.video_title.setText(video.getTitle());
			holder.video_longtime.setText(video.getCreatedDate());
			// 只有指定来源时显示播放次数
			if (from > 0) {
				// Both branches set visibility, because a recycled row may still carry the state
				// of the row it showed before.
				holder.iv_play_count.setVisibility(View.VISIBLE);
				holder.v_play_count.setVisibility(View.VISIBLE);
				// Appending "" turns the count into text; an int passed straight to setText would
				// be read as a string resource id.
				holder.v_play_count.setText(video.getPlayCount() + "");
			} else {
				holder.iv_play_count.setVisibility(View.GONE);
				holder.v_play_count.setVisibility(View.GONE);
			}

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String cuctvurl = video.getFlashPlayUrl();
					// Only null triggers the fallback here; an empty flash URL is passed through
					// as it is.
					if(cuctvurl == null){
						cuctvurl = video.GetAttachVideo();
					}
					
					String shareurl = video.getVideolivePlayUrl();
					if(shareurl != null){
						// Every "_live" is removed, so "abc_live.m3u8" becomes "abc.m3u8"; a null
						// live URL stays null.
						shareurl = shareurl.replace("_live", "");
					}
					
					// The type passed here is only ever set by setData; none of the constructors
					// set it.
					videoPlayer(context, shareurl,
							video.getVideoplayerS(), picurl, video
									.getTitle(), video.getId()+"",false,type,cuctvurl,video.getCreatedDate(),video.getUserName());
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
		 * 播放次数图标
		 */
		public ImageView iv_play_count;
		/**
		 * 播放次数
		 */
		public TextView v_play_count;
		/**
		 * 视频图片
		 */
		public RoundAngleImageView video_img;
		/**
		 * 创建时间
		 */
		public TextView video_longtime;
	}

}
