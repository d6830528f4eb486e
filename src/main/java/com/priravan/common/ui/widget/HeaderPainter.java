package com.priravan.common.ui.widget;

import android.view.View;

/**
 * Fills the sticky header of a {@link SectionGridView}.
 */
public interface HeaderPainter {

	/**
	 * @param header
	 *            the header view
	 * @param position
	 *            the position of the item under the header
	 * @param alpha
	 *            the header's opacity, 0 to 255
	 */
	void paintHeader(View header, int position, int alpha);
}
