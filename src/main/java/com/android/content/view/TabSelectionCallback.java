/*
 * Per-button selection hook set by TabInitializer; TabSelectionRelay is the implementation wired
 * to each tab.
 */
package com.android.content.view;

public abstract interface TabSelectionCallback {
	public abstract void onTabSelected(boolean selected, TabButton button);
}
