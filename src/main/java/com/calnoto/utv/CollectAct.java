/*
 * Shows the user's favourites from UtvDataAdapter.getAllCollectPlayHis. The list and its
 * PlayHisAdapter are rebuilt on every onResume, so changes made elsewhere appear when the user
 * returns. The delete and over controls toggle isDelete, which swaps the visible button. When the
 * list is not empty, the toggle also re-reads the favourites and installs a new adapter in the new
 * mode. onResume passes the current isDelete to the rebuilt adapter, so the mode survives leaving
 * and returning.
 */
package com.calnoto.utv;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnoto.utv.Adapter.PlayHisAdapter;
import com.calnoto.utv.bean.PlayHistory;
import com.calnoto.utv.db.UtvDataAdapter;

import java.util.List;

public class CollectAct extends Activity implements View.OnClickListener {

	private RelativeLayout back;
	private RelativeLayout delete;
	private TextView title;
	private ListView cacheListview;
	private List<PlayHistory> list;
	private PlayHisAdapter playHisAdapter;
	private TextView over;
	/**
	 * Tells whether delete mode is on. It is applied to each adapter built in onResume and flipped
	 * at the end of each delete or over click.
	 */
	private boolean isDelete = false;
	/**
	 * This field holds this instance and is set in onCreate.
	 */
	public CollectAct collectAct;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cache_layout);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的收藏");
		over = (TextView) findViewById(R.id.over);
		over.setVisibility(View.GONE);
		over.setOnClickListener(this);
		delete = (RelativeLayout) findViewById(R.id.delete);
		back = (RelativeLayout) findViewById(R.id.back);
		delete.setOnClickListener(this);
		back.setOnClickListener(this);
		collectAct = this;
	}

	@Override
	protected void onResume() {
		// The list is loaded here rather than in onCreate, so onClick relies on onResume having
		// run first.
		UtvDataAdapter helper = new UtvDataAdapter(this);
		list = helper.getAllCollectPlayHis();
		cacheListview = (ListView) findViewById(R.id.cacheListView);
		// A new adapter is built on each resume instead of updating the old one in place.
		playHisAdapter = new PlayHisAdapter(list, this,1);
		playHisAdapter.setIsDelete(isDelete);
		cacheListview.setAdapter(playHisAdapter);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.delete:
		case R.id.over:
			if (isDelete) {
				over.setVisibility(View.GONE);
				delete.setVisibility(View.VISIBLE);
			} else {
				over.setVisibility(View.VISIBLE);
				delete.setVisibility(View.GONE);
			}
			// Button visibility and isDelete flip even with no favourites; the list and the
			// adapter change only when the list is not empty.
			if (list.size() != 0) {
				UtvDataAdapter helper = new UtvDataAdapter(this);
				// The favourites are re-read so the new adapter starts from current data rather
				// than the list loaded at the last resume.
				list = helper.getAllCollectPlayHis();
				playHisAdapter = new PlayHisAdapter(list, this,1);
				// The new adapter gets the opposite of the current mode: with isDelete false it
				// gets true, and then isDelete becomes true below.
				if (isDelete) {
					playHisAdapter.setIsDelete(false);
					over.setVisibility(View.GONE);
					delete.setVisibility(View.VISIBLE);
				} else {
					playHisAdapter.setIsDelete(true);
					over.setVisibility(View.VISIBLE);
					delete.setVisibility(View.GONE);
				}
				playHisAdapter.setData(list);
				playHisAdapter.notifyDataSetInvalidated();
				cacheListview.setAdapter(playHisAdapter);
			}
			isDelete = !isDelete;
		// The fall-through into default only breaks.
		default:
			break;
		}
	}

}
