/*
 * Shows an adapter's items as an endless carousel built from three stacked slots, each a
 * LinearLayout that is scrolled horizontally into place. The slot for the current item rests at
 * scroll 0, and its two neighbours are shifted one width plus padding to either side. A move
 * rotates which slot is current, refills the slot left on the far side from the adapter and runs
 * ScrollAnimation to bring every slot to rest. Drags, flings, taps and a Timer whose ticks reach
 * moveNext through a Handler all drive the same processGesture step, which reports the position to
 * the ItemChange listener on each call.
 */
package com.calnoto.utv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnoto.utv.Adapter.BaseImageAdapter;
import com.calnoto.utv.bean.ArrayOfLabel;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

// 用三个视图循环显示的图集，定时自动翻到下一张
public class MyGallery extends FrameLayout {
	/**
	 * Static, so every instance shares it; it holds the context of the most recently constructed
	 * gallery, and SingleView and RecommentAdapter use it to create views.
	 */
	private static Context context;

	private final int MIN_MOVE = 30;

	// 图片宽度
	private int width = 0;
	// 适配器最后一项的下标
	private int length = 0;
	/**
	 * Holds the pending move for processGesture: 1 steps to the previous item, -1 to the next, and
	 * 0 only settles the current one; it is reset to 0 after each use.
	 */
	private int direction = 0;
	// 用于图集
	public int directionForScrollView = 1;
	public boolean isTouch = false;
	private Adapter adapter;
	// 滑动
	private GestureDetector galleryGestureDetector;
	private ScrollAnimation scrollAnimation;
	private SingleView[] singleView;
	// 检测是否正在滚动
	private boolean isDragging = false;
	/**
	 * Sets the fraction of the width a drag must cover to switch items; with 0.5 and a 400-pixel
	 * width, processScrollSnap switches once a slot is scrolled 200 pixels or more.
	 */
	private float snapBorderRatio = 0.5f;
	private Interpolator interpolator;
	/**
	 * Gap in pixels that getViewOffset adds between neighbouring slots.
	 */
	private int paddingWidth = 5;
	/**
	 * Records the start time and start offset of a drag; onScroll measures against both to cap how
	 * fast the strip may follow the finger.
	 */
	private long scrollTimeamp = 0;
	private float curretnOffset = 0;
	private int animationDuration = 250;
	/**
	 * Adapter index of the current item, kept within 0..length by the wrap helpers.
	 */
	private int position = 0;
	/**
	 * Index 0..2 of the slot that shows the current item.
	 */
	private int viewNumber = 0;
	OnItemClick itemClick;
	ItemChange ic;
	private float xPre = 0;
	private Timer timer;

	/**
	 * Timer tasks run on a background thread, so they post here and moveNext runs on the thread
	 * whose looper this Handler was created on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			moveNext();
		}
	};

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Cancels any running timer first so only one auto-advance schedule exists; the first move
	 * comes after 3 seconds, then one every 3 seconds.
	 */
	public void startTimer() {
		stopTimer();
		timer = new Timer();
		timer.schedule(new AutoMove(), 3000, 3000);
	}

	private class AutoMove extends TimerTask {

		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}

	}

	public void setOnItemChanged(ItemChange itemChange) {
		this.ic = itemChange;
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		MyGallery.context = context;
		singleView = new SingleView[3];
		singleView[0] = new SingleView(0, this);
		singleView[1] = new SingleView(1, this);
		singleView[2] = new SingleView(2, this);
		galleryGestureDetector = new GestureDetector(new GalleryGestureDetector());
		scrollAnimation = new ScrollAnimation();
		interpolator = AnimationUtils.loadInterpolator(context, android.R.anim.decelerate_interpolator);
		// This schedule starts after 3 seconds and repeats every 5, unlike the 3-second period
		// used by startTimer and after touches.
		timer = new Timer();
		timer.schedule(new AutoMove(), 3000, 5000);
	}

	private class GalleryGestureDetector extends GestureDetector.SimpleOnGestureListener {
		public boolean onDown(MotionEvent e) {
			// The timer is cancelled on touch-down so auto-advance cannot move the gallery under
			// the finger. It is rescheduled on ACTION_UP or ACTION_CANCEL.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			isTouch = true;
			direction = 0;
			return true;
		}

		/**
		 * Only ACTION_MOVE events move the slots; the first one records the start time and offset,
		 * so later events are measured from the start of the drag.
		 */
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (e2.getAction() == MotionEvent.ACTION_MOVE) {
				if (e1.getX() - e2.getX() > MIN_MOVE) {
					directionForScrollView = -1;
				}
				if (e2.getX() - e1.getX() > MIN_MOVE) {
					directionForScrollView = 1;
				}

				if (!isDragging) {
					isTouch = true;
					isDragging = true;
					direction = 0;
					scrollTimeamp = System.currentTimeMillis();
					curretnOffset = singleView[viewNumber].getCurrentOffset();
				}
				// This value is in pixels per second, enough to cover a full width in
				// animationDuration. With width 400 and 250 ms it is 1600, so 100 ms into a drag
				// the finger's travel is capped at 160 pixels.
				float pixelPerMillis = (width / (animationDuration / 1000f));
				long currentTimeamp = System.currentTimeMillis();
				float timeDelta = (currentTimeamp - scrollTimeamp);
				float pixelForTimeDelta = pixelPerMillis * (timeDelta / 1000f);
				float distanceTimeDelta = e1.getX() - e2.getX();
				if (distanceTimeDelta < -1 * pixelForTimeDelta) {
					distanceTimeDelta = -1 * pixelForTimeDelta;
				}
				if (distanceTimeDelta > pixelForTimeDelta) {
					distanceTimeDelta = pixelForTimeDelta;
				}
				// The result is also clamped to one width either way, so a slot never scrolls past
				// its neighbour's rest position.
				int offset = Math.round(curretnOffset + distanceTimeDelta);
				if (offset >= width) {
					offset = width;
				}
				if (offset <= -1 * width) {
					offset = -1 * width;
				}
				// All three slots get the same drag offset, each shifted by its own distance from
				// the current slot, so they move as one strip.
				singleView[0].setOffset(offset, 0, viewNumber);
				singleView[1].setOffset(offset, 0, viewNumber);
				singleView[2].setOffset(offset, 0, viewNumber);
			}
			return false;
		}

		/**
		 * A fling farther than MIN_MOVE switches items at once. Because processGesture clears
		 * isTouch and isDragging, onTouchEvent then skips its own snap for this gesture.
		 */
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1.getX() - e2.getX() > MIN_MOVE) {
				directionForScrollView = -1;
				moveNext();
			}
			if (e2.getX() - e1.getX() > MIN_MOVE) {
				directionForScrollView = 1;
				movePrevious();
			}
			return false;
		}

		/**
		 * A long press eases the current slot back to rest without changing the item.
		 */
		public void onLongPress(MotionEvent e) {
			direction = 0;
			processGesture();
		}

		public void onShowPress(MotionEvent e) {
		}

		public boolean onSingleTapUp(MotionEvent e) {
			direction = 0;
			return false;
		}
	}

	/**
	 * The width is recorded on every layout and used by drags, snapping and slot spacing; when the
	 * bounds change, all slots are placed again around the current one.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		width = r - l;
		if (changed) {
			singleView[0].setOffset(0, 0, viewNumber);
			singleView[1].setOffset(0, 0, viewNumber);
			singleView[2].setOffset(0, 0, viewNumber);
		}
	}

	/**
	 * The detector runs first, so a fling on ACTION_UP has already moved the gallery before the
	 * snap below is considered.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = galleryGestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			xPre = event.getX();
		}
		// A parent that takes the gesture sends ACTION_CANCEL instead: snap and restart the same way.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			float x = event.getX();
			// A release within MIN_MOVE pixels of the press counts as a tap on the current item;
			// itemClick must be set before the gallery is touched.
			if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(x - xPre) <= MIN_MOVE) {
				itemClick.click(position);
			}
			// After a touch or drag, the strip snaps to the nearer item: processScrollSnap picks
			// the direction and processGesture animates there.
			if (isTouch || isDragging) {
				processScrollSnap();
				processGesture();
			}
			isTouch = false;
			// Auto-advance resumes 3 seconds after the finger lifts or the gesture is cancelled.
			if (timer == null) {
				timer = new Timer();
			}
			timer.schedule(new AutoMove(), 3000, 3000);
		}
		return result;
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		if (adapter == null) {
			length = 0;
		} else {
			// length is the last index, so a null adapter, an empty adapter and a one-item adapter
			// all give 0.
			length = adapter.getCount() == 0 ? 0 : adapter.getCount() - 1;
		}
		position = 0;
		viewNumber = 0;
		// Slot 0 takes the first item, slot 1 the next item and slot 2 the previous one, which
		// after wrap-around is the last item.
		singleView[0].recycleView(position);
		singleView[1].recycleView(getNextPosition(position));
		singleView[2].recycleView(getPrevPosition(position));
		singleView[0].setOffset(0, 0, viewNumber);
		singleView[1].setOffset(0, 0, viewNumber);
		singleView[2].setOffset(0, 0, viewNumber);
	}

	/**
	 * Wraps from 0 to length; for example, with length 4, position 0 gives 4.
	 */
	private int getPrevPosition(int pos) {
		int prevPos = pos - 1;
		if (prevPos < 0) {
			prevPos = length;
		}
		return prevPos;
	}

	/**
	 * Wraps from length to 0; for example, with length 4, position 4 gives 0.
	 */
	private int getNextPosition(int pos) {
		int nextPost = pos + 1;
		if (nextPost > length) {
			nextPost = 0;
		}
		return nextPost;
	}

	private int getPrevViewNumber(int viewNumber) {
		return viewNumber == 0 ? 2 : viewNumber - 1;
	}

	private int getNextViewNumber(int viewNumber) {
		return viewNumber == 2 ? 0 : viewNumber + 1;
	}

	/**
	 * Gives the rest scroll for slot offsetView when toView is current. With width 400 and padding
	 * 5, the previous slot gets 405, which scrollTo uses to move its content left off-screen. The
	 * next slot gets -405, which moves it right, and the current slot gets 0.
	 */
	public int getViewOffset(int offsetView, int toView) {
		int offset = 0;
		offset = width + paddingWidth;
		if (offsetView == getPrevViewNumber(toView)) {
		} else if (offsetView == getNextViewNumber(toView)) {
			offset *= -1;
		} else {
			offset = 0;
		}
		return offset;
	}

	public void movePrevious() {
		direction = 1;
		processGesture();
	}

	public void moveNext() {
		direction = -1;
		processGesture();
	}

	/**
	 * Steps position once in direction with wrap-around, makes the neighbouring slot current and
	 * refills the opposite slot with the item beyond the new position, so both neighbours stay
	 * filled. For example, with length 4, position 0 and slot 0 current, moveNext makes slot 1
	 * current at position 1 and loads item 2 into slot 2. ic must be set, because it is called on
	 * every pass.
	 */
	private void processGesture() {
		int newViewNumber = viewNumber;
		int ops = 0;
		int opsIndex = 0;
		isTouch = false;
		isDragging = false;
		if (direction > 0) {
			newViewNumber = getPrevViewNumber(viewNumber);
			position = getPrevPosition(position);
			ops = getNextViewNumber(viewNumber);
			opsIndex = getPrevPosition(position);
		}
		if (direction < 0) {
			newViewNumber = getNextViewNumber(viewNumber);
			position = getNextPosition(position);
			ops = getPrevViewNumber(viewNumber);
			opsIndex = getNextPosition(position);
		}
		ic.change(position);

		if (newViewNumber != viewNumber) {
			viewNumber = newViewNumber;
			singleView[ops].recycleView(opsIndex);
		}
		// The animation runs even when direction is 0, so an unfinished drag eases back to rest.
		singleView[viewNumber].requestFocus();
		scrollAnimation.initAnimation(viewNumber);
		startAnimation(scrollAnimation);
		direction = 0;
	}

	/**
	 * Sets direction only when the current slot is scrolled at least width minus the snap border
	 * either way; otherwise direction stays 0 and processGesture eases the strip back.
	 */
	void processScrollSnap() {
		float snapBorder = width * snapBorderRatio;
		int extraOffset = width - (int) snapBorder;
		int currentOffset = singleView[viewNumber].getCurrentOffset();
		if (currentOffset <= (-1 * extraOffset)) {
			direction = 1;
		}
		if (currentOffset >= extraOffset) {
			direction = -1;
		}
	}

	private class ScrollAnimation extends Animation {
		private boolean isRunning = false;
		private int currentView = 0;
		private int initialOffset = 0;
		private int targetOffset = 0;
		private int distance = 0;

		public void initAnimation(int toView) {
			// If the previous animation is still running in the same direction, all slots first
			// jump to its end, so the new animation starts from a settled layout.
			if (currentView != toView) {
				if (isRunning) {
					int direction = toView == getPrevViewNumber(currentView) ? 1 : -1;
					int prevDirection = distance < 0 ? 1 : -1;
					if (direction == prevDirection) {
						singleView[0].setOffset(targetOffset, 0, currentView);
						singleView[1].setOffset(targetOffset, 0, currentView);
						singleView[2].setOffset(targetOffset, 0, currentView);
					}
				}
				currentView = toView;
			}
			initialOffset = singleView[currentView].getCurrentOffset();
			// getViewOffset of a slot against itself is 0, so the target is always the rest
			// position and distance is minus the current scroll.
			targetOffset = getViewOffset(currentView, currentView);
			distance = targetOffset - initialOffset;
			setDuration(animationDuration);
			setInterpolator(interpolator);
			isRunning = true;
		}

		// 按动画进度把三个视图一起移到目标位置
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			if (interpolatedTime > 1.0f) {
				interpolatedTime = 1.0f;
			}
			// The offset is linear in the interpolated time: starting at 300 with distance -300,
			// the halfway point gives 150.
			int newOffset = initialOffset + (int) (distance * interpolatedTime);
			int viewNumber = 0;
			for (viewNumber = 0; viewNumber < 3; viewNumber++) {
				if (distance != 0)
					singleView[viewNumber].setOffset(newOffset, 0, currentView);
			}
		}

		/**
		 * When the animation ends, the slots are pinned to the exact target. While a touch or drag
		 * is active, the animation reports itself finished, so further frames stop overwriting the
		 * finger's offset.
		 */
		public boolean getTransformation(long currentTime, Transformation outTransformation) {
			boolean isRunning = super.getTransformation(currentTime, outTransformation);
			if (!isRunning) {
				singleView[0].setOffset(targetOffset, 0, currentView);
				singleView[1].setOffset(targetOffset, 0, currentView);
				singleView[2].setOffset(targetOffset, 0, currentView);
				this.isRunning = false;
			} else if (isTouch || isDragging) {
				isRunning = false;
			}
			return isRunning;
		}
	}

	private class SingleView {
		private View view;
		private int viewNumber = 0;
		private LinearLayout linView;

		SingleView(int vn, FrameLayout parent) {
			viewNumber = vn;
			linView = new LinearLayout(context);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			linView.setLayoutParams(params1);
			parent.addView(linView);
		}

		/**
		 * Takes the slot's view out, lets the adapter fill or reuse it for position, then adds it
		 * back. An out-of-range position or a null adapter puts the old view back unchanged.
		 */
		public void recycleView(int position) {
			if (view != null)
				linView.removeView(view);
			if (adapter != null && position >= 0 && position <= length) {
				view = adapter.getView(position, view, linView);
			}
			if (view != null) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				linView.addView(view, params);
			}
		}

		/**
		 * x is the shared strip offset; adding this slot's rest offset relative to toView places
		 * the slot beside or on the current item.
		 */
		public void setOffset(int x, int y, int toView) {
			x += getViewOffset(viewNumber, toView);
			linView.scrollTo(x, y);
		}

		public int getCurrentOffset() {
			return linView.getScrollX();
		}

		public void requestFocus() {
			linView.requestFocus();
		}
	}

	public void setOnItemClick(OnItemClick itemClick) {
		this.itemClick = itemClick;
	}

	public static class RecommentAdapter extends BaseImageAdapter {
		private List<ArrayOfLabel> bills;
		private MyGallery gallery;
		private FrameLayout.LayoutParams layoutParams;
		private int gallerySize;

		public RecommentAdapter(List<ArrayOfLabel> bills, MyGallery gallery) {
			this.gallery = gallery;
			this.bills = bills;
			layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}

		/**
		 * Reports the largest int, so setAdapter sets length to Integer.MAX_VALUE - 1; getView
		 * maps each index onto bills with modulo.
		 */
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		public Object getItem(int id) {
			return id;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int index, View recycleView, ViewGroup par) {
			View view;
			if (recycleView != null) {
				view = recycleView;
			} else {
				view = new ImageView(MyGallery.context);
			}
			view.setLayoutParams(layoutParams);
			((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
			int position = index;
			if (position < 0) {
				position = gallerySize;
			}
			// Skips an empty list, which leaves the recycled or new image view without a picture.
			if (bills.size() > 0) {
				displayImage(MyGallery.context, bills.get(position % (bills.size())).getAdpic(), (ImageView) view, 3);
			}
			return view;
		}
	}

	public interface ItemChange {
		void change(int position);
	}

	public interface OnItemClick {
		void click(int position);
	}

	/**
	 * @param total
	 *            个数
	 * @param index
	 *            选中 0-总数
	 * @param dotNor
	 *            默认dot
	 * @param dotSel
	 *            选中dot
	 * @param dotWidth
	 *            dot大小
	 * @return
	 */
	public static Bitmap drawPoint(int total, int index, Context context, int dotNor, int dotSel, int dotWidth) {
		// Returns null when there is no context or when either drawable id is 0.
		if (context == null) {
			return null;
		}
		if (dotNor == 0 || dotSel == 0) {
			return null;
		}
		BitmapDrawable drawableDotNor = (BitmapDrawable) context.getResources().getDrawable(dotNor);
		BitmapDrawable drawableDotSel = (BitmapDrawable) context.getResources().getDrawable(dotSel);

		Bitmap bitmapDotNor = drawableDotNor.getBitmap();
		Bitmap bitmapDotSel = drawableDotSel.getBitmap();

		// Builds one row of total dots, each dotWidth wide. For example, total 3, index 1 and
		// dotWidth 20 give a 60x20 bitmap with the selected dot at x 20 and the others at 0 and
		// 40; an index outside 0..total-1 leaves every dot unselected.
		Bitmap bitmap = Bitmap.createBitmap(dotWidth * total, dotWidth, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int i = 0;
		for (int offset = 0; i < total; i++) {
			if (i == index) {
				canvas.drawBitmap(bitmapDotSel, offset, 0, null);
			} else {
				canvas.drawBitmap(bitmapDotNor, offset, 0, null);
			}
			offset += dotWidth;
		}
		return bitmap;

	}
}
