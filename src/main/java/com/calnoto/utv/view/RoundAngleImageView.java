package com.calnoto.utv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calnoto.utv.R;

/**
 * 圆角图片。roundWidth、roundHeight 为圆角的横、纵半径（默认 5dp）。
 */
public class RoundAngleImageView extends ImageView {
	private float roundWidth;
	private float roundHeight;
	private int direction = 0;
	private Path path = new Path();
	private RectF rect = new RectF();

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = 5 * context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
		roundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, d);
		roundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, d);
		a.recycle();
	}

	/**
	 * 选择圆角：2 只圆左边两个角（列表行左侧的图片），其它值四个角都圆。
	 */
	public void setDirection(int direction) {
		if (this.direction != direction) {
			this.direction = direction;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = direction == 2 ? 0 : 1;
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, new float[] { roundWidth, roundHeight, roundWidth * r, roundHeight * r,
				roundWidth * r, roundHeight * r, roundWidth, roundHeight }, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
