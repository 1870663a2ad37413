package com.calnoto.utv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.calnoto.utv.bean.PlayHistory;

import java.io.File;
import java.util.List;

public class Utils {
	public static boolean isInstalledCalnotoWeibo(Context context) {
		return isInstalled(context, "com.calnoto.weibo");
	}

	public static boolean isInstalledCalnotoLive(Context context) {
		return isInstalled(context, "com.calnoto.activity");
	}

	private static boolean isInstalled(Context context, String pkg) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Deletes a file, or a folder with all it holds. */
	public static boolean deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteFile(child);
		return file.delete();
	}

	/** Bytes held by a file or a folder. */
	public static long getFolderSize(File file) {
		File[] children = file.listFiles();
		if (children == null)
			return file.length();
		long size = 0;
		for (File child : children)
			size += getFolderSize(child);
		return size;
	}

	/** Bytes held by a folder; the callers scale them to B, K or M. */
	public static long getFolderSizeByK(File file) {
		return getFolderSize(file);
	}

	/** Megabytes held by the downloaded videos' files. */
	public static long getFolderSizeDown(List<PlayHistory> list) {
		long size = 0;
		for (PlayHistory history : list)
			if (history.getSaveuri() != null && !"".equals(history.getSaveuri()))
				size += new File(history.getSaveuri()).length();
		return size / 1048576;
	}

	public static int getWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
