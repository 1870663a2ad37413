/*
 * Binds downloaded or downloading videos to rows with a thumbnail, progress bar and action icons;
 * each video is a PlayHistory whose progress string is empty or a number. getView combines the
 * row's stored progress with the live DownloadManager task for its video id to pick icons and the
 * bar value. It also wires the clicks: thumbnail and pause/start icon pause or restart the
 * download, the progress area plays the video and reports the play, share opens the share dialog,
 * and collection toggles the saved flag. setIsDelete switches to delete mode, where the delete
 * icon removes the database row, task and saved file and reloads the list.
 */
package com.calnoto.utv.Adapter;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteMisuseException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnoto.utv.R;
import com.calnoto.utv.UtvApp;
import com.calnoto.utv.bean.DownloadBean;
import com.calnoto.utv.bean.PlayHistory;
import com.calnoto.utv.constants.ServiceConstants;
import com.calnoto.utv.constants.UrlConstants;
import com.calnoto.utv.db.UtvDataAdapter;
import com.calnoto.utv.download.DownloadManager;
import com.calnoto.utv.share.ShareOperate;
import com.calnoto.utv.svc.ServiceManager;
import com.calnoto.utv.svc.ServiceTask;
import com.calnoto.utv.utils.Utils;
import com.calnoto.utv.view.RoundAngleImageView;

import java.io.File;
import java.util.List;

public class DownLoadAdapter extends BaseImageAdapter {
	/**
	 * May be null, in which case getCount reports 0; getItem and getView index it without a null
	 * check.
	 */
	private List<PlayHistory> list;

	private Context context;
	private boolean isDelete = false;

	public DownLoadAdapter(List<PlayHistory> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list view to
	 * redraw.
	 */
	public void setData(List<PlayHistory> list){
		this.list  = list;
	}
	/**
	 * getView reads this to show or hide icons, and the pause/start click handler reads it at
	 * click time, doing nothing while it is true.
	 */
	public void setIsDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 删除记录
	 * 
	 * @param playHistory
	 */
	private void deleItem(PlayHistory playHistory) {
		// 删除任务和文件
		UtvDataAdapter helper = new UtvDataAdapter(context);
		// Removal order: database record, then the DownloadManager task, then the saved file, and
		// last the list is replaced with a fresh getAllDownLoad result and redrawn.
		helper.deleteDownloadVideo(playHistory.getVideoId());
		DownloadManager.getInstance().removeDownloadTaskByVideoid(
				playHistory.getVideoId());
		// A null path is skipped too: "".equals(null) is false, so the second test catches it.
		if (!"".equals(playHistory.getSaveuri())
				&& playHistory.getSaveuri() != null) {
			File file = new File(playHistory.getSaveuri());
			Utils.deleteFile(file);
		}
		// 重新加载
		list = helper.getAllDownLoad();
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PlayHistory playHistory = list.get(position);
		UBHolder uh;
		// Inflates and looks up child views only for a new row; a recycled row reuses its UBHolder
		// from the tag, so every view state below must be set on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.download_list_item, null);
			uh = new UBHolder();
			uh.imageView1 = (RoundAngleImageView) convertView
					.findViewById(R.id.imageView1);
			uh.shade = (RoundAngleImageView) convertView
					.findViewById(R.id.shade);
			uh.control = (TextView) convertView.findViewById(R.id.control);
			uh.title = (TextView) convertView.findViewById(R.id.title_textview);
			uh.time = (TextView) convertView.findViewById(R.id.time);
			uh.delete = (RelativeLayout) convertView.findViewById(R.id.delete);
			uh.iv_delete = (ImageView) convertView
					.findViewById(R.id.iv_delete);
			uh.tdelete = (TextView) convertView.findViewById(R.id.tdelete);
			uh.pause_start = (ImageView) convertView
					.findViewById(R.id.pause_start);
			uh.upload_progress_layout = (RelativeLayout) convertView
					.findViewById(R.id.upload_progress_layout);
			uh.progressBar = (ProgressBar) convertView
					.findViewById(R.id.download_progressBar);
			uh.collection = (TextView) convertView.findViewById(R.id.coll);
			uh.share = (TextView) convertView.findViewById(R.id.share);
			convertView.setTag(uh);
		} else {
			uh = (UBHolder) convertView.getTag();
		}

		uh.imageView1.setDirection(2);
		// Collection flag 1 shows cache_down, any other value cache_up.
		uh.collection.setBackgroundResource(1 == playHistory.getIsCollection()?R.drawable.cache_down:R.drawable.cache_up);
		uh.time.setText(playHistory.getTime());
		uh.title.setText(playHistory.getName());
		// Code 2 has no case in displayImage, so the default options are used.
		displayImage(context, playHistory.getPicurl(), uh.imageView1, 2);
		uh.imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
		boolean isStart = false;
		uh.control.setText(isStart ? "开始" : "暂停");
		uh.iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleItem(playHistory);
			}
		});

		// Final copy so the click handlers below can change this row's views.
		final UBHolder holder = uh;
		// 暂停 播放 点击事件
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isDelete) {
					// 下载，开始，进入下载
					if (!"".equals(playHistory.getProgress())) {
						if (100 == Integer.parseInt(playHistory.getProgress())) {
							holder.control.setVisibility(View.GONE);
							holder.pause_start.setVisibility(View.GONE);
							holder.shade.setVisibility(View.GONE);
						} else {
							holder.control.setVisibility(View.GONE);
							holder.pause_start.setVisibility(View.VISIBLE);
							DownloadBean db = DownloadManager.getInstance()
									.getDownloadBeanByVedioId(
											playHistory.getVideoId());
							// No task in DownloadManager for this video: restart it from the row's
							// download URL with the fixed strings "des" and "tag", and show the
							// pause icon.
							if (db == null) {
								/**
								 * 无本地记录，重新下载
								 */
								DownloadManager.getInstance().restartDownload(
										playHistory.getDownloadurl(),
										playHistory.getName(), "des", "tag",
										playHistory.getVideoId());
								holder.pause_start
										.setImageResource(R.drawable.download_pause);
							} else {
								// 判断是开始还是暂停
								if (db.state == 1
										|| db.state == 0) {// 暂停
									DownloadManager
											.getInstance()
											.pauseDownloadTaskById(
													db.Id);
									holder.pause_start
											.setImageResource(R.drawable.download_start);
								} else {// 开始
									DownloadManager.getInstance().restartDownload(
											playHistory.getDownloadurl(),
											playHistory.getName(), "des",
											"tag", playHistory.getVideoId());
									holder.pause_start
											.setImageResource(R.drawable.download_pause);
								}
							}

						}
					} else {

						// 判断缓存是否有记录，没有,重新开始 此情况，一般为下载任务从未开始
						DownloadBean db = DownloadManager.getInstance()
								.getDownloadBeanByVedioId(
										playHistory.getVideoId());
						// Empty progress: same toggle as above, but the control label is also set
						// to the start or pause text.
						if (db == null) {
							/**
							 * 无本地记录，重新下载
							 */
							DownloadManager.getInstance().restartDownload(
									playHistory.getDownloadurl(),
									playHistory.getName(), "des", "tag",
									playHistory.getVideoId());
							holder.control.setText("暂停");
							holder.pause_start
									.setImageResource(R.drawable.download_pause);
						} else {
							// 判断是开始还是暂停
							if (db.state == 1
									|| db.state == 0) {// 暂停
								DownloadBean d = DownloadManager
										.getInstance()
										.getDownloadBeanByVedioId(playHistory.getVideoId());
								// The bean is looked up again and null-checked before its Id is
								// used to pause.
								if (d != null) {
									DownloadManager.getInstance()
											.pauseDownloadTaskById(d.Id);
								}
								holder.control.setText("开始");
								holder.pause_start.setImageResource(R.drawable.download_start);

							} else {// 开始
								DownloadManager.getInstance().restartDownload(
										playHistory.getDownloadurl(),
										playHistory.getName(), "des", "tag",
										playHistory.getVideoId());
								holder.control.setText("暂停");
								holder.pause_start
										.setImageResource(R.drawable.download_pause);
							}
						}
					}
				}
			}
		};
		uh.imageView1.setOnClickListener(onClickListener);
		uh.pause_start.setOnClickListener(onClickListener);
		// Visibility is reset on every bind because rows are recycled; the progress block below
		// hides these again for finished rows.
		uh.progressBar.setVisibility(View.VISIBLE);
		uh.shade.setVisibility(View.VISIBLE);
		uh.progressBar.setMax(100);
		uh.iv_delete.setVisibility(isDelete ? View.GONE : View.VISIBLE);
		uh.pause_start.setVisibility(isDelete ? View.INVISIBLE : View.VISIBLE);
		uh.upload_progress_layout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 已下载完成的播放本地文件，否则播放 url
						String playurl = playHistory.getPlayurl();
						// Plays the saved local file only when progress is exactly 100 and the row
						// has isDownload 1; otherwise the remote play URL is used.
						if (!"".equals(playHistory.getProgress())) {
							if (100 == Integer.parseInt(playHistory.getProgress())) {
								if (playHistory.getIsDownload() == 1) {

									playurl = playHistory.getSaveuri();
								}
							}
						}
						// The cuctv URL is passed as both the share URL and the cuctv URL; isLive
						// is false and type 0.
						videoPlayer(context, playHistory.getCuctvurl(), playurl,
								playHistory.getPicurl(),
								playHistory.getName(),playHistory.getVideoId(), false, 0,
								playHistory.getCuctvurl(),playHistory.getTime(),playHistory.getUserName());
						// The play is reported even when videoPlayer only shows its Toast for a
						// missing URL.
						addPlayAddService(playHistory.getVideoId());
					}
				});
		uh.tdelete = (TextView) convertView.findViewById(R.id.tdelete);
		// This later setting is the one that shows: the delete icon is visible only in delete mode
		// and invisible otherwise.
		uh.iv_delete.setVisibility(isDelete?View.VISIBLE:View.INVISIBLE);
		uh.share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The context is cast to Activity, so the adapter must be created with an Activity
				// context.
				ShareOperate.showSharedialog((Activity) context, playHistory.getCuctvurl(),
						playHistory.getName(), playHistory.getPicurl(), playHistory.getShareurl(),
						playHistory.getVideoId(), 0,playHistory.getCuctvurl(),playHistory.getUserName());
				
			}
		});
		
		uh.collection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				savePlayHis(playHistory);//收藏本地数据
				// The icon is chosen from the flag before it flips at the end: flag 0 shows
				// cache_down and then becomes 1.
				holder.collection.setBackgroundResource(playHistory.getIsCollection()==0?R.drawable.cache_down:R.drawable.cache_up);
				//如果页面显示收藏列表，先进去-》再点取消-》再返回上级页面，收藏列表需要刷新
				if(type == 1 && 1 == playHistory.getIsCollection()){
					// type is the inherited field, which this class never assigns; when it is 1
					// and the row was collected, the row at its bound position is dropped from the
					// list.
					list.remove(position);
					notifyDataSetChanged();
				}
				playHistory.setIsCollection(0 == playHistory.getIsCollection() ? 1 : 0);
			}
		});

		/**
		 * 下载进度
		 */
		if (!"".equals(playHistory.getProgress())) {
			if (100 == Integer.parseInt(playHistory.getProgress())) {
				uh.control.setVisibility(View.GONE);
				uh.shade.setVisibility(View.GONE);
				uh.pause_start.setVisibility(View.GONE);
				uh.progressBar.setVisibility(View.GONE);
				int itemp = 0;
				if (!"".endsWith(playHistory.getProgress()))
					itemp = (int) Double.parseDouble(playHistory.getProgress());
				uh.progressBar.setProgress(itemp);
			} else {
				uh.control.setVisibility(View.GONE);
				uh.pause_start.setVisibility(isDelete ? View.INVISIBLE : View.VISIBLE);
				DownloadBean db = DownloadManager.getInstance()
						.getDownloadBeanByVedioId(playHistory.getVideoId());

				if (db == null) {
					uh.pause_start.setImageResource(R.drawable.download_start);
					int itemp = 0;
					if (!"".endsWith(playHistory.getProgress()))
						itemp = (int) Double.parseDouble(playHistory
								.getProgress());
					uh.progressBar.setProgress(itemp);
				} else {
					if (db.state != 1
							&& db.state != 0) {
						uh.pause_start.setImageResource(R.drawable.download_start);
					} else {
						uh.pause_start.setImageResource(R.drawable.download_pause);
					}
					int itemp = 0;
					if (!"".endsWith(playHistory.getProgress()))
						itemp = (int) Double.parseDouble(db.progress);
					uh.progressBar.setProgress(itemp);
				}
			}
		} else {
			DownloadBean db = DownloadManager.getInstance()
					.getDownloadBeanByVedioId(playHistory.getVideoId());
			// No task or a paused one shows the start icon; a waiting or running task shows the
			// pause icon.
			if (db == null) {
				uh.pause_start.setImageResource(R.drawable.download_start);
			} else if (db.state == 1 || db.state == 0) {
				uh.pause_start.setImageResource(R.drawable.download_pause);
			} else {
				uh.pause_start.setImageResource(R.drawable.download_start);
			}

		}
		return convertView;
	}
	
	/**
	 * 收藏视频
	 * 
	 * @param playHistory 播放记录
	 */
	private void savePlayHis(PlayHistory playHistory) {
		// Uses the application context, and catches and prints any failure, so a failed write
		// still lets the caller flip the icon and flag.
		try {
			UtvDataAdapter helper = new UtvDataAdapter(UtvApp.getContext());
			helper.setCollectVideo(playHistory.getVideoId());
		} catch (SQLiteMisuseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addPlayAddService(String lid) {
		// A ServiceTask of type SERVICE_TYPE_GET_BOOLEAN for the play-add URL of this video id is
		// handed to the ServiceManager singleton; nothing here reads the result.
		ServiceTask utask = new ServiceTask(UrlConstants.URL_PLAY_ADD_VIDEO,
				UrlConstants.getPlayAddVideo(lid), ServiceConstants.SERVICE_TYPE_GET_BOOLEAN,
				ServiceConstants.SERVICE_KEY_PLAYADD_USERS, null, context);
		ServiceManager.getInstance().addService(utask);
	}

	/**
	 * Child views looked up once per inflated row and kept in the row's tag.
	 */
	class UBHolder {
		RoundAngleImageView imageView1;
		RoundAngleImageView shade;
		TextView control;
		TextView title;
		TextView time;
		RelativeLayout delete;
		TextView state;
		Button del_btn;
		Button stop_contine_btn;
		ProgressBar progressBar;
		RelativeLayout upload_progress_layout;
		TextView tdelete;
		ImageView pause_start;
		ImageView iv_delete;   
		TextView collection; //收藏
		TextView share; //分享
	}

}
