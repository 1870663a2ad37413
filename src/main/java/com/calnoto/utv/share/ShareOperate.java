package com.calnoto.utv.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.calnoto.utv.R;
import com.calnoto.utv.ShareVideoToBlogActivity;
import com.calnoto.utv.UtvApp;
import com.calnoto.utv.config.Preferences;
import com.sina.weibo.sdk.openapi.StatusesAPI;

/**
 * 分享：选择分享到哪里，新浪微博的登录状态和发送，分享的默认文字
 */
public class ShareOperate {

	/** 新浪微博已授权且未过期（expires_in 存的是到期的毫秒时间） */
	public static boolean isLoginSina() {
		Preferences pre = Preferences.getInstance(UtvApp.getContext());
		String token = pre.getSinaAccessToken("token");
		String expires = pre.getSinaExpires_in("expires_in");
		return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
				&& System.currentTimeMillis() < Long.parseLong(expires);
	}

	/**
	 * 分享选择框：视友、新浪微博、人人网，选中后打开分享页。shareurl 是短链接，cuctvurl 是分享到视友的视频地址
	 */
	public static void showSharedialog(final Activity activity, final String cuctvurl, final String title,
			final String picurl, final String shareurl, final String videoId, final int type, String playurl,
			final String userName) {
		final int[] shareTo = { 198532, 198534, 198533 };
		String[] items = { activity.getString(R.string.share_operate_item_to_weibo),
				activity.getString(R.string.share_operate_item_to_sina_weibo),
				activity.getString(R.string.share_operate_item_to_renren) };
		new AlertDialog.Builder(activity).setTitle(R.string.share_operate_item_share_to)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(activity, ShareVideoToBlogActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("shortUrl", shareurl);
						intent.putExtra("picurl", picurl);
						intent.putExtra("shareurl", cuctvurl);
						intent.putExtra("userName", userName);
						intent.putExtra("videoid", videoId);
						intent.putExtra("type", type);
						intent.putExtra(ShareVideoToBlogActivity.SHARE_TO, shareTo[which]);
						activity.startActivity(intent);
					}
				}).setNegativeButton(R.string.share_operate_item_cancle, null).show();
	}

	/**
	 * 要发送的文字：用户输入、短链接和"分享自  @"，各平台在后面接上署名；输入为空时返回""
	 */
	public static String getUserInputShareDefaultText(Context context, String text, String shortUrl) {
		if (TextUtils.isEmpty(text))
			return "";
		return text + " " + (TextUtils.isEmpty(shortUrl) ? "" : shortUrl + " ") + "分享自  @";
	}

	/** 发到新浪微博，结果交给 listener */
	public static void shareToSina(Context context, SendWeiboToSina listener, String title, String picurl,
			String url, String text) {
		new StatusesAPI(Preferences.getInstance(context).getSinaAccessToken("token")).update(text, picurl, listener);
	}
}
