/*
 * Binds ArrayOfVRepository videos to video_item_s rows that offer play, share and collect. On each
 * bind, the collect icon is read from the local play history through UtvDataAdapter. A collect tap
 * first makes sure a history record exists (savePlayHis inserts one or updates its play time) and
 * then toggles that record's collection flag. Playback and sharing go through the inherited
 * videoPlayer and ShareOperate, using urls taken from the video.
 */
package com.calnoto.utv.Adapter;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteMisuseException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoto.utv.R;
import com.calnoto.utv.UtvApp;
import com.calnoto.utv.bean.ArrayOfVRepository;
import com.calnoto.utv.bean.PlayHistory;
import com.calnoto.utv.db.UtvDataAdapter;
import com.calnoto.utv.share.ShareOperate;
import com.calnoto.utv.view.RoundAngleImageView;

import java.util.List;

public class SvRideoAdapter extends BaseImageAdapter {
	private List<ArrayOfVRepository> arrayOfVideos;// 视频列表
	private int from = -1;
	private Context context = null;

	public class VideoHolder {
		public RoundAngleImageView video_img;
		public TextView video_longtime, video_title, collection, share;
	}

	public SvRideoAdapter(Context con) {
		this.context = con;
	}

	public SvRideoAdapter(Context con, int from) {
		this.context = con;
		this.from = from;
	}

	/**
	 * 数据绑定中间件
	 * 
	 * @param con
	 * @param arrayOfVideos
	 */
	public SvRideoAdapter(Context con, List<ArrayOfVRepository> arrayOfVideos) {
		this.context = con;
		this.arrayOfVideos = arrayOfVideos;
	}

	/**
	 * 数据绑定中间件
	 * 
	 * @param con
	 * @param arrayOfVideos
	 * @param from
	 */
	public SvRideoAdapter(Context con, List<ArrayOfVRepository> arrayOfVideos,
			int from) {
		this.context = con;
		this.from = from;
		this.arrayOfVideos = arrayOfVideos;
	}

	/**
	 * Also sets the inherited type field, which goes to the player and, when 1, makes a collect
	 * tap redraw the list. The caller must still call notifyDataSetChanged.
	 */
	public void setData(List<ArrayOfVRepository> arrayOfVideos, int type) {
		this.arrayOfVideos = arrayOfVideos;
		this.type = type;
	}

	@Override
	public int getCount() {
		return arrayOfVideos == null ? 0 : arrayOfVideos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when no list has been set.
		return arrayOfVideos == null ? null : arrayOfVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		VideoHolder vh = null;
		final ArrayOfVRepository video = arrayOfVideos.get(position);
		if (video == null) {
			return null;
		}
		// A fresh row inflates and caches a VideoHolder; a recycled row reuses its tagged holder
		// and is rebound below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.video_item_s, null);
			vh = new VideoHolder();
			vh.video_longtime = (TextView) convertView
					.findViewById(R.id.v_time_desc);
			vh.video_img = (RoundAngleImageView) convertView
					.findViewById(R.id.v_pic);
			vh.video_img
					.setDirection(2);
			vh.video_title = (TextView) convertView.findViewById(R.id.v_name);
			vh.collection = (TextView) convertView.findViewById(R.id.coll);
			vh.share = (TextView) convertView.findViewById(R.id.share);
			convertView.setTag(vh);
		} else {
			vh = (VideoHolder) convertView.getTag();
		}
		vh.video_img.setDirection(2);
		vh.video_img.setScaleType(ImageView.ScaleType.FIT_XY);

		 // Also captured by the play and share listeners as the picture url they pass on.
		 final String videoJPG_url = video.getVideopic();// 视频的图片地址

		vh.video_img.setTag(videoJPG_url);
		displayImage(context, videoJPG_url, vh.video_img,
				2);
		vh.video_title.setText(video.getTitle());
		vh.video_longtime.setText(video.getCreatedDate());
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 求播放cuctv地址
				String cuctvurl = video.getFlashPlayUrl();
				if (cuctvurl == null) {
					cuctvurl = video.GetAttachVideo();
				}
				// 求播放即时地址地址
				String shareurl = video.getVideolivePlayUrl();
				if (shareurl != null) {
					shareurl = shareurl.replace("_live", "");
				}
				videoPlayer(context, shareurl, video.getVideoplayerS(), videoJPG_url,
						video.getTitle(), video.getId() + "", false,
						type,cuctvurl,video.getCreatedDate(),video.getUserName());
			}
		});

		vh.share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 求播放cuctv地址
						String cuctvurl = video.getWebplayurl();
						// 求网页地址
						String shareurl = video.getWebplayurl();
						ShareOperate.showSharedialog((Activity) context, cuctvurl,
								video.getTitle(), videoJPG_url, shareurl, video.getId()
										+ "", 0 ,video.getVideoplayerS(), video.getUserName());
				
			}
		});
		 // Queries the database on each bind: no record or flag 0 shows cache_up, and any other
		 // flag shows cache_down.
		 UtvDataAdapter helper = new UtvDataAdapter(UtvApp.getContext());
		 PlayHistory playHistory = helper.getPlayHisById(video.getId() + "");
		 if(null == playHistory){
			 vh.collection.setBackgroundResource(R.drawable.cache_up);
		 }else{
			 if(0 == playHistory.getIsCollection()){
				 vh.collection.setBackgroundResource(R.drawable.cache_up);
			 }else{
				 vh.collection.setBackgroundResource(R.drawable.cache_down);
			 }
		 }
		final VideoHolder holder = vh;
		vh.collection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UtvDataAdapter helper = new UtvDataAdapter(UtvApp.getContext());
				helper.getPlayHisById(video.getId() + "");
				// Must run before the record is read below, because it inserts a record when none
				// exists yet; without it playHistory could be null.
				savePlayHis(video);
				PlayHistory playHistory = helper.getPlayHisById(video.getId() + "");
				
				helper.setCollectVideo(playHistory.getVideoId());
				// The icon is chosen from the flag read before setCollectVideo ran: 0 shows
				// cache_down, otherwise cache_up.
				holder.collection
						.setBackgroundResource((0 == playHistory
								.getIsCollection()) ? R.drawable.cache_down
								: R.drawable.cache_up);
				// Uses the flag read before the toggle: in list type 1, a video that was collected
				// has just been un-collected, so the list is redrawn. Nothing is removed from
				// arrayOfVideos.
				if (1 == type && 1 == playHistory.getIsCollection()) {
					SvRideoAdapter.this.notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	/**
	 * Inserts a history record for a video that has none, or updates the play time of the existing
	 * one. Errors are printed and swallowed.
	 */
	private void savePlayHis(ArrayOfVRepository video) {
		// 求播放cuctv地址
				String cuctvurl = video.getWebplayurl();
				// 求网页地址
				String shareurl = video.getWebplayurl();
		PlayHistory playHistory = null;
		try {
			UtvDataAdapter helper = new UtvDataAdapter(UtvApp.getContext());
			playHistory = helper.getPlayHisById(video.getId() + "");
			if (null == playHistory) {
				// The web play url fills both the first argument and the cuctvurl slot, and
				// getVideoplayerS fills two slots.
				playHistory = new PlayHistory(shareurl,
						video.getTitle(), video.getId()
								+ "", video.getCreatedDate(),
						"", "", video.getPlayCount(), video
								.getVideoplayerS(), video.getVideopic(),
								video.getVideoplayerS(),
						0, 0, "", "",cuctvurl, video.getUserName());
				helper.insertPlayHis(playHistory);
			} else {
				helper.updatePlayTime(shareurl, video.getId() + "");
			}
		} catch (SQLiteMisuseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
