package com.calnoto.utv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calnoto.utv.R;

/**
 * ViewFlow 的圆点页码：每页一个圆点，当前页的圆点随滑动移动。属性：activeColor、inactiveColor、
 * radius、centered（圆点居中）、activeType/inactiveType（stroke 空心，fill 实心）。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private float radius;
	private boolean centered;
	private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int currentScroll = 0;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * getResources().getDisplayMetrics().density);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		activePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFF666666));
		inactivePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0xFF999999));
		activePaint.setStyle(a.getInt(R.styleable.CircleFlowIndicator_activeType, 1) == 0 ? Paint.Style.STROKE : Paint.Style.FILL);
		inactivePaint.setStyle(a.getInt(R.styleable.CircleFlowIndicator_inactiveType, 0) == 0 ? Paint.Style.STROKE : Paint.Style.FILL);
		a.recycle();
	}

	private int count() {
		return viewFlow == null ? 0 : viewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (int) (getPaddingLeft() + getPaddingRight() + count() * 3 * radius + 1);
		int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = count();
		float separation = 3 * radius;
		float left = getPaddingLeft() + radius;
		if (centered) {
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - count * separation + radius) / 2;
		}
		float cy = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * separation, cy, radius, inactivePaint);
		}
		int flowWidth = viewFlow == null ? 0 : viewFlow.getWidth();
		float cx = flowWidth == 0 ? 0 : currentScroll * separation / flowWidth;
		if (count > 0) {
			canvas.drawCircle(left + cx, cy, radius, activePaint);
		}
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		requestLayout();
		invalidate();
	}

	/** 本程序没有把圆点用在 GalleryFlow 上 */
	@Override
	public void setGalleryFlow(GalleryFlow view) {
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		currentScroll = h;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		currentScroll = position * (viewFlow == null ? 0 : viewFlow.getWidth());
		invalidate();
	}
}
