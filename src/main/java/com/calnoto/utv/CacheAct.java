/*
 * Lists downloads read from UtvDataAdapter.getAllDownLoad and re-reads them every two seconds with
 * a self-rescheduling handler message until onDestroy sets isStop. The delete and over controls
 * toggle isDelete, which swaps the visible button. When the list is not empty, the toggle also
 * installs a new DownLoadAdapter in the new mode. Each polling tick pushes the current isDelete to
 * whichever adapter is installed, so the mode is kept across refreshes.
 */
package com.calnoto.utv;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnoto.utv.Adapter.DownLoadAdapter;
import com.calnoto.utv.bean.PlayHistory;
import com.calnoto.utv.db.UtvDataAdapter;

import java.util.List;

public class CacheAct extends Activity implements View.OnClickListener {

	private RelativeLayout back;
	private RelativeLayout delete;
	private TextView title;
	private ListView cacheListview;
	private List<PlayHistory> list;
	private UtvDataAdapter helper;
	private DownLoadAdapter playHisAdapter;
	/**
	 * Once set, the handler stops rescheduling itself; a message already queued still runs once.
	 */
	private boolean isStop = false;
	private TextView over;
	public CacheAct cacheAct;
	/**
	 * Tells whether delete mode is on. It is read on every polling tick and flipped at the end of
	 * each delete or over click.
	 */
	private boolean isDelete = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cache_layout);
		helper = new UtvDataAdapter(this);
		delete = (RelativeLayout) findViewById(R.id.delete);
		back = (RelativeLayout) findViewById(R.id.back);
		delete.setOnClickListener(this);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		over = (TextView) findViewById(R.id.over);
		over.setVisibility(View.GONE);
		over.setOnClickListener(this);
		title.setText("下载视频");
		list = helper.getAllDownLoad();
		cacheListview = (ListView) findViewById(R.id.cacheListView);
		playHisAdapter = new DownLoadAdapter(list, this);
		cacheListview.setAdapter(playHisAdapter);
		helper = new UtvDataAdapter(this);
		playHisAdapter.setData(list);
		playHisAdapter.notifyDataSetInvalidated();
		// Starts the two-second poll; the handler does not look at the message's what value.
		handler.sendEmptyMessageDelayed(21001, 2000);
		cacheAct = this;
	}

	// 每两秒刷新一次下载列表，直到页面销毁
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A fresh helper is made on every tick and dropped at the end of it.
			helper = new UtvDataAdapter(CacheAct.this);
			list = helper.getAllDownLoad();
			playHisAdapter.setData(list);
			// Reapplying the mode each tick keeps the adapter in step with isDelete even after
			// onClick has installed a new adapter.
			playHisAdapter.setIsDelete(isDelete);
			playHisAdapter.notifyDataSetChanged();
			if (!isStop) {
				// Rescheduling happens only while the page has not been destroyed; this keeps the
				// loop running.
				handler.sendEmptyMessageDelayed(21001, 2000);
			}
			helper = null;
		}
	};

	@Override
	protected void onDestroy() {
		isStop = true;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.delete:
		case R.id.over:
			// Button visibility and isDelete flip even when the list is empty.
			if (isDelete) {
				over.setVisibility(View.GONE);
				delete.setVisibility(View.VISIBLE);
			} else {
				over.setVisibility(View.VISIBLE);
				delete.setVisibility(View.GONE);
			}

			// The check uses the list from the latest load. The new adapter gets the opposite of
			// the current isDelete: with isDelete false the adapter gets true, and then isDelete
			// becomes true below.
			if (list.size() != 0) {
				playHisAdapter = null;
				helper = new UtvDataAdapter(this);
				list = helper.getAllDownLoad();
				playHisAdapter = new DownLoadAdapter(list, this);
				if (isDelete) {
					playHisAdapter.setIsDelete(false);
					over.setVisibility(View.GONE);
					delete.setVisibility(View.VISIBLE);
				} else {
					playHisAdapter.setIsDelete(true);
					over.setVisibility(View.VISIBLE);
					delete.setVisibility(View.GONE);
				}
				// The field now points at this new adapter, so later polling ticks update it.
				cacheListview.setAdapter(playHisAdapter);
			}
			isDelete = !isDelete;
		// Falls through into default, which only breaks.
		default:
			break;
		}
	}

}
