// Stand-in for the Sina Weibo SDK (a sign-in service): what a post through StatusesAPI reports.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
