package com.calnoto.utv.share;

import android.os.Handler;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * 发新浪微博的结果：handler 收到 3 成功、4 失败
 */
public class SendWeiboToSina implements RequestListener {
	private Handler handler;

	public SendWeiboToSina(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onComplete(String response) {
		handler.sendEmptyMessage(3);
	}

	@Override
	public void onWeiboException(WeiboException e) {
		handler.sendEmptyMessage(4);
	}
}
