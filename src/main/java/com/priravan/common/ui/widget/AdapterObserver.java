package com.priravan.common.ui.widget;

import android.database.DataSetObserver;

/**
 * Lays a {@link CarouselView} out again when its adapter's data change.
 */
class AdapterObserver extends DataSetObserver {

	private final CarouselView carousel;

	AdapterObserver(CarouselView carousel) {
		this.carousel = carousel;
	}

	@Override
	public void onChanged() {
		carousel.markDirty();
	}

	@Override
	public void onInvalidated() {
		carousel.markDirty();
	}
}
