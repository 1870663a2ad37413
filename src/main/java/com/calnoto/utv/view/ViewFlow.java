/*
 * Shows adapter views as full-width pages side by side and lets the user drag or fling between
 * them. Touches move the scroll position directly; on release snapToScreen starts a Scroller
 * animation, and once it ends computeScroll calls postViewSwitched once per page crossed to shift
 * the window of loaded views. loadedViews and the child list always hold the same views in the
 * same order, with currentBufferIndex pointing at the shown page in both and currentAdapterIndex
 * giving its adapter position. The indicator hears of page changes through switched and of
 * scrolling through onScrollChanged, with the offset translated to the full page range.
 */
package com.calnoto.utv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

import com.calnoto.utv.R;

import java.util.LinkedList;

/**
 * 左右滑动翻页的容器，每页是适配器的一个视图，页宽等于控件宽。只保留当前页两侧各 sidebuffer
 * 页（默认 2），视图总是以 convertView 为 null 向适配器新取，不会把一页的视图交给另一位置。
 * 翻页和滚动都告诉 FlowIndicator。
 */
public class ViewFlow extends ViewGroup {
	/**
	 * Fling speed in pixels per second, compared with the tracker's velocity computed over 1000
	 * ms; a faster release turns the page however little it was dragged.
	 */
	private static final int SNAP_VELOCITY = 600;
	private LinkedList<View> loadedViews = new LinkedList<View>();
	private Adapter adapter;
	private FlowIndicator indicator;
	private int sideBuffer;
	private int currentAdapterIndex;
	private int currentBufferIndex;
	/**
	 * Page index within loadedViews that the running snap animation ends on, or -1 when no snap is
	 * pending.
	 */
	private int nextScreen = -1;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private float lastMotionX;
	private boolean dragging;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		sideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
		a.recycle();
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		loadedViews.clear();
		currentAdapterIndex = 0;
		currentBufferIndex = 0;
		// Loads the first page and up to sideBuffer pages after it; with sideBuffer 2 and ten
		// items that is positions 0, 1 and 2. An empty adapter leaves nothing loaded, and switched
		// then reports nothing.
		for (int i = 0; i < adapter.getCount() && i <= sideBuffer; i++) {
			loadedViews.addLast(load(i, -1));
		}
		requestLayout();
		switched();
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		this.indicator = indicator;
		switched();
	}

	/** 页数 */
	public int getViewsCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	/**
	 * Always asks the adapter for a new view. Index -1 appends and 0 prepends, which keeps the
	 * child order equal to loadedViews; layout is not requested here, so callers request it once
	 * after loading.
	 */
	private View load(int position, int index) {
		View child = adapter.getView(position, null, this);
		LayoutParams lp = child.getLayoutParams();
		addViewInLayout(child, index, lp == null ? generateDefaultLayoutParams() : lp, true);
		return child;
	}

	private void switched() {
		if (indicator != null && !loadedViews.isEmpty()) {
			indicator.onSwitched(loadedViews.get(currentBufferIndex), currentAdapterIndex);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		// Each page is measured at exactly this control's width; the height is the tallest page
		// unless an exact height is given.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i sits at i times the width, so scrolling to currentBufferIndex * width shows
			// the current page.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Skipped while a snap is animating, so a layout pass does not cut the animation short.
		if (scroller.isFinished()) {
			scrollTo(currentBufferIndex * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastMotionX = ev.getX();
			// A touch that lands while a page is still sliding is taken at once, so the user can
			// catch it.
			dragging = !scroller.isFinished();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - lastMotionX) > touchSlop) {
			dragging = true;
			lastMotionX = ev.getX();
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning early also keeps a zero width from being used as a divisor below.
		if (getChildCount() == 0 || getWidth() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		int width = getWidth();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int max = (getChildCount() - 1) * width;
			// Moving the finger left raises the scroll; the result is clamped between the first
			// and last loaded pages.
			scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (lastMotionX - x))), 0);
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float v = velocityTracker.getXVelocity();
			// Rounds to the nearest page: with width 480 and scroll 700, (700 + 240) / 480 gives
			// page 1. A positive fling goes back one page and a negative one forward, when such a
			// page is loaded.
			int screen = (getScrollX() + width / 2) / width;
			if (v > SNAP_VELOCITY && currentBufferIndex > 0) {
				screen = currentBufferIndex - 1;
			} else if (v < -SNAP_VELOCITY && currentBufferIndex < getChildCount() - 1) {
				screen = currentBufferIndex + 1;
			}
			snapToScreen(screen);
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		return true;
	}

	private void snapToScreen(int screen) {
		nextScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		int delta = nextScreen * getWidth() - getScrollX();
		// The animation lasts 2 ms per pixel, so a full 480-pixel page takes 960 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			// Keeps frames coming until the scroller reports it is done.
			postInvalidate();
		} else if (nextScreen != -1) {
			int direction = nextScreen - currentBufferIndex;
			// Cleared before the shifts so a later computeScroll does not repeat them; a snap back
			// to the same page shifts nothing.
			nextScreen = -1;
			for (; direction > 0; direction--) {
				postViewSwitched(1);
			}
			for (; direction < 0; direction++) {
				postViewSwitched(-1);
			}
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (indicator != null) {
			// 换成从第 0 页算起的偏移
			int offset = (currentAdapterIndex - currentBufferIndex) * getWidth();
			// With adapter index 3, buffer index 2 and width 480 the offset is 480, so a scroll of
			// 960 is reported as 1440, adapter page 3.
			indicator.onScrolled(h + offset, v, oldh + offset, oldv);
		}
	}

	/** 翻过一页：更新下标，丢掉超出缓冲的一端，在另一端补上新页 */
	private void postViewSwitched(int direction) {
		if (direction > 0) {
			currentAdapterIndex++;
			currentBufferIndex++;
			// Once more than sideBuffer pages lie before the current one, the oldest is dropped
			// and the index moved back; with sideBuffer 2, going from adapter page 2 to 3 drops
			// page 0 and appends page 5, leaving pages 1 to 5.
			if (currentBufferIndex > sideBuffer) {
				removeViewInLayout(loadedViews.removeFirst());
				currentBufferIndex--;
			}
			int newPosition = currentAdapterIndex + sideBuffer;
			if (newPosition < adapter.getCount()) {
				loadedViews.addLast(load(newPosition, -1));
			}
		} else {
			currentAdapterIndex--;
			currentBufferIndex--;
			// Trims the far end once more than sideBuffer pages follow the current one, then
			// prepends the page sideBuffer positions back and moves the index up so it stays on
			// the same view.
			if (loadedViews.size() - 1 - currentBufferIndex > sideBuffer) {
				removeViewInLayout(loadedViews.removeLast());
			}
			int newPosition = currentAdapterIndex - sideBuffer;
			if (newPosition >= 0) {
				loadedViews.addFirst(load(newPosition, 0));
				currentBufferIndex++;
			}
		}
		requestLayout();
		// Re-centres the scroll on the same page after views were added or removed at the front.
		scrollTo(currentBufferIndex * getWidth(), 0);
		switched();
	}
}
