/*
 * Keeps the application context in a static field, sets up the image loader once, and holds the
 * display options that image views across the app share.
 */
package com.calnoto.utv;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.calnoto.utv.constants.MainConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class UtvApp extends Application {
	/**
	 * Null until onCreate runs, so getContext returns null before then.
	 */
	private static Context context;
	/** Client identification that starts every request's stat parameter. */
	public static String sign = "api_key=" + MainConstants.API_KEY + "&os=android&model=" + Build.MODEL;
	/** List thumbnails. */
	public static DisplayImageOptions options = build(R.drawable.ic_stub, R.drawable.ic_error);
	/** University logos. */
	public static DisplayImageOptions uOptions = build(R.drawable.default_portrait, R.drawable.default_portrait);
	/** University header banner. */
	public static DisplayImageOptions utOptions = build(R.drawable.isdownloading, R.drawable.isdownloading);
	/** Ad banners. */
	public static DisplayImageOptions bOptions = build(R.drawable.banner_err, R.drawable.banner_err);

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		initImageLoader(context);
	}

	public static Context getContext() {
		return context;
	}

	/** Sets up the image loader once; later calls leave it as it is. */
	public static void initImageLoader(Context context) {
		// Returning early keeps a second call from initializing the loader again.
		if (ImageLoader.getInstance().isInited())
			return;
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Runs in the static initializers, before onCreate, so it uses resource ids only; the error
	 * drawable covers both an empty URI and a failed load, and images are cached in memory and on
	 * disk.
	 */
	private static DisplayImageOptions build(int loading, int error) {
		return new DisplayImageOptions.Builder().showImageOnLoading(loading).showImageForEmptyUri(error)
				.showImageOnFail(error).cacheInMemory(true).cacheOnDisk(true).build();
	}
}
