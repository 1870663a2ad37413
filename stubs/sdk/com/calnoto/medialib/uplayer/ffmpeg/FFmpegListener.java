// Stand-in for the native FFmpeg player (a decoder and renderer that cannot be had here): what the
// player reports, always on the UI thread.
package com.calnoto.medialib.uplayer.ffmpeg;

public interface FFmpegListener {
	/** err is null when the source opened. */
	void onFFDataSourceLoaded(FFmpegError err, FFmpegStreamInfo[] streams);

	void onFFResume(NotPlayingException result);

	void onFFPause(NotPlayingException err);

	void onFFStop();

	void onFFSeeked(NotPlayingException result);

	/** Whole seconds; finished at the end of the video. */
	void onFFUpdateTime(int currentTimeS, int videoDurationS, boolean finished);
}
