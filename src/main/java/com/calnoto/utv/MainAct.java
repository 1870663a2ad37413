/*
 * Builds the app's main screen as a tab container holding ten child activities. Four of them are
 * reached from a bottom bar of clickable layouts, and the rest show a back arrow. onCreate sets up
 * image loading, copies an asset image to local storage in the background if it is absent, stores
 * itself in the static mainAct, queues an update check, then binds views and builds the tabs.
 * Update results arrive on updateHandler, which opens a dialog whose confirm button starts an APK
 * download. The back key either returns from a secondary tab to the More tab or asks whether to
 * quit the whole process.
 */
package com.calnoto.utv;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.calnoto.utv.bean.ArrayOfUser;
import com.calnoto.utv.bean.StringBean;
import com.calnoto.utv.constants.MainConstants;
import com.calnoto.utv.constants.ServiceConstants;
import com.calnoto.utv.constants.UrlConstants;
import com.calnoto.utv.download.DownLoadApkTask;
import com.calnoto.utv.svc.ServiceManager;
import com.calnoto.utv.svc.ServiceTask;
import com.calnoto.utv.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MainAct extends TabActivity implements View.OnClickListener {
	/**
	 * Static handle to the running instance. addUpdateService reads it for the package manager,
	 * updateVersion uses it as the dialog context, and the download task receives it.
	 */
	public static MainAct mainAct;
	private LinearLayout recommend;
	private LinearLayout utv;
	private LinearLayout rank;
	private LinearLayout more;
	private ImageView recommend_img;
	private ImageView rank_img;
	private ImageView utv_img;
	private ImageView more_img;
	private TextView title;
	private ImageView back;
	private ImageView search;
	private TabHost tabHost;
	/**
	 * One string serves as both the asset path read from getAssets() and the destination file name
	 * under MainConstants.URL_LOCAL.
	 */
	private static final String TEST_FILE_NAME = "Universal Image Loader @#&=+-_.,!()~'%20.png";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		UtvApp.initImageLoader(this);
		File testImageOnSdCard = new File(MainConstants.URL_LOCAL, TEST_FILE_NAME);
		// The copy runs only when the file is missing, so later launches skip the background
		// thread entirely.
		if (!testImageOnSdCard.exists()) {
			copyTestImageToSdCard(testImageOnSdCard);
		}
		// Must be set before addUpdateService, which dereferences mainAct on its first line.
		mainAct = this;
		addUpdateService();
		// initView has to run before initTableHost, because setShowAct(0) at the end of tab setup
		// writes to title, back and the bottom-bar views that initView binds.
		initView();
		initTableHost();
	}
	
	/**
	 * The order of the addTab calls fixes each tab's index, which setShowAct and the back handling
	 * depend on: 0 recommend, 1 university TV, 2 rankings, 3 more, 4 about, 5 search, 6 feedback,
	 * 7 video cache, 8 watch history, 9 favourites. Inserting or reordering a tab shifts every
	 * index used elsewhere in this class.
	 */
	private void initTableHost() {
		tabHost = this.getTabHost();
		Intent iIntent = new Intent().setClass(this, RecommendAct.class);
		TabHost.TabSpec spec1 = tabHost.newTabSpec("推荐")
				.setIndicator("推荐").setContent(iIntent);
		tabHost.addTab(spec1);
		iIntent = new Intent().setClass(this, UtcAct.class);
		spec1 = tabHost.newTabSpec("高校电视").setIndicator("高校电视")
				.setContent(iIntent);
		tabHost.addTab(spec1);
		iIntent = new Intent().setClass(this, RankingsAct.class);
		spec1 = tabHost.newTabSpec("排行榜").setIndicator("排行榜")
				.setContent(iIntent);
		tabHost.addTab(spec1);
		iIntent = new Intent().setClass(this, MoreAct.class);
		spec1 = tabHost.newTabSpec("更多").setIndicator("更多").setContent(iIntent);
		tabHost.addTab(spec1);
		iIntent = new Intent().setClass(this, About.class);
		spec1 = tabHost.newTabSpec("关于").setIndicator("关于").setContent(iIntent);
		tabHost.addTab(spec1);
		iIntent = new Intent().setClass(this, SearchAct.class);
		spec1 = tabHost.newTabSpec("搜索").setIndicator("搜索").setContent(iIntent);
		tabHost.addTab(spec1);
		iIntent = new Intent().setClass(this, SuggestionAct.class);
		spec1 = tabHost.newTabSpec("意见反馈").setIndicator("意见反馈").setContent(iIntent);
		tabHost.addTab(spec1);
		iIntent = new Intent().setClass(this, CacheAct.class);
		spec1 = tabHost.newTabSpec("视频缓存").setIndicator("视频缓存").setContent(iIntent);
		tabHost.addTab(spec1);
		iIntent = new Intent().setClass(this, PlayHisAct.class);
		spec1 = tabHost.newTabSpec("观看历史").setIndicator("观看历史").setContent(iIntent);
		tabHost.addTab(spec1);
		iIntent = new Intent().setClass(this, CollectAct.class);
		spec1 = tabHost.newTabSpec("我的收藏").setIndicator("我的收藏").setContent(iIntent);
		tabHost.addTab(spec1);
		setShowAct(0);
	}

	/**
	 * Switches the tab host to the given index and restyles the header to match. For 0 to 3, the
	 * chosen bottom button gets its down image and bottom_down background, the other three are
	 * reset to up/bottom, and back is hidden. For 4, 7, 8 and 9, only the title changes and back
	 * becomes visible, so the bottom bar keeps the highlight of the last main tab. For 5, 6 or any
	 * other index, the tab switches but the title and buttons are left untouched.
	 */
	public void setShowAct(int showAct) {
		LogUtil.i("cuctvutv mainact setShowAct id = " + showAct);
		tabHost.setCurrentTab(showAct);
		switch (showAct) {
		case 0:
			title.setText("推荐");
			back.setVisibility(View.INVISIBLE);
			recommend_img.setImageResource(R.drawable.recomm_down);
			utv_img.setImageResource(R.drawable.utv_up);
			rank_img.setImageResource(R.drawable.rank_up);
			more_img.setImageResource(R.drawable.more_up);
			recommend.setBackgroundResource(R.drawable.bottom_down);
			utv.setBackgroundResource(R.drawable.bottom);
			rank.setBackgroundResource(R.drawable.bottom);
			more.setBackgroundResource(R.drawable.bottom);
			break;
		case 1:
			title.setText("高校电视");
			back.setVisibility(View.INVISIBLE);
			recommend_img.setImageResource(R.drawable.recomm_up);
			recommend.setBackgroundResource(R.drawable.bottom);
			utv_img.setImageResource(R.drawable.utv_down);
			rank_img.setImageResource(R.drawable.rank_up);
			more_img.setImageResource(R.drawable.more_up);
			utv.setBackgroundResource(R.drawable.bottom_down);
			rank.setBackgroundResource(R.drawable.bottom);
			more.setBackgroundResource(R.drawable.bottom);
			break;
		case 2:
			title.setText("排行榜");
			back.setVisibility(View.INVISIBLE);
			recommend_img.setImageResource(R.drawable.recomm_up);
			recommend.setBackgroundResource(R.drawable.bottom);
			rank_img.setImageResource(R.drawable.rank_down);
			utv_img.setImageResource(R.drawable.utv_up);
			more_img.setImageResource(R.drawable.more_up);
			utv.setBackgroundResource(R.drawable.bottom);
			rank.setBackgroundResource(R.drawable.bottom_down);
			more.setBackgroundResource(R.drawable.bottom);
			break;
		case 3:
			title.setText("更多");
			back.setVisibility(View.INVISIBLE);
			recommend_img.setImageResource(R.drawable.recomm_up);
			recommend.setBackgroundResource(R.drawable.bottom);
			utv_img.setImageResource(R.drawable.utv_up);
			more_img.setImageResource(R.drawable.more_down);
			rank_img.setImageResource(R.drawable.rank_up);
			utv.setBackgroundResource(R.drawable.bottom);
			rank.setBackgroundResource(R.drawable.bottom);
			more.setBackgroundResource(R.drawable.bottom_down);
			break;
		case 4:
			title.setText("关于");
			back.setVisibility(View.VISIBLE);
			break;
		case 7:
			title.setText("视频缓存");
			back.setVisibility(View.VISIBLE);
			break;
		case 8:
			title.setText("观看历史");
			back.setVisibility(View.VISIBLE);
			break;
		case 9:
			title.setText("我的收藏");
			back.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void initView() {
		recommend = (LinearLayout) findViewById(R.id.recommend);
		recommend.setOnClickListener(this);
		utv = (LinearLayout) findViewById(R.id.utv);
		utv.setOnClickListener(this);
		rank = (LinearLayout) findViewById(R.id.rank);
		rank.setOnClickListener(this);
		more = (LinearLayout) findViewById(R.id.more);
		more.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		search = (ImageView) findViewById(R.id.search);
		search.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		recommend_img = (ImageView) findViewById(R.id.recommend_main_im);
		utv_img = (ImageView) findViewById(R.id.utv_img);
		rank_img = (ImageView) findViewById(R.id.rank_img);
		more_img = (ImageView) findViewById(R.id.more_img);
	}


	@Override
	public void onClick(View v) {
		Intent intent;
		// Bottom buttons map straight to tabs 0 to 3. Search opens SearchAct as a separate
		// activity instead of selecting tab 5.
		switch (v.getId()) {
		case R.id.recommend:
			setShowAct(0);
			break;
		case R.id.utv:
			setShowAct(1);
			break;
		case R.id.rank:
			setShowAct(2);
			break;
		case R.id.more:
			setShowAct(3);
			break;
		case R.id.back:
			// From any secondary tab (index above 3) back goes to More. On the four main tabs the
			// arrow is hidden, and a click does nothing.
			if (getTabHost().getCurrentTab()>3){
				setShowAct(3);
			}
			break;
		case R.id.search:
			intent = new Intent();
			intent.setClass(this, SearchAct.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the result of addLiveVideosService and only logs the list size. Returning false
	 * lets the message fall through to the Handler's own handleMessage, which is not overridden
	 * here.
	 */
	private Handler liveHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.obj != null) {
				List<ArrayOfUser> arrayOfUsers = (List<ArrayOfUser>) msg.obj;
				LogUtil.i("arrayOfUsers -- > "+arrayOfUsers.size());
			}
			return false;
		}
	});

	public void addLiveVideosService(){
		LogUtil.i("addLiveVideosService -");
		// Requests page 1 of school videos for the region string given and posts the result to
		// liveHandler through the shared ServiceManager queue.
		ServiceTask hotListTast = new ServiceTask(UrlConstants.getSerchVideosSchoolsUrl(),
				UrlConstants.getSerchVideosSchoolsPara(1, "山东"), ServiceConstants.SERVICE_TYPE_GET_ARRAY_OF_VIDEO, ServiceConstants.SERVICE_TYPE_GET_ARRAY_OF_VIDEO_LIST,
				liveHandler, UtvApp.getContext());
		ServiceManager.getInstance().addService(hotListTast);
	}

	/**
	 * Copies the asset on a new thread in 8192-byte chunks, keeping file I/O off the UI thread.
	 * Parent directories are created first. The inner finally flushes and closes both streams even
	 * when a read or write throws, and any IOException ends the copy with only a warning in the
	 * log.
	 */
	private void copyTestImageToSdCard(final File testImageOnSdCard) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					testImageOnSdCard.getParentFile().mkdirs();
					InputStream is = getAssets().open(TEST_FILE_NAME);
					FileOutputStream fos = new FileOutputStream(testImageOnSdCard);

					byte[] buffer = new byte[8192];
					int read;
					try {
						while ((read = is.read(buffer)) != -1) {
							fos.write(buffer, 0, read);
						}
					} finally {
						fos.flush();
						fos.close();
						is.close();
					}
				} catch (IOException e) {
					LogUtil.w("Can't copy test image onto SD card");
				}
			}
		}).start();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key-up events pass straight through, so a back press is handled once, on key-down.
		if(event.getAction() == KeyEvent.ACTION_UP) {
			return super.dispatchKeyEvent(event);
		}
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// A secondary tab returns to More, just like the on-screen back arrow. On a main tab,
			// a yes/no dialog asks whether to quit.
			if (getTabHost().getCurrentTab()>3){
				setShowAct(3);
				break;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(MainAct.this);
			builder.setMessage("您确定退出?");
			builder.setPositiveButton(android.R.string.yes, onDisconnectConfirm);
			builder.setNegativeButton(android.R.string.no, null);
			builder.show();
			break;
		default:
			return super.dispatchKeyEvent(event);
		}
		// Returning true consumes the back key, so the default handling never finishes the
		// activity. Leaving happens only through onDisconnectConfirm.
		return true;
	}
	
	/**
	 * The Yes button of the quit dialog finishes this activity, then ends the process outright
	 * with killProcess and System.exit. All child tab activities and queued service work go with
	 * it.
	 */
	public final DialogInterface.OnClickListener onDisconnectConfirm = new DialogInterface.OnClickListener() {
        public void onClick(final DialogInterface dialog, final int which) {
        	MainAct.this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
        }
	};

	
	private void addUpdateService() {
		try {
			// The request carries the installed versionCode, and updateHandler receives the
			// response. If the package lookup throws NameNotFoundException, the stack trace is
			// printed and no check is queued.
			ServiceTask utask = new ServiceTask(UrlConstants.URL_CLIENT_UPDATE, UrlConstants.clientUpdate(mainAct.getPackageManager().getPackageInfo(mainAct.getPackageName(), 0).versionCode) , ServiceConstants.SERVICE_TYPE_GET_UPDATE_VERSION,
					ServiceConstants.SERVICE_KEY_GET_UPDATE_VERSION, updateHandler, UtvApp.getContext());
			ServiceManager.getInstance().addService(utask);
			LogUtil.e("检测升级 ", "URL------>"+UrlConstants.URL_CLIENT_UPDATE+"?"+UrlConstants.clientUpdate(mainAct.getPackageManager().getPackageInfo(mainAct.getPackageName(), 0).versionCode));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the update dialog only when isUpdate is non-zero and resultStr, used as the download
	 * URL, is non-empty. A null or empty updateInfo falls back to a generic prompt. Example:
	 * isUpdate 1, a URL in resultStr, updateInfo empty and mustUpdate 1 give the generic text with
	 * no way to decline.
	 */
	private Handler updateHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg != null && msg.obj != null) {
				StringBean stringBean = (StringBean) msg.obj;
				stringBean.getErrorInfo();
				if (stringBean.getisUpdate() != 0 &&stringBean.getResultStr()!= null && !stringBean.getResultStr().equals("")) {
					if (stringBean.getupdateInfo() != null && !stringBean.getupdateInfo().equals("")) {
						updateVersion(stringBean.getResultStr(), stringBean.getupdateInfo(), stringBean.getmustUpdate());
						
					}else {
						updateVersion(stringBean.getResultStr(), "检测到新版本，是否升级", stringBean.getmustUpdate());
					}
				}
			}
			return false;
		}
	});
	
	/**
	 * 升级版本
	 */
	public void updateVersion(final String updateUrl,String updateInfo, int mustUpdate){
        // The upgrade button starts DownLoadApkTask on updateUrl. When mustUpdate is non-zero, the
        // negative button gets a null label, so the builder adds no such button, and
        // setCancelable(false) blocks back and outside taps. Upgrading is then the only way to
        // close the dialog.
        new AlertDialog.Builder(mainAct).setTitle(R.string.app_name)
        .setMessage(updateInfo)
        .setPositiveButton("升级",
         new DialogInterface.OnClickListener(){
          @Override
          public void onClick(DialogInterface dialog, int which)
          {
        	  DownLoadApkTask downloadTask = new DownLoadApkTask(MainAct.mainAct, updateUrl);
        	  downloadTask.execute("");
          }
         })
        .setNegativeButton(mustUpdate == 0 ? "暂不" : null, null)
        .setCancelable(mustUpdate == 0)
        .show();
	}

}
