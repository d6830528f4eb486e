package com.priravan.common.ui.widget;

/**
 * An indicator showing the selection of a {@link CarouselView}.
 */
public interface SelectionIndicator {
}
