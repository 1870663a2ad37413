// Stand-in for the Renren SDK (a sign-in service that cannot be had here): logging in asks no one
// and hands a new token and uid back on the UI thread; a share sends nothing and reports success
// when there is a token.
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.util.UUID;

public class RennClient {
	public interface LoginListener {
		void onLoginSuccess();

		void onLoginCanceled();
	}

	public interface CallBack {
		void onSuccess();

		void onFailed(String error);
	}

	private final Handler handler;
	private String accessToken;
	private long uid;

	public RennClient(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void login(Activity activity, final LoginListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				UUID id = UUID.randomUUID();
				accessToken = id.toString();
				uid = id.getMostSignificantBits() >>> 32;
				listener.onLoginSuccess();
			}
		});
	}

	public void logout() {
		accessToken = null;
		uid = 0;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getUid() {
		return uid;
	}

	public void share(final String accessToken, String title, String picurl, String url, String message, final CallBack callBack) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(accessToken))
					callBack.onFailed("no access token");
				else
					callBack.onSuccess();
			}
		});
	}
}
