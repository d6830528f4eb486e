package com.priravan.common.ui.widget;

/**
 * Lays a {@link CarouselView} out again from its own thread.
 */
class RelayoutRunnable implements Runnable {

	private final CarouselView carousel;

	RelayoutRunnable(CarouselView carousel) {
		this.carousel = carousel;
	}

	public void run() {
		carousel.requestLayout();
		carousel.invalidate();
	}
}
