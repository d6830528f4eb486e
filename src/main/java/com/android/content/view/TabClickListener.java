/*
 * Selects the tab on click only when it is not already selected, so repeat taps send no selection
 * callbacks.
 */
package com.android.content.view;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final TabButton owner;

    TabClickListener(TabButton owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
		if (!owner.selected)
			owner.setTabSelected(true);
	}
}
