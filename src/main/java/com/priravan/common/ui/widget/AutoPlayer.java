package com.priravan.common.ui.widget;

/**
 * Moves a {@link CarouselView} by its page size every
 * {@code autoPlayInterval} milliseconds.
 */
class AutoPlayer implements Runnable {

	private final CarouselView carousel;

	AutoPlayer(CarouselView carousel) {
		this.carousel = carousel;
	}

	void start() {
		stop();
		carousel.postDelayed(this, carousel.autoPlayInterval);
	}

	void pause() {
		stop();
	}

	void stop() {
		carousel.removeCallbacks(this);
	}

	public void run() {
		carousel.scrollToIndex(carousel.wrapPosition(carousel.selectedPosition, carousel.pageSize), true);
		start();
	}
}
