package com.priravan.common.ui.widget;

/**
 * Touch state of a {@link SectionGridView}.
 */
enum ScrollState {
	SCROLL, OVERSCROLL
}
