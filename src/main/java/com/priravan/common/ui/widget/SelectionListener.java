package com.priravan.common.ui.widget;

/**
 * Follows the selection of a {@link CarouselView}.
 */
public interface SelectionListener {

	void onItemSelected(int position);

	void onScrollEnded();
}
