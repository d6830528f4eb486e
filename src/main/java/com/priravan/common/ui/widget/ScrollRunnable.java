package com.priravan.common.ui.widget;

/**
 * Scrolls a {@link SectionGridView} back from an overscroll, a frame at a
 * time.
 */
class ScrollRunnable implements Runnable {

	private final SectionGridView grid;

	ScrollRunnable(SectionGridView grid) {
		this.grid = grid;
	}

	public void run() {
		if (grid.scroller.computeScrollOffset()) {
			grid.scrollTo(0, grid.scroller.getCurrY());
			grid.invalidateParent();
			grid.handler.post(this);
		}
		grid.updateHeader();
	}
}
