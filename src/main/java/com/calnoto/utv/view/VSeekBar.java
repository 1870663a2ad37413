package com.calnoto.utv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直拖动条：底部为 0，顶部为 max。进度不变时不通知监听。
 */
public class VSeekBar extends SeekBar {
	private OnSeekBarChangeListener listener;

	public VSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public synchronized void setProgress(int progress) {
		moveTo(progress, false);
	}

	private void moveTo(int progress, boolean fromUser) {
		int old = getProgress();
		super.setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		if (listener != null && getProgress() != old) {
			listener.onProgressChanged(this, getProgress(), fromUser);
		}
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getHeight() == 0) {
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN && listener != null) {
			listener.onStartTrackingTouch(this);
		}
		// 旋转后轨道从底部 paddingLeft 处开始，到顶部 paddingRight 处结束
		float bottom = getHeight() - getPaddingLeft(), range = bottom - getPaddingRight();
		moveTo((int) (getMax() * (bottom - event.getY()) / range + 0.5f), true);
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null) {
			listener.onStopTrackingTouch(this);
		}
		return true;
	}

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VSeekBar seekBar);

		void onStopTrackingTouch(VSeekBar seekBar);
	}
}
