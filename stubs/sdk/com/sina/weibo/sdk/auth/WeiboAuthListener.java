// Stand-in for the Sina Weibo SDK (a sign-in service): what authorising reports.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
	/** values: "access_token" and "expires_in" (seconds). */
	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(WeiboException e);
}
