/*
 * Changes flags on RecommendAct that its timer reads on every touch, and always passes the event
 * on to Gallery so dragging still scrolls.
 */
package com.calnoto.utv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 首页广告图集：手指按住时暂停 RecommendAct 的自动翻页，松开约 1.5 秒后由其计时线程恢复。
 */
public class GuideGallery extends Gallery {
	private RecommendAct activity;

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(RecommendAct activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without an activity set, or before it has created timeTaks, touches change nothing.
		if (activity != null && activity.timeTaks != null) {
			// 按下、移动时暂停；抬起后 timeFlag 置 false，计时线程下一次检查时恢复自动翻页
			activity.timeTaks.timeCondition = false;
			int action = event.getAction();
			activity.timeFlag = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		}
		return super.onTouchEvent(event);
	}
}
