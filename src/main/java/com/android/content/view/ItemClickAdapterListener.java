/*
 * Makes a tap anywhere on a list row act like a tap on that row's download button. The row is cast
 * to AppItemView, the type AppListAdapter.getView creates.
 */
package com.android.content.view;

import android.view.View;
import android.widget.AdapterView;

class ItemClickAdapterListener implements AdapterView.OnItemClickListener {
    final AppListAdapter adapter;

    ItemClickAdapterListener(AppListAdapter a) {
        this.adapter = a;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
		((AppItemView) view).downloadButton.performClick();
	}
}
