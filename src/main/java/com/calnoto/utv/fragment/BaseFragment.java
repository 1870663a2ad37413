/*
 * Base for the app's fragments: onAttach keeps the host activity as mContext, and onCreateView
 * takes the root view from the subclass's initUI, fills dm with the screen's display metrics, then
 * calls initData. Subclasses can therefore rely on view, mContext and dm all being set when
 * initData runs.
 */
package com.calnoto.utv.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 类描述：碎片抽象类
 */
public abstract class BaseFragment extends Fragment {
    public Context mContext;
    public DisplayMetrics dm;
    public View view;

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = initUI(inflater);
        if (dm == null) {
            dm = new DisplayMetrics();
        }
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        initData();
        return view;

    }

    public View getRootView() {
        return view;
    }

    public abstract View initUI(android.view.LayoutInflater inflater);

    public abstract void initData();
}
