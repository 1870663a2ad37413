/*
 * Loads two native libraries on first use and exposes static calls that open, feed and release a
 * native RTMP handle.
 */
package com.calnoto.medialib.live.nativecodec;

public class NativeRtmp {

	static {
		System.loadLibrary("ffmpeg-neon");
		System.loadLibrary("avenginev7");
	}
	
	public static native int native_rtmp_init(String rtmpurl);
	
	public static native int native_rtmp_send_packet(long rtmp_ref, int type, byte[] data, int data_len, long ts);

	public static native int native_rtmp_release(long rtmp_ref);
	
}
