// Stand-in for the native FFmpeg player (a decoder that cannot be had here). It decodes and draws
// nothing: setDataSource opens the source (HTTP or file) on a thread of its own and reads the
// duration from the MP4 header (mvhd); resume starts a clock thread that counts real time and
// reports whole seconds up to that duration, then finished. Every callback is posted to the UI
// thread and dropped once the listener is null; every call after dealloc() does nothing.
package com.calnoto.medialib.uplayer.ffmpeg;

import android.app.Activity;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Map;

public class FFmpegPlayer {
	private interface Call {
		void to(FFmpegListener listener);
	}

	private final FFmpegSurfaceView view;
	private final Handler ui;
	private volatile FFmpegListener listener;
	private int duration = -1; // seconds; -1 while no source is open
	private long position, started; // ms played; clock time of position 0 while playing
	private boolean playing, stopped, released;
	private Thread clock;

	public FFmpegPlayer(FFmpegSurfaceView view, Activity activity, boolean live) {
		this.view = view;
		ui = new Handler(activity.getMainLooper());
	}

	public synchronized void setMpegListener(FFmpegListener listener) {
		if (!released)
			this.listener = listener;
	}

	public void startSurfaceView() {
		view.invalidate();
	}

	public void setDataSource(final String url, Map<String, String> options, FFmpegStreamInfo video,
			FFmpegStreamInfo audio, FFmpegStreamInfo subtitle) {
		new Thread("FFmpegPlayer-open") {
			@Override
			public void run() {
				FFmpegError error = null;
				try {
					int seconds = readDuration(url);
					synchronized (FFmpegPlayer.this) {
						if (stopped || released)
							return;
						duration = seconds;
					}
				} catch (IOException e) {
					error = new FFmpegError(e);
				}
				final FFmpegError err = error;
				post(l -> l.onFFDataSourceLoaded(err, new FFmpegStreamInfo[0]));
			}
		}.start();
	}

	public synchronized boolean isPlaying() {
		return playing;
	}

	public synchronized boolean isPaused() {
		return duration >= 0 && !playing && !stopped && !released;
	}

	public synchronized void resume() {
		if (released)
			return;
		if (duration < 0 || stopped) {
			post(l -> l.onFFResume(new NotPlayingException()));
			return;
		}
		if (!playing) {
			playing = true;
			started = now() - position;
			clock = new Thread(this::tick, "FFmpegPlayer-clock");
			clock.start();
		}
		post(l -> l.onFFResume(null));
	}

	public synchronized void pause() {
		if (released)
			return;
		if (!playing) {
			post(l -> l.onFFPause(new NotPlayingException()));
			return;
		}
		halt();
		post(l -> l.onFFPause(null));
	}

	public synchronized void seek(int seconds) {
		if (released)
			return;
		if (duration < 0 || stopped) {
			post(l -> l.onFFSeeked(new NotPlayingException()));
			return;
		}
		position = Math.max(0, Math.min(seconds, duration)) * 1000L;
		started = now() - position;
		post(l -> l.onFFSeeked(null));
	}

	/** Releases the render side: playing stops without a callback. */
	public synchronized void destroy() {
		if (!released && playing)
			halt();
	}

	public synchronized void stop() {
		if (released)
			return;
		if (playing)
			halt();
		stopped = true;
		post(FFmpegListener::onFFStop);
	}

	public synchronized void dealloc() {
		if (playing)
			halt();
		released = true;
		listener = null;
	}

	private void halt() {
		position = now() - started;
		playing = false;
		clock = null;
	}

	private void tick() {
		int reported = -1;
		while (true) {
			int current, length;
			boolean finished;
			synchronized (this) {
				if (clock != Thread.currentThread())
					return;
				long ms = now() - started;
				length = duration;
				finished = ms >= length * 1000L;
				current = finished ? length : (int) (ms / 1000);
				if (finished) {
					position = length * 1000L;
					playing = false;
					clock = null;
				}
			}
			if (current != reported || finished)
				post(l -> l.onFFUpdateTime(current, length, finished));
			reported = current;
			if (finished)
				return;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void post(final Call call) {
		ui.post(() -> {
			FFmpegListener l = listener;
			if (l != null)
				call.to(l);
		});
	}

	private static long now() {
		return System.nanoTime() / 1000000;
	}

	/** Walks the top-level MP4 boxes into moov and returns mvhd's duration in whole seconds. */
	private static int readDuration(String url) throws IOException {
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(
				url.contains("://") ? new URL(url).openStream() : new FileInputStream(url)))) {
			while (true) {
				long size = in.readInt() & 0xffffffffL;
				byte[] type = new byte[4];
				in.readFully(type);
				String name = new String(type, "US-ASCII");
				if (name.equals("mvhd")) {
					int version = in.readInt() >>> 24;
					skip(in, version == 1 ? 16 : 8);
					long scale = in.readInt() & 0xffffffffL;
					long length = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
					if (scale == 0)
						throw new IOException("mvhd without a time scale");
					return (int) (length / scale);
				}
				if (name.equals("moov"))
					continue;
				if (size == 1)
					size = in.readLong() - 8;
				if (size < 8)
					throw new IOException("no MP4 header before the end of " + url);
				skip(in, size - 8);
			}
		}
	}

	private static void skip(DataInputStream in, long n) throws IOException {
		for (long k; n > 0; n -= k)
			if ((k = in.skip(n)) <= 0) {
				in.readByte();
				k = 1;
			}
	}
}
