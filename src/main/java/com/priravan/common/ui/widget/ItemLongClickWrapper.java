package com.priravan.common.ui.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands a {@link SectionGridView}'s item long clicks on with the grid's
 * adjusted position.
 */
class ItemLongClickWrapper implements AdapterView.OnItemLongClickListener {

	private final SectionGridView grid;
	private final AdapterView.OnItemLongClickListener listener;

	ItemLongClickWrapper(SectionGridView grid, AdapterView.OnItemLongClickListener listener) {
		this.grid = grid;
		this.listener = listener;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return listener.onItemLongClick(parent, view, grid.adjustPosition(position), id);
	}
}
