package com.priravan.common.ui.widget;

/**
 * Receives the clicks on the views of a {@link MenuView}.
 */
public interface MenuClickListener {

	/**
	 * @param viewId
	 *            the id of the clicked view
	 */
	void onMenuClick(int viewId);
}
