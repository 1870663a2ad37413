// Stand-in for the native FFmpeg player (a decoder): the data source could not be opened.
package com.calnoto.medialib.uplayer.ffmpeg;

public class FFmpegError extends Exception {
	FFmpegError(Throwable cause) {
		super(cause);
	}
}
