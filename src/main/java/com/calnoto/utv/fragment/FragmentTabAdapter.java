/*
 * The constructor adds only the first fragment and starts listening; every other fragment is added
 * on its first check, and one transaction per check shows the chosen fragment and hides the rest
 * before the extra listener hears of it.
 */
package com.calnoto.utv.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 底部 RadioGroup 切换 Fragment：第 i 个按钮对应第 i 个 Fragment，显示选中的，隐藏其它。
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private List<Fragment> fragments;
	private RadioGroup rgs;
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		fragmentActivity.getSupportFragmentManager().beginTransaction().add(fragmentContentId, fragments.get(0)).commit();
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// The position among the group's children is the fragment index, so buttons and fragments
		// must be in the same order. A cleared check (-1) finds no view and gives -1, and a
		// position past the list returns early without calling the extra listener.
		int index = rgs.indexOfChild(rgs.findViewById(checkedId));
		if (index < 0 || index >= fragments.size()) {
			return;
		}
		Fragment fragment = fragments.get(index);
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		if (fragment.isAdded()) {
			// 已添加的页面再次显示时刷新一次（缓存大小、订阅状态、广告）
			fragment.onResume();
		} else {
			ft.add(fragmentContentId, fragment);
		}
		for (int i = 0; i < fragments.size(); i++) {
			if (i == index) {
				ft.show(fragments.get(i));
			} else {
				ft.hide(fragments.get(i));
			}
		}
		// commit schedules the transaction, so the extra listener may run before the fragments
		// change.
		ft.commit();
		if (onRgsExtraCheckedChangedListener != null) {
			onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
		}
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}
