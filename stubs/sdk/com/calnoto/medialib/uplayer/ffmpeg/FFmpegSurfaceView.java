// Stand-in for the native FFmpeg renderer: a plain black frame where the video would be drawn.
package com.calnoto.medialib.uplayer.ffmpeg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class FFmpegSurfaceView extends View {

	public FFmpegSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
	}

	// The stand-in has no render thread or surface to set up, tear down or restart.
	public void init() {
	}

	public void destroy() {
	}

	public void toThreadOnReStart() {
	}

	public void resume() {
	}
}
