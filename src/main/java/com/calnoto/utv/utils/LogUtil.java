package com.calnoto.utv.utils;

import android.util.Log;

import com.calnoto.utv.UtvApp;
import com.calnoto.utv.config.Preferences;

public class LogUtil {
	private static final String TAG = "utv";

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (isOn())
			Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (isOn())
			Log.d(tag, String.valueOf(msg));
	}

	public static void w(String msg) {
		if (isOn())
			Log.w(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (isOn())
			Log.e(tag, String.valueOf(msg));
	}

	private static boolean isOn() {
		return UtvApp.getContext() == null || Preferences.getInstance(UtvApp.getContext()).getLogOutput();
	}
}
