/*
 * Lists the play history stored in the local database and switches the list between a normal mode
 * and a delete mode. onResume reloads every entry and builds a fresh PlayHisAdapter that uses the
 * current mode. The delete and "over" buttons share one click branch. That branch swaps which of
 * the two is visible, rebuilds the adapter in the opposite mode, and then flips isDelete.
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

/**
 * 播放历史界面
 */
public class PlayHisAct extends Activity implements View.OnClickListener
{
	/** ListView控件 */
	private ListView cacheListview;
	/** 返回按钮 */
	private RelativeLayout back;
	/** 删除按钮 */
	private RelativeLayout delete;
	/** 显示文字 */
	private TextView title;
	/** 自定义播放历史适配器 */
	private PlayHisAdapter playHisAdapter;
	/** 播放历史实体类数据 */
	private List<PlayHistory> list;
	/** 布尔值,判断是否删除(默认false) */
	private boolean isDelete = false;
	/** 完成编辑按钮 */
	private TextView over;
	/** 本地播放历史界面,方便数据更新 */
	public PlayHisAct playHisAct;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		setContentView(R.layout.cache_layout);
		title = (TextView) findViewById(R.id.title);
		title.setText("观看历史");
		over = (TextView) findViewById(R.id.over);
		over.setVisibility(View.GONE);
		over.setOnClickListener(this);
		delete = (RelativeLayout) findViewById(R.id.delete);
		back = (RelativeLayout) findViewById(R.id.back);
		delete.setOnClickListener(this);
		back.setOnClickListener(this);
		cacheListview = (ListView) findViewById(R.id.cacheListView);
		// This instance is passed as the Context to UtvDataAdapter below.
		playHisAct = this;
	}

	@Override
	protected void onResume()
	{
		// Reloading on every resume means entries recorded elsewhere appear when the user returns.
		// The adapter takes its mode from isDelete, so the screen keeps its current mode.
		UtvDataAdapter utvDataAdapter = new UtvDataAdapter(playHisAct);
		list = utvDataAdapter.getAllPlayHis();
		playHisAdapter = new PlayHisAdapter(list, this, 2);
		playHisAdapter.setIsDelete(isDelete);
		playHisAdapter.setData(list);
		cacheListview.setAdapter(playHisAdapter);
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			finish();
			break;
		case R.id.delete:
		case R.id.over:
			// Example: isDelete false → "over" shown, delete hidden, adapter rebuilt with delete
			// mode true, then isDelete becomes true. The next tap reverses each step.
			if (isDelete)
			{
				over.setVisibility(View.GONE);
				delete.setVisibility(View.VISIBLE);
				
			} else
			{
				over.setVisibility(View.VISIBLE);
				delete.setVisibility(View.GONE);
			}
			// With an empty history no adapter is rebuilt, but the buttons and isDelete still
			// toggle.
			if (list.size() != 0)
			{
				UtvDataAdapter utvDataAdapter = new UtvDataAdapter(playHisAct);
				list = utvDataAdapter.getAllPlayHis();
				playHisAdapter = new PlayHisAdapter(list, this, 2);
				if (isDelete)
				{
					playHisAdapter.setIsDelete(false);
					over.setVisibility(View.GONE);
					delete.setVisibility(View.VISIBLE);
				} else
				{
					playHisAdapter.setIsDelete(true);
					over.setVisibility(View.VISIBLE);
					delete.setVisibility(View.GONE);
				}
				playHisAdapter.setData(list);
				playHisAdapter.notifyDataSetInvalidated();
				cacheListview.setAdapter(playHisAdapter);
			}
			// The flag is flipped last because both branches above read its old value.
			isDelete = !isDelete;
			break;
		default:
			break;
		}
	}
}
