/*
 * Maps a position from 0 to 3 to a RecommentFragment, UtvFragment, SubscribeFragment or
 * MoreFragment. Nothing is cached, so every call builds a fresh instance.
 */
package com.calnoto.utv.fragment;

import android.support.v4.app.Fragment;

/**
 * 类描述：  获取Fragment工厂
 */
public class FragmentFactory {
    public static Fragment getInstanceByIndex(int index) {
        Fragment fragment = null;
        switch (index) {
            case 0:
                RecommentFragment recommenFragment = null;
                if (recommenFragment == null) {
                    recommenFragment = new RecommentFragment();
                }
                fragment = recommenFragment;
                break;
            case 1:
                Fragment utvFragment = null;
                if (utvFragment == null) {
                    // UtvFragment and MoreFragment are built through their newInstance factories,
                    // the other two through plain constructors.
                    utvFragment = UtvFragment.newInstance();
                }
                fragment = utvFragment;
                break;
            case 2:
                SubscribeFragment subscribeFragment = null;
                if (subscribeFragment == null) {
                    subscribeFragment = new SubscribeFragment();
                }
                fragment = subscribeFragment;
                break;
            case 3:
                Fragment moreFragment = null;
                if (moreFragment == null) {
                    moreFragment = MoreFragment.newInstance();
                }
                fragment = moreFragment;
                break;


        }
        // An index outside 0 to 3 matches no case, so null is returned and the caller must handle
        // it.
        return fragment;
    }
}
