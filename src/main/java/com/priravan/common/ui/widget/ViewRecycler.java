package com.priravan.common.ui.widget;

import android.view.View;

import java.util.LinkedList;

/**
 * Keeps the views a {@link CarouselView} no longer shows for reuse.
 */
class ViewRecycler {

	private final LinkedList views = new LinkedList();

	void recycle(View view) {
		if (view != null) {
			views.addFirst(view);
		}
	}

	/**
	 * @return a recycled view or null
	 */
	View obtain() {
		return views.isEmpty() ? null : (View) views.removeFirst();
	}
}
