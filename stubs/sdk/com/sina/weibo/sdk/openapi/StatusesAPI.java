// Stand-in for the Sina Weibo SDK (a sign-in service): posting a status sends nothing; it reports
// success on the UI thread when there is a token, an error when there is none.
package com.sina.weibo.sdk.openapi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {
	private final String accessToken;

	public StatusesAPI(String accessToken) {
		this.accessToken = accessToken;
	}

	public void update(final String status, String imageUrl, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(accessToken))
					listener.onWeiboException(new WeiboException("no access token"));
				else
					listener.onComplete(status);
			}
		});
	}
}
