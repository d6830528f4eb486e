/*
 * Receives tab selections forwarded from a TabStrip. AppRecommendView implements it to move its
 * pager.
 */
package com.android.content.view;

public abstract interface TabChangeCallback {
	public abstract void onTabSelected(boolean selected, TabButton button);
}
