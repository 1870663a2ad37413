/*
 * Shows the More menu. Most rows open another screen of the app, and two rows either launch an
 * installed companion app or start downloading its APK. The handler reacts to message codes: begin
 * codes show a toast and start a once-a-second refresh of the progress label from the size fields.
 * Success codes hide that label and offer to open the saved APK with the system installer.
 * Per-instance flags stop repeated taps from starting the same download twice.
 */
package com.calnoto.utv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoto.utv.constants.MainConstants;
import com.calnoto.utv.utils.DownloadApkTask;
import com.calnoto.utv.utils.LogUtil;
import com.calnoto.utv.utils.Utils;

import java.io.File;

public class MoreAct extends Activity implements View.OnClickListener {
	private RelativeLayout shareman;
	private RelativeLayout about;
	private RelativeLayout suggest;
	private RelativeLayout cache;
	private RelativeLayout history;
	private RelativeLayout collection;
	private RelativeLayout cweibo;
	private RelativeLayout clive;

	/**
	 * Once true, later taps on the row skip starting another download task for this activity
	 * instance.
	 */
	private boolean isCWeiboDownloading = false;// 微博下载状态
	private boolean isCLiveDowanloading = false;// 直播下载状态
	private TextView l_pro, w_pro;
	/**
	 * Sizes read by the progress messages. Percent is completed * 100 / total in integer
	 * arithmetic.
	 */
	private int liveSize = 0;// 下载文件总大小
	private int weiboSizi = 0;// 下载文件总大小

	private int liveDownSize = 0;// 下载文件已完成大小
	private int weiboDownSize = 0;// 下载文件已完成大小

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more);
		about = (RelativeLayout) findViewById(R.id.about);
		about.setOnClickListener(this);
		suggest = (RelativeLayout) findViewById(R.id.suggest);
		suggest.setOnClickListener(this);
		cache = (RelativeLayout) findViewById(R.id.cache);
		cache.setOnClickListener(this);
		history = (RelativeLayout) findViewById(R.id.history);
		history.setOnClickListener(this);
		collection = (RelativeLayout) findViewById(R.id.collection);
		collection.setOnClickListener(this);
		shareman = (RelativeLayout) findViewById(R.id.shareman);
		shareman.setOnClickListener(this);
		cweibo = (RelativeLayout) findViewById(R.id.cweibo);
		cweibo.setOnClickListener(this);
		clive = (RelativeLayout) findViewById(R.id.clive);
		clive.setOnClickListener(this);
		l_pro = (TextView) findViewById(R.id.l_pro);
		w_pro = (TextView) findViewById(R.id.w_pro);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.cache:
			i = new Intent();
			i.setClass(this, CacheAct.class);
			startActivity(i);
			break;
		case R.id.collection:
			i = new Intent();
			i.setClass(this, CollectAct.class);
			startActivity(i);
			break;
		case R.id.history:
			i = new Intent();
			i.setClass(this, PlayHisAct.class);
			startActivity(i);
			break;
		case R.id.shareman:
			i = new Intent();
			i.setClass(this, ShareManAct.class);
			startActivity(i);
			break;
		case R.id.suggest:
			i = new Intent();
			i.setClass(this, SuggestionAct.class);
			this.startActivity(i);
			break;
		case R.id.about:
			i = new Intent();
			i.setClass(this, About.class);
			this.startActivity(i);
			break;
		case R.id.cweibo:
			// If the app is installed, its launch intent starts it. NEW_TASK, CLEAR_TOP and
			// RESET_TASK_IF_NEEDED bring up its own task rather than stacking it on this one. The
			// early return skips the download path.
			if (Utils.isInstalledCalnotoWeibo(MoreAct.this)) {
				i = new Intent();
				i = getPackageManager().getLaunchIntentForPackage(
						"com.calnoto.weibo");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				startActivity(i);
				return;
			}
			// Only the first tap starts a DownloadApkTask, because the flag is set before execute.
			if (!isCWeiboDownloading) {
				isCWeiboDownloading = true;
				DownloadApkTask downloadTask = new DownloadApkTask(this,
						"http://apps.example/Android/weibo.apk",
						"视友");
				downloadTask.execute("");
			}
			break;
		case R.id.clive:
			LogUtil.i("more ----------------------- isCLiveDowanloading = "
					+ isCLiveDowanloading);
			if (Utils.isInstalledCalnotoLive(MoreAct.this)) {
				i = new Intent();
				i = getPackageManager().getLaunchIntentForPackage(
						"com.calnoto.activity");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				startActivity(i);
				return;
			}
			if (!isCLiveDowanloading) {
				isCLiveDowanloading = true;
				DownloadApkTask downloadTask = new DownloadApkTask(this,
						"http://apps.example/Android/zhibo.apk",
						"微直播");
				downloadTask.execute("");
			}
			break;
		default:
			break;
		}
	}

	// 微直播
	private static final int BEGIN_LIVE_START = 10001;
	private static final int UPDATE_LIVE_PRO = 10002;
	private static final int SUCCESS_LIVE = 10003;
	// 微视友
	private static final int BEGIN_WEIBO_START = 10004;
	private static final int UPDATE_WEIBO_PRO = 10005;
	private static final int SUCCESS_WEIBO = 10006;
	/**
	 * Runs on the main thread, so it may touch l_pro, w_pro and show toasts. Each begin code posts
	 * the matching update code immediately, and each update code reposts itself until it reads
	 * 100.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BEGIN_LIVE_START:
				Toast.makeText(MoreAct.this, "开始下载微直播！", Toast.LENGTH_SHORT)
						.show();
				handler.sendEmptyMessage(UPDATE_LIVE_PRO);
				break;
			case BEGIN_WEIBO_START:
				Toast.makeText(MoreAct.this, "开始下载视友！", Toast.LENGTH_SHORT)
						.show();
				handler.sendEmptyMessage(UPDATE_WEIBO_PRO);
				break;
			case UPDATE_LIVE_PRO:
				// Integer division truncates: 350 of 1000 completed gives 35. The label shows 35%
				// and the refresh repeats after 1000 ms. Once the value reaches 100, no further
				// update is posted.
				int liveProgress = liveDownSize * 100 / liveSize;
				l_pro.setText("下载进度：" + liveProgress + "%");
				if (liveProgress < 100) {
					handler.sendEmptyMessageDelayed(UPDATE_LIVE_PRO, 1000);
				}
				break;
			case SUCCESS_LIVE:
				l_pro.setVisibility(View.GONE);
				Toast.makeText(MoreAct.this, "微直播下载成功！", Toast.LENGTH_SHORT)
						.show();
				// The path is fixed under MainConstants.URL_SAVE_FILE, and type 0 selects the
				// live-app prompt in openFile.
				File file = new File(MainConstants.URL_SAVE_FILE + "/"
						+ "calnoto_zhibo.apk");
				openFile(file, 0);
				break;
			case UPDATE_WEIBO_PRO:
				int weiboProgress = weiboDownSize * 100 / weiboSizi;
				w_pro.setText("下载进度：" + weiboProgress + "%");
				if (weiboProgress < 100) {
					handler.sendEmptyMessageDelayed(UPDATE_WEIBO_PRO, 1000);
				}
				break;
			case SUCCESS_WEIBO:
				w_pro.setVisibility(View.GONE);
				Toast.makeText(MoreAct.this, "视友下载成功！", Toast.LENGTH_SHORT)
						.show();
				// Same as the live case, but type 1 selects the weibo prompt.
				File file2 = new File(MainConstants.URL_SAVE_FILE + "/"
						+ "calnoto_weibo.apk");
				openFile(file2, 1);
				break;

			default:
				break;
			}

		}

	};

	private void sendMsg(int flag) {
		// Wraps a code in a new Message so it reaches the handler's switch on the main thread,
		// whichever thread calls it.
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	/**
	 * Asks before installing, with type 0 and 1 choosing the prompt text. The dialog cannot be
	 * cancelled, so the user must answer yes or no.
	 */
	private void openFile(final File file, int type) {
		String msg = "";
		if (type == 0) {
			msg = "是否安装微直播？";
		} else if (1 == type) {
			msg = "是否安装视友？";
		}
		new AlertDialog.Builder(this)
				.setTitle("下载完毕")
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("是",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										LogUtil.i("OpenFile", file.getName());
										// An ACTION_VIEW intent with the APK MIME type on the
										// file's URI hands the file to the system package
										// installer. NEW_TASK is added so it opens in its own
										// task.
										Intent intent = new Intent();
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.setAction(Intent.ACTION_VIEW);
										String type = "application/vnd.android.package-archive";
										intent.setDataAndType(Uri.fromFile(file),
												type);
										startActivity(intent);
									}
								}).start();
							}
						}).setNegativeButton("否", null).show();
	}

}
