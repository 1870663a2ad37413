/*
 * Shared base for list adapters that load remote pictures and open the video player. Subclasses
 * call displayImage to load an image through the shared ImageLoader, with one of the app's option
 * sets picked by an int code. They call videoPlayer to start VideoPlayerAct with the video's
 * fields in a Bundle. The protected type field starts at -1 for subclasses to set.
 */
package com.calnoto.utv.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.calnoto.utv.UtvApp;
import com.calnoto.utv.VideoPlayerAct;
import com.calnoto.utv.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseImageAdapter extends BaseAdapter{
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected int type = -1;
	
	public void videoPlayer(Context context, String shareurl, String playurl,
			String picurl, String attachTitle, String itemId, boolean isLive,
			int type, String cuctvurl, String pTime, String userNmae) {
		LogUtil.i("addShareVideo videoplayer VideoPlayerAct BaseImageAdapter videoPlayer playurl:" + playurl+",userName :: "+userNmae);
		// A null, empty or all-space play URL starts nothing and only shows a short Toast.
		if (playurl != null && !"".equals(playurl.trim())) {
			Intent intent = new Intent(context, VideoPlayerAct.class);
			Bundle bund = new Bundle();
			bund.putString("attachTitle", attachTitle);
			bund.putString("url", playurl);
			bund.putString("shareurl", shareurl);
			bund.putString("picurl", picurl);
			bund.putString("cuctvurl", cuctvurl);
			bund.putString("itemId", itemId);
			bund.putInt("type", type);
			bund.putBoolean("isLive", isLive);
			bund.putString("pTime", pTime);
			bund.putString("userName", userNmae);
			intent.putExtras(bund);
			context.startActivity(intent);
		} else {
			Toast.makeText(context, "不能找到视频源", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void displayImage(Context context, String uri, ImageView imageView,int type){
		// Calls UtvApp.initImageLoader whenever the loader singleton is not yet initialized,
		// before any image is requested.
		if (!ImageLoader.getInstance().isInited()) {
			UtvApp.initImageLoader(context);
		}
		// The parameter, not the field, picks the options: 0, 1 and 3 each have their own set, and
		// any other code, such as the 2 passed by the subclasses here, falls to UtvApp.options.
		switch (type) {
		case 0:
			imageLoader.displayImage(uri, imageView, UtvApp.uOptions);
			break;
		case 1:
			imageLoader.displayImage(uri, imageView, UtvApp.utOptions);
			break;

		case 3:
			imageLoader.displayImage(uri, imageView, UtvApp.bOptions);
			break;
		default:
			imageLoader.displayImage(uri, imageView, UtvApp.options);
			break;
		}
	}
}
