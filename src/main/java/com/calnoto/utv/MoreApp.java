/*
 * Lists two companion apps. For each one, it either opens the installed app or downloads its APK
 * in the background. onResume reads the install state of both apps and, for each row, shows either
 * a "下载" label or a triangle icon. onClick checks the install state again, then launches the app
 * through its package launch intent or starts a DownloadApkTask. The two downloading flags are
 * shared across clicks so that repeated taps start only one download per app while this activity
 * instance lives.
 */
package com.calnoto.utv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnoto.utv.utils.DownloadApkTask;
import com.calnoto.utv.utils.Utils;

/**
 * 查看更多应用界面,可下载该厂商开发的其它应用
 */
public class MoreApp extends Activity implements View.OnClickListener
{
	/** 上下文 */
	private Context mContext;
	/** 返回按钮*/
	private RelativeLayout back;
	/** 搜索按钮 */
	private RelativeLayout search;
	/** 显示文字:微直播 */
	private RelativeLayout clive;
	/** 显示文字:视友 */
	private RelativeLayout cweibo;
	/** 显示文字 */
	private TextView title;
	/** 显示下载的进度(微直播) */
	private TextView lDown;
	/** 显示下载的进度(视友) */
	private TextView uDown;
	/** 三角形图标(微直播) */
	private ImageView ltriangle;
	/** 三角形图标(视友) */
	private ImageView wtriangle;
	/** 是否正在下载视友应用 */
	private boolean isCWeiboDownloading = false;
	/** 是否正在下载微直播应用 */
	private boolean isCLiveDowanloading = false;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		// Orientation and the no-title feature are requested before setContentView because
		// requestWindowFeature throws once content has been added.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		setContentView(R.layout.more_app);
		//下载进度(微直播)
		lDown = (TextView) findViewById(R.id.l_pro);
		//下载进度(视友)
		uDown = (TextView) findViewById(R.id.w_pro);
		//显示头部文字
		title = (TextView) findViewById(R.id.title);
		//三角形图标(微直播)
		ltriangle = (ImageView) findViewById(R.id.ltriangle);
		//三角形图标(视友)
		wtriangle = (ImageView) findViewById(R.id.wtriangle);
		//返回按钮
		back = (RelativeLayout) findViewById(R.id.back);
		//搜索按钮
		search = (RelativeLayout) findViewById(R.id.search);
		// INVISIBLE rather than GONE keeps the search button's space in the header layout.
		search.setVisibility(View.INVISIBLE);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		//显示:查看更多内容
		title.setText(R.string.more_app);
		//显示文字:微直播
		clive = (RelativeLayout) findViewById(R.id.clive);
		//显示文字:视友
		cweibo = (RelativeLayout) findViewById(R.id.cweibo);
		cweibo.setOnClickListener(this);
		clive.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() 
	{
		// Install state is read again on every resume, so coming back from an installer updates
		// the rows without recreating the activity.
		boolean isL = Utils.isInstalledCalnotoLive(mContext);
		boolean isU = Utils.isInstalledCalnotoWeibo(mContext);
		if (!isL) 
		{
			this.lDown.setText("下载");
			this.ltriangle.setVisibility(View.GONE);
		} else 
		{
			this.lDown.setText("下载");
			// When the app is installed, the progress label is hidden and the triangle is shown;
			// the not-installed branch leaves the label's visibility as it already was.
			this.lDown.setVisibility(View.GONE);
			this.ltriangle.setVisibility(View.VISIBLE);
		}
		if (!isU) 
		{
			this.uDown.setText("下载");
			this.wtriangle.setVisibility(View.GONE);
		} else 
		{
			this.uDown.setText("下载");
			this.uDown.setVisibility(View.GONE);
			this.wtriangle.setVisibility(View.VISIBLE);
		}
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
			case R.id.cweibo://视友
				// Install state is checked at tap time rather than taken from onResume, so an app
				// installed or removed in between takes the right branch.
				if (Utils.isInstalledCalnotoWeibo(mContext)) 
				{
					Intent intent = new Intent();
					intent = mContext.getPackageManager()
					.getLaunchIntentForPackage("com.calnoto.weibo");
					// NEW_TASK starts the other app in its own task; CLEAR_TOP with
					// RESET_TASK_IF_NEEDED brings an existing task of that app back to its root
					// state.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					startActivity(intent);
				} else 
				{
					// The flag is set before execute and is only checked here, so a second tap
					// while this activity lives starts no second download.
					if (!isCWeiboDownloading) 
					{
						isCWeiboDownloading = true;
						DownloadApkTask downloadTask = new DownloadApkTask(mContext, "http://apps.example/Android/weibo.apk", "视友");
						downloadTask.execute("");
					}
				}
				break;
			case R.id.clive://微直播
				if (Utils.isInstalledCalnotoLive(mContext)) 
				{
					Intent intent = new Intent();
					intent = mContext.getPackageManager()
					.getLaunchIntentForPackage("com.calnoto.activity");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					startActivity(intent);
				} else 
				{
					if (!isCLiveDowanloading) 
					{
						isCLiveDowanloading = true;
						DownloadApkTask downloadTask = new DownloadApkTask(mContext, "http://apps.example/Android/zhibo.apk", "微直播");
						downloadTask.execute("");
					}
				}
				break;
			default:
				break;
		}
	}
}
