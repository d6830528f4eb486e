package com.priravan.common.ui.widget;

import android.widget.Scroller;

/**
 * Animates the scrolls and flings of a {@link CarouselView}: each frame hands
 * the distance moved to {@link CarouselView#selectPosition(int)}. A fling
 * ends by centering the current item, a scroll by notifying its end.
 */
class FlingScroller implements Runnable {

	private static final int FRAME_DELAY = 16;

	private final CarouselView carousel;

	final Scroller scroller;

	private int lastX;

	private boolean flinging;

	FlingScroller(CarouselView carousel) {
		this.carousel = carousel;
		scroller = new Scroller(carousel.getContext());
	}

	/**
	 * Moves the items by {@code offset} pixels.
	 */
	void startScroll(int offset) {
		stop(false);
		scroller.startScroll(0, 0, offset, 0, carousel.animationDuration);
		carousel.post(this);
	}

	/**
	 * Flings the items; a positive velocity (pixels per second) moves them
	 * left.
	 */
	void fling(int velocity) {
		stop(false);
		flinging = true;
		scroller.fling(0, 0, -velocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
		carousel.post(this);
	}

	/**
	 * Stops the running animation.
	 * 
	 * @param notify
	 *            whether to notify the end of the scroll
	 */
	void stop(boolean notify) {
		carousel.removeCallbacks(this);
		scroller.forceFinished(true);
		lastX = 0;
		flinging = false;
		if (notify) {
			carousel.notifyScrollEnded();
		}
	}

	void forceFinish(boolean notify) {
		stop(notify);
	}

	public void run() {
		if (scroller.computeScrollOffset()) {
			int x = scroller.getCurrX();
			carousel.selectPosition(x - lastX);
			lastX = x;
			carousel.postDelayed(this, FRAME_DELAY);
		} else if (flinging) {
			flinging = false;
			carousel.scrollToCurrent(true);
		} else {
			carousel.notifyScrollEnded();
		}
	}
}
