package com.calnoto.utv.utils;

import android.os.Environment;

public class MiscUtils {
	/** True when external storage is mounted and writable. */
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Turns "a/b.jpg" into "a/b_WxH.jpg", the sized variant of a picture; other URLs stay. */
	public static String convertPicURLDimensions(String url, int width, int height) {
		if (url == null || !url.endsWith(".jpg") || url.endsWith("_" + width + "X" + height + ".jpg"))
			return url;
		return url.substring(0, url.length() - 4) + "_" + width + "X" + height + ".jpg";
	}
}
