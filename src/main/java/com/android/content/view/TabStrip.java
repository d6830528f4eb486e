/*
 * A horizontal container of TabButtons that holds the change listener and the tab array.
 * refreshTabs must be called after tabs are added; it posts TabInitializer, so the wiring happens
 * on a later pass of the message queue.
 */
package com.android.content.view;

import android.content.Context;
import android.widget.LinearLayout;

public class TabStrip extends LinearLayout {
	TabChangeCallback changeListener;
	TabButton tabs[];
	TabSelectionCallback tabListener;

	public TabStrip(Context context) {
		super(context);
	}

	protected void refreshTabs() {
		post(new TabInitializer(this));
	}

	public void setChangeListener(TabChangeCallback listener) {
		changeListener = listener;
	}
}
