/*
 * Wraps RennClient for login and sharing, but login state and the share token come from the saved
 * preference, not from the client; logOut only calls the client and leaves that preference as it
 * is.
 */
package com.calnoto.utv.share;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.calnoto.utv.config.Preferences;
import com.calnoto.utv.net.NetUtil;
import com.renn.rennsdk.RennClient;

/**
 * 人人网：登录状态看保存的 "renrentoken"（登录成功后由调用者保存），分享结果 handler 收到 3 成功、4 失败、6 没有网络
 */
public class RenRenSDK {
	private Activity activity;
	private RennClient rennClient;

	public RenRenSDK(Activity activity) {
		this.activity = activity;
		rennClient = new RennClient(activity);
	}

	public boolean isLogin() {
		return !TextUtils.isEmpty(Preferences.getInstance(activity).getRenrenAccessToken("renrentoken"));
	}

	public void login(Activity activity, RennClient.LoginListener listener) {
		rennClient.login(activity, listener);
	}

	public void logOut() {
		rennClient.logout();
	}

	public String getAccessToken() {
		return rennClient.getAccessToken();
	}

	public long getUid() {
		return rennClient.getUid();
	}

	public void shareToRenn(String title, String picurl, String url, final Handler handler, String message) {
		// A network type of 0 from NetUtil sends 6 and stops before the client is called.
		if (NetUtil.getNetworkType(activity) == 0) {
			handler.sendEmptyMessage(6);
			return;
		}
		rennClient.share(Preferences.getInstance(activity).getRenrenAccessToken("renrentoken"), title, picurl, url,
				message, new RennClient.CallBack() {
					@Override
					public void onSuccess() {
						handler.sendEmptyMessage(3);
					}

					@Override
					public void onFailed(String error) {
						// The error text is dropped; the handler gets only 4, on its own looper.
						handler.sendEmptyMessage(4);
					}
				});
	}
}
