package com.priravan.common.ui.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands a {@link SectionGridView}'s item clicks on with the grid's adjusted
 * position.
 */
class ItemClickWrapper implements AdapterView.OnItemClickListener {

	private final SectionGridView grid;
	private final AdapterView.OnItemClickListener listener;

	ItemClickWrapper(SectionGridView grid, AdapterView.OnItemClickListener listener) {
		this.grid = grid;
		this.listener = listener;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		listener.onItemClick(parent, view, grid.adjustPosition(position), id);
	}
}
