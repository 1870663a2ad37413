/*
 * Hosts four tab fragments, taken from FragmentFactory indexes 0 to 3, and FragmentTabAdapter
 * switches them into R.id.content as the radio group changes. At creation the activity queues a
 * version check. The answer comes back on updateHandler and may open an upgrade dialog that starts
 * an APK download. The back key must be pressed twice within one second to exit.
 */
package com.calnoto.utv.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.calnoto.utv.R;
import com.calnoto.utv.UtvApp;
import com.calnoto.utv.bean.StringBean;
import com.calnoto.utv.constants.ServiceConstants;
import com.calnoto.utv.constants.UrlConstants;
import com.calnoto.utv.download.DownLoadApkTask;
import com.calnoto.utv.svc.ServiceManager;
import com.calnoto.utv.svc.ServiceTask;

import java.util.ArrayList;
import java.util.List;

public class UtvMainActivity extends FragmentActivity {
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; 0 until the first
	 * press.
	 */
	private long onclickBackTime;
	private RadioGroup radioGroup;
	private Fragment rFragment = null;
	private Fragment uFragment = null;
	private Fragment sFragment = null;
	private Fragment mFragment = null;
	/**
	 * Tab fragments in index order 0 to 3, handed to FragmentTabAdapter together with the radio
	 * group.
	 */
	public  List<Fragment> fragments  = new ArrayList<Fragment>();
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.utv_tab);
		// The update check is queued before the tabs are set up; its result arrives later through
		// updateHandler.
		addUpdateService();
		rFragment = FragmentFactory.getInstanceByIndex(0);
		uFragment = FragmentFactory.getInstanceByIndex(1);
		sFragment = FragmentFactory.getInstanceByIndex(2);
		mFragment = FragmentFactory.getInstanceByIndex(3);
		fragments.add(rFragment);
		fragments.add(uFragment);
		fragments.add(sFragment);
		fragments.add(mFragment);
		radioGroup = (RadioGroup) findViewById(R.id.rg_tab);
		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments , R.id.content, radioGroup);
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener(){
	            @Override
	            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
	            }             
	        });
	}
	
	// 不保存实例状态
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	/**
	 * Switches tabs by checking the R.id.utv button in the group.
	 */
	public void checkUtv(){
		radioGroup.check(R.id.utv);
	}
	
	private void addUpdateService() {
		try {
			// The installed versionCode is sent with the request; if the package lookup fails, no
			// check is queued and the trace is only printed.
			ServiceTask utask = new ServiceTask(
					UrlConstants.URL_CLIENT_UPDATE, UrlConstants.clientUpdate(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode),
					ServiceConstants.SERVICE_TYPE_GET_UPDATE_VERSION, ServiceConstants.SERVICE_KEY_GET_UPDATE_VERSION,
					updateHandler, UtvApp.getContext());
			ServiceManager.getInstance().addService(utask);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private Handler updateHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			// A dialog appears only when the update flag is nonzero and the result string is
			// non-empty; that string becomes the download URL, and an empty updateInfo falls back
			// to a default prompt.
			if (msg != null && msg.obj != null) {
				StringBean stringBean = ((StringBean) msg.obj);
				stringBean.getErrorInfo();
				if (stringBean.getisUpdate() != 0 && stringBean.getResultStr() != null
						&& !stringBean.getResultStr().equals("")) {
					if(stringBean.getupdateInfo() != null && !stringBean.getupdateInfo().equals("")){
						updateVersion(stringBean.getResultStr(),stringBean.getupdateInfo(),stringBean.getmustUpdate());
					}else{
						updateVersion(stringBean.getResultStr(),"检测到新版本，是否升级",stringBean.getmustUpdate());													
					}
				}
			}
			return false;
		}
	});
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key-up events go straight to default handling, so the back logic below runs on key-down
		// only.
		if(event.getAction() == KeyEvent.ACTION_UP){
			return super.dispatchKeyEvent(event);
		}
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Two back presses within 1000 ms exit: presses at 0 ms and 800 ms finish and kill the
			// process, while a press at 1500 ms only shows the hint again and restarts the timer.
			if(onclickBackTime == 0){
				Toast.makeText(this, "再次点击返回将退出程序!", Toast.LENGTH_SHORT).show();
				onclickBackTime = System.currentTimeMillis();
			}else{
				if(System.currentTimeMillis() - onclickBackTime > 1000){
					Toast.makeText(this, "再次点击返回将退出程序!", Toast.LENGTH_SHORT).show();
					onclickBackTime = System.currentTimeMillis();
				}else{
					finish();
					// Killing the process ends the whole app, not just this activity.
					android.os.Process.killProcess(android.os.Process.myPid());					
				}				
			}
			break;
		default:
			return super.dispatchKeyEvent(event);
		}
		
		// Back events handled above are consumed and not passed on.
		return true;
	}
	
	/**
	 * 是否更新
	 * 
	 * @param updateUrl
	 * @param updateInfo
	 */
	private void updateVersion(final String updateUrl, String updateInfo, int must) {
		 
		AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(R.string.app_name)
							.setMessage(updateInfo)
							.setPositiveButton("升级", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The URL from the update response goes to DownLoadApkTask,
									// which is started with a single empty string argument.
									final DownLoadApkTask downloadTask = new DownLoadApkTask(UtvMainActivity.this, updateUrl);
									downloadTask.execute(new String[] { "" });
								}
							});
		
		// 强制升级时不给“暂不”，也不能取消
		dialog.setNegativeButton(must == 0 ? "暂不" : null, null).setCancelable(must == 0).show();
		
	}
}
