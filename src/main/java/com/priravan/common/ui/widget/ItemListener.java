package com.priravan.common.ui.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Receives the taps on the items of a {@link CarouselView}.
 */
public interface ItemListener {

	/**
	 * @param e
	 *            the tap, or null when the item was clicked with a key
	 */
	void onItemClick(int position, View v, MotionEvent e);
}
