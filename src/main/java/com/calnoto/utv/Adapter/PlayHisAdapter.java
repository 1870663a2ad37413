/*
 * Binds PlayHistory records to cache_list_item rows for either a collection list (type 1) or a
 * play-history list (type 2), chosen by the constructor's type. A row tap queues a play-count
 * request through ServiceManager and then opens the inherited videoPlayer, using a finished
 * download's local file when there is one. Collect and delete taps write through UtvDataAdapter.
 * Delete replaces the held list with a fresh database query. Un-collecting in the collection list
 * removes the row from the list in memory.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnoto.utv.R;
import com.calnoto.utv.UtvApp;
import com.calnoto.utv.bean.PlayHistory;
import com.calnoto.utv.constants.ServiceConstants;
import com.calnoto.utv.constants.UrlConstants;
import com.calnoto.utv.db.UtvDataAdapter;
import com.calnoto.utv.share.ShareOperate;
import com.calnoto.utv.svc.ServiceManager;
import com.calnoto.utv.svc.ServiceTask;
import com.calnoto.utv.view.RoundAngleImageView;

import java.util.List;

public class PlayHisAdapter extends BaseImageAdapter {
	/**
	 * 1 treats rows as collections: un-collecting drops the row, and delete uses the collection
	 * table. 2 treats rows as play history. With any other value, delete only refreshes.
	 */
	private int type = -1;
	private boolean isDelete = false;//是否是编辑状态
	/**
	 * Held by reference, so a list passed in by the caller may be changed: the collect listener
	 * removes from it in place, and deleteItem swaps it for a new list.
	 */
	private List<PlayHistory> list;
	private Context context;

	public PlayHisAdapter(List<PlayHistory> playHistoryList, Context con, int type) {
		for (int i = 0; i < playHistoryList.size(); i++) {
		}

		this.list = playHistoryList;
		this.context = con;
		this.type = type;
	}

	public void setData(List<PlayHistory> list) {
		this.list = list;
	}
	

	/**
	 * The flag is read on every bind, so notifyDataSetChanged must follow for visible rows to show
	 * or hide their delete controls.
	 */
	public void setIsDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}


	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final PlayHistory playHistory = list.get(position);
		UBHolder uh = null;
		// A row is inflated and its views cached in a UBHolder tag only when convertView is null.
		// A recycled row reuses its holder and is fully rebound below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cache_list_item, null);
			uh = new UBHolder();
			uh.imageView1 = (RoundAngleImageView) convertView.findViewById(R.id.imageView1);
			uh.title = (TextView) convertView
					.findViewById(R.id.title_textview);
			uh.collection = (TextView) convertView.findViewById(R.id.coll);
			uh.share = (TextView) convertView.findViewById(R.id.share);
			uh.time = (TextView) convertView.findViewById(R.id.time);
			uh.control = (TextView)convertView.findViewById(R.id.control);
			uh.delete = (RelativeLayout)convertView.findViewById(R.id.delete);
			uh.tdelete = (TextView )convertView.findViewById(R.id.tdelete);
			convertView.setTag(uh);
		} else {
			uh = (UBHolder) convertView.getTag();
		}
		uh.imageView1.setDirection(2);
		uh.control.setVisibility(View.GONE);
		uh.title.setText(playHistory.getName());
		uh.imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
		uh.time.setText(playHistory.getTime());
		displayImage(context, playHistory.getPicurl(), uh.imageView1, 2);
		uh.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
		// INVISIBLE rather than GONE keeps the row layout the same in and out of edit mode.
		uh.ivDelete.setVisibility(isDelete ? View.VISIBLE : View.INVISIBLE);
		
		uh.tdelete = (TextView) convertView.findViewById(R.id.tdelete);
		uh.tdelete.setVisibility(isDelete ? View.VISIBLE : View.INVISIBLE); 
		
		// cache_down marks a collected item (flag 1); any other flag shows cache_up.
		uh.collection.setBackgroundResource((1 == playHistory
				.getIsCollection()) ? R.drawable.cache_down
				: R.drawable.cache_up);
		uh.time.setVisibility(View.VISIBLE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String playurl = playHistory.getPlayurl();
				// The local file is played only when progress is non-empty, the record is flagged
				// downloaded (1) and progress reads exactly 100. For example, "100" with
				// isDownload 1 uses getSaveuri, while "99" keeps getPlayurl.
				if (!"".equals(playHistory.getProgress())) {
					if(1 == playHistory.getIsDownload()) {
						if(100 == Integer.parseInt(playHistory.getProgress())) {
							playurl = playHistory.getSaveuri();
						}
					}
				}
				addPlayAddService(playHistory.getVideoId());
				videoPlayer(context, playHistory.getCuctvurl(),
						playurl, playHistory.getPicurl(),
						playHistory.getName(), playHistory.getVideoId(), false,
						0, playHistory.getCuctvurl(),
						playHistory.getTime(), playHistory.getUserName());		
			}
		});
		uh.ivDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				deleteItem(playHistory);
			}
		});
		uh.share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The context is cast to Activity, so sharing needs an adapter built with an
				// Activity context.
				ShareOperate.showSharedialog((Activity) context,
						playHistory.getCuctvurl(), playHistory.getName(),
						playHistory.getPicurl(), playHistory.getShareurl(),
						playHistory.getVideoId(), 0, playHistory.getCuctvurl(), playHistory.getUserName());
			}
		});
		final UBHolder holder = uh;
		uh.collection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The database toggle runs first. The icon is then picked from the in-memory flag,
				// which still holds its old value, so flag 0 (not yet collected) shows cache_down.
				savePlayHis(playHistory);
				holder.collection
						.setBackgroundResource((0 == playHistory
								.getIsCollection()) ? R.drawable.cache_down
								: R.drawable.cache_up);
				
				// The row is removed at the position captured when it was bound.
				if (1 == type && 1 == playHistory.getIsCollection()) {
					list.remove(position);
					PlayHisAdapter.this.notifyDataSetChanged();
				}
				// The flag then follows the database, for the next tap and the next bind.
				playHistory.setIsCollection(0 == playHistory.getIsCollection() ? 1 : 0);
			}
		});
		return convertView;
	}

	/** 删除历史记录项 **/
	private void deleteItem(PlayHistory playHistory){
		// Deletes by video id from the table that matches type, then reloads the whole list from
		// that table so the rows mirror the database.
		UtvDataAdapter helper = new UtvDataAdapter(context);
		if (1 == type) {
			helper.deleteCollectionById(playHistory.getVideoId());
			// 数据库查询所有数据
			list = helper.getAllCollectPlayHis();
		} else if (2 == type) {
			helper.deletePlayHisById(playHistory.getVideoId());
			// 数据库查询所有数据
			list = helper.getAllPlayHis();
		}
		notifyDataSetChanged();
	}
	
	/** 更新数据库中的收藏状态 **/
	private void savePlayHis(PlayHistory playHistory) {
		try {
			// Any exception is printed and swallowed, so the caller still flips the icon and flag
			// even if the write failed.
			UtvDataAdapter helper = new UtvDataAdapter(UtvApp.getContext());
			helper.setCollectVideo(playHistory.getVideoId());
			
		} catch (SQLiteMisuseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 点击影片请求服务
	 */
	private void addPlayAddService(String lid) {
		// Builds a GET request for the video id and adds it to the shared ServiceManager; nothing
		// here waits for its result.
		ServiceTask utask = new ServiceTask(UrlConstants.URL_PLAY_ADD_VIDEO,
				UrlConstants.getPlayAddVideo(lid), ServiceConstants.SERVICE_TYPE_GET_BOOLEAN,
				ServiceConstants.SERVICE_KEY_PLAYADD_USERS, null, context);
		ServiceManager.getInstance().addService(utask);
	}

	class UBHolder {
		RoundAngleImageView imageView1;
		TextView title, collection, time, share;
		TextView control,tdelete;
		Button del_btn,stop_contine_btn;
		TextView state;
		RelativeLayout delete;
		ImageView ivDelete;
	}
	
}
