package com.priravan.common.ui.widget;

import android.view.View;

/**
 * Supplies the views a {@link RandomLayout} places.
 */
public interface RandomAdapter {

	int getCount();

	/**
	 * @param convertView
	 *            a recycled view to reuse, or null
	 */
	View getView(int position, View convertView);
}
