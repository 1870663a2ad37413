/*
 * Intent action and extra key names for starting video playback with a URL and an encryption key.
 */
package com.calnoto.utv.constants;

public class AppConstants {

    public static final String VIDEO_PLAY_ACTION = "com.ffmpegtest.VIDEO_PLAY_ACTION";

    public static final String VIDEO_PLAY_ACTION_EXTRA_URL = "url";

    public static final String VIDEO_PLAY_ACTION_EXTRA_ENCRYPTION_KEY = "encryption_key";
}
