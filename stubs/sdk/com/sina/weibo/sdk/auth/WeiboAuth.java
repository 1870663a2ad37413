// Stand-in for the Sina Weibo SDK (a sign-in service that cannot be had here): the app's key,
// redirect URL and scope for authorising, which the stand-in SsoHandler needs none of.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
