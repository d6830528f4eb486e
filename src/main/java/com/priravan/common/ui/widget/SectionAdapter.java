package com.priravan.common.ui.widget;

import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * Adapter of a {@link SectionGridView}: it tells the grid its sections and
 * paints the grid's sticky header.
 */
public abstract class SectionAdapter extends BaseAdapter implements
		SectionIndexer, HeaderPainter {

	/**
	 * The grid showing this adapter, or null.
	 */
	protected SectionGridView gridView;

	public void setGridView(SectionGridView gridView) {
		this.gridView = gridView;
	}
}
