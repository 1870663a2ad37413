package com.calnoto.utv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesUtils {
	private final SharedPreferences pref;

	public PreferencesUtils(Context context) {
		pref = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public int getInt(String key, int def) {
		return pref.getInt(key, def);
	}
}
