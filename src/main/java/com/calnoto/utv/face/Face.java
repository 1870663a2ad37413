/*
 * Common view of a face: its kind, its match text and its image.
 */
package com.calnoto.utv.face;

import android.graphics.drawable.Drawable;

public interface Face {
	public FaceType getFaceType();
	public String getFaceName();
	public Drawable getFaceDrawable();
}
