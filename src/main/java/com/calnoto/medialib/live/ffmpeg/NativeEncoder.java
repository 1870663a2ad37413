/*
 * Static native entry points with no Java logic; every call runs in the library that the static
 * block loads.
 */
package com.calnoto.medialib.live.ffmpeg;

/**
 * Converts ADTS AAC frames of another profile into raw AAC-LC frames.
 */
public class NativeEncoder {

	static {
		// If the library is absent, loadLibrary throws UnsatisfiedLinkError and the class never
		// initializes.
		System.loadLibrary("ffmpeg-neon");
	}

	public static native int native_convert_audio_to_lcprofile_init();

	/**
	 * Writes the raw LC frame of one ADTS frame into out and returns its length, or 0 or below to
	 * drop the frame.
	 */
	public static native int native_convert_audio_to_lcprofile_do(byte[] in, int inLen, byte[] out, int outLen);

	public static native int native_convert_audio_to_lcprofile_end();
}
