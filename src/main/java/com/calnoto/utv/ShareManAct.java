/*
 * Shows a screen for binding or unbinding three share accounts: the app's own account, Sina Weibo
 * and Renren. Each account has a button whose look and text come from whether stored credentials
 * exist, as read by initIsShare. A click on a bound account clears its stored credentials; a click
 * on an unbound one starts that account's login (LoginActivity, Weibo SSO or the Renren SDK). The
 * buttons are redrawn after every click, in onRestart and whenever share_to_sina_lister gets a
 * message. Weibo SSO results return through onActivityResult, which needs the SsoHandler created
 * in onClick.
 */
package com.calnoto.utv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoto.utv.config.Preferences;
import com.calnoto.utv.share.RenRenSDK;
import com.calnoto.utv.share.ShareOperate;
import com.calnoto.utv.share.SinaAuthListener;
import com.calnoto.utv.utils.LogUtil;
import com.renn.rennsdk.RennClient;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * funtion:分享管理界面 关联微薄人人
 */
public class ShareManAct extends Activity implements View.OnClickListener {
	/**
	 * Created only when a Weibo login starts from onClick, and kept so that onActivityResult can
	 * reach the SsoHandler built from it.
	 */
	private WeiboAuth mWeiboAuth;// 新浪分享器
	private SsoHandler mSsoHandler;// 新浪
	private RelativeLayout back;
	private TextView title, ivuweibo, ivweibo, ivrenren;
	/**
	 * Each flag is overwritten by initIsShare, so it holds the login state as of the last refresh.
	 */
	private boolean isShareToUweibo = false, isShareToWeibo = false, isShareToRenren = false;
	private Context context;
	private RenRenSDK renRenSDK; // 人人API客户端

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_layout);
		context = ShareManAct.this;
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		
		ivuweibo = (TextView) findViewById(R.id.ivuweibo);
		ivuweibo.setOnClickListener(this);
		ivweibo = (TextView) findViewById(R.id.ivweibo);
		ivweibo.setOnClickListener(this);
		ivrenren = (TextView) findViewById(R.id.ivrenren);
		ivrenren.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("分享管理");
		// Must be created before initIsShare runs, because that method asks it for the Renren
		// login state.
		renRenSDK = new RenRenSDK(this);

		initIsShare();

	}

	/**
	 * funtion:用于在使用SSO方式认证的时候接收sso认证后的结果 <强制>：在参与到SSO认证的activity中重写该方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Stays null until a Weibo login is started, so results for other requests are only
		// logged. Otherwise the SSO handler completes authorization and notifies the
		// SinaAuthListener given in onClick.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		LogUtil.i("ShareVideoToBlogActivity onActivityResult");
	}

	/**
	 * A bound account gets the share1 background, the text 注销 (log out) and black text; an unbound
	 * one gets share0, 绑定 (bind) and white text.
	 */
	private void initIsShare() {
		isShareToUweibo = isCalnotoLogin();
		ivuweibo.setBackgroundResource(isShareToUweibo ? R.drawable.share1 : R.drawable.share0);
		ivuweibo.setText(isShareToUweibo ? "注销" : "绑定");
		ivuweibo.setTextColor(isShareToUweibo ? Color.BLACK : Color.WHITE);

		isShareToWeibo = ShareOperate.isLoginSina();
		ivweibo.setBackgroundResource(isShareToWeibo ? R.drawable.share1 : R.drawable.share0);
		ivweibo.setText(isShareToWeibo ? "注销" : "绑定");
		ivweibo.setTextColor(isShareToWeibo ? Color.BLACK : Color.WHITE);

		isShareToRenren = renRenSDK.isLogin();
		ivrenren.setBackgroundResource(isShareToRenren ? R.drawable.share1 : R.drawable.share0);
		ivrenren.setText(isShareToRenren ? "注销" : "绑定");
		ivrenren.setTextColor(isShareToRenren ? Color.BLACK : Color.WHITE);
		
	}

	// 判断有没登录
	private boolean isCalnotoLogin() {
		Preferences pre = Preferences.getInstance(UtvApp.getContext());
		String code = pre.getCalnotoAccessToken("accesstoken");
		String expires = pre.getCalnotoExpires_in("expire");
		// Both values must be non-null and non-empty, so a token of "abc" with an expiry of ""
		// returns false. Calling "".equals first cannot throw on null.
		if ("".equals(code) || "".equals(expires) || expires == null || code == null) { // 未登录
			return false;
		} else {// 已登录
			return true;
		}

	}

	@Override
	protected void onRestart() {
		// Runs when the user returns from LoginActivity, so a new app-account login shows up on
		// the button.
		initIsShare();
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		case R.id.ivuweibo:
			if (!isCalnotoLogin()) {
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			} else {
				Preferences pre = Preferences.getInstance(UtvApp.getContext());
				// Logging out clears the token and sets the expiry to -1.
				pre.setCalnotoAccessToken("accesstoken", null);
				pre.setCalnotoExpires_in("expire", -1);
			}

			break;
		case R.id.ivweibo:
			if (ShareOperate.isLoginSina()) {
				Preferences pre = Preferences.getInstance(UtvApp.getContext());
				pre.setSinaAccessToken("token", null);
				pre.setSinaExpires_in("expires_in", null);
			} else {
				// Builds the Weibo authorizer from the app key, redirect URL and scope list, then
				// starts SSO with a listener tied to share_to_sina_lister.
				mWeiboAuth = new WeiboAuth(
						this,
						"YOUR_WEIBO_APP_KEY",
						"http://www.sina.com",
						"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
				mSsoHandler = new SsoHandler(this, mWeiboAuth);
				mSsoHandler.authorize(new SinaAuthListener(share_to_sina_lister));
			}

			// Sent in both branches, so the Weibo button is re-read 15 seconds later, after the
			// immediate refresh below may have run too soon.
			share_to_sina_lister.sendEmptyMessageDelayed(12001, 1000 * 15);
			break;
		case R.id.ivrenren:
			if (renRenSDK.isLogin()) {
				Preferences pre = Preferences.getInstance(UtvApp.getContext());
				pre.setRenrenAccessToken("renrentoken", null);
				pre.setRenrenSessionKey("renrenkey", null);
				renRenSDK.logOut();
			} else {
				// Login runs asynchronously. On success the token and uid are stored, but this
				// callback does not redraw the buttons itself.
				renRenSDK.login(ShareManAct.this, new RennClient.LoginListener() {
					@Override
					public void onLoginSuccess() {
						Preferences preferences = Preferences.getInstance(ShareManAct.this);
						preferences.setRenrenAccessToken("renrentoken", renRenSDK.getAccessToken());
						preferences.setRenrenUid(renRenSDK.getUid());
					}

					@Override
					public void onLoginCanceled() {
						Toast.makeText(context, "人人登录失败！", Toast.LENGTH_SHORT).show();
					}

				});
			}

			break;
		}

		// Refreshes right after any click. Logouts show at once, while pending logins may not show
		// yet.
		initIsShare();
	}

	/**
	 * funtion:share_to_sina
	 * */
	private Handler share_to_sina_lister = new Handler(new Handler.Callback() {

		// Every message refreshes the buttons first. Code 2 shows a login-failure toast, codes 4
		// and 5 show the same string resource, and codes 0 and 12001 refresh again. Returning
		// false lets the Handler's own handleMessage run as well.
		@Override
		public boolean handleMessage(Message msg) {
			initIsShare();
			if (msg != null) {
				switch (msg.what) {
				case 2:
					Toast.makeText(context, "登录失败！", Toast.LENGTH_SHORT).show();
					break;
				case 12001:
					initIsShare();
					break;
				case 0:
					initIsShare();
					break;
				case 5:
					Toast.makeText(
							context,
							context.getString(R.string.share_operate_to_weibo_final_sina),
							Toast.LENGTH_SHORT).show();
					break;

				case 4:
					Toast.makeText(
							context,
							context.getString(R.string.share_operate_to_weibo_final_sina),
							Toast.LENGTH_SHORT).show();
					break;

				}
			}
			return false;
		}
	});
}
