// Stand-in for the Sina Weibo SDK (a sign-in service): authorising asks no one and hands a new
// token back to the listener on the UI thread.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
	private final Activity activity;

	public SsoHandler(Activity activity, WeiboAuth auth) {
		this.activity = activity;
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(activity.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bundle values = new Bundle();
				values.putString("access_token", UUID.randomUUID().toString());
				values.putString("expires_in", "2592000");
				listener.onComplete(values);
			}
		});
	}

	/** No other app is started for the sign-in, so no result of one comes back here. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
