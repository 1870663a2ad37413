package com.calnoto.utv.view;

/**
 * Describes an interface for a scroll indicator for scrolling widgets, such as
 * {@link ViewFlow} or {@link GalleryFlow}
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Binds this indicator to a {@link ViewFlow}.
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * Binds this indicator to a {@link GalleryFlow}
	 * 
	 * @param view
	 */
	public void setGalleryFlow(GalleryFlow view);

	/**
	 * Event handler for a scroll change.
	 * 
	 * @param h
	 *            scroll offset - horizontal.
	 * @param v
	 *            scroll offset - vertical
	 * @param oldh
	 *            previous h value.
	 * @param oldv
	 *            previous v value.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

}
