/*
 * Adds page titles to the plain view adapter.
 */
package com.calnoto.utv.Adapter;

import android.view.View;

import java.util.List;

/**
 * 推荐页的 ViewPager 适配器，带页标题（供 PagerSlidingTabStrip 显示）。
 */
public class recommentViewPagerAdapter extends ViewPagerAdapter {
	private String[] titles;

	public recommentViewPagerAdapter(List<View> views, String[] titles) {
		super(views);
		this.titles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titles needs an entry for every view; a shorter array throws
		// ArrayIndexOutOfBoundsException.
		return titles[position];
	}
}
