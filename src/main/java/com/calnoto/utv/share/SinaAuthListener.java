package com.calnoto.utv.share;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.calnoto.utv.UtvApp;
import com.calnoto.utv.config.Preferences;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 新浪微博授权结果：保存 token 和到期时间，handler 收到 0 成功、2 登录失败、5 出错
 */
public class SinaAuthListener implements WeiboAuthListener {
	private Handler handler;

	public SinaAuthListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onComplete(Bundle values) {
		String token = values.getString("access_token");
		if (TextUtils.isEmpty(token)) {
			handler.sendEmptyMessage(2);
			return;
		}
		Preferences pre = Preferences.getInstance(UtvApp.getContext());
		pre.setSinaAccessToken("token", token);
		pre.setSinaExpires_in("expires_in", String.valueOf(System.currentTimeMillis()
				+ Long.parseLong(values.getString("expires_in")) * 1000));
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onCancel() {
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onWeiboException(WeiboException e) {
		handler.sendEmptyMessage(5);
	}
}
