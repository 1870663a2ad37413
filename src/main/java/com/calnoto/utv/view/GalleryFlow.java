package com.calnoto.utv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 可带 FlowIndicator 的图集（FlowIndicator.setGalleryFlow 的参数类型）。
 */
public class GalleryFlow extends Gallery {

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
