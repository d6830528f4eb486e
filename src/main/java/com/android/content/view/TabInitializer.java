/*
 * Runs after tabs are added. It numbers each TabButton child by its child position, stores them in
 * the strip's tabs array and gives each one the same TabSelectionRelay. Children that are not
 * TabButtons are skipped but still count toward childIndex.
 */
package com.android.content.view;

import android.view.View;

import java.util.ArrayList;

class TabInitializer implements Runnable {
    final TabStrip owner;

    TabInitializer(TabStrip owner) {
        this.owner = owner;
    }

    public void run() {
		int c = owner.getChildCount();
		ArrayList list = new ArrayList();
		for (int i = 0; i < c; i++) {
			View v = owner.getChildAt(i);
			if (v instanceof TabButton) {
				TabButton tab = (TabButton) v;
				tab.childIndex = i;
				list.add(tab);
			}
		}
		owner.tabs = ((TabButton[]) list.toArray(new TabButton[list.size()]));
		owner.tabListener = new TabSelectionRelay(this);
		for (int i = 0; i < owner.tabs.length; i++) {
			owner.tabs[i].setSelectionListener(owner.tabListener);
		}
	}
}
