package com.priravan.common.ui.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands a {@link SectionGridView}'s item selections on with the grid's
 * adjusted position.
 */
class ItemSelectedWrapper implements AdapterView.OnItemSelectedListener {

	private final SectionGridView grid;
	private final AdapterView.OnItemSelectedListener listener;

	ItemSelectedWrapper(SectionGridView grid, AdapterView.OnItemSelectedListener listener) {
		this.grid = grid;
		this.listener = listener;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		listener.onItemSelected(parent, view, grid.adjustPosition(position), id);
	}

	public void onNothingSelected(AdapterView<?> parent) {
		listener.onNothingSelected(parent);
	}
}
