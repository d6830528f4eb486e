/*
 * Callback pair for a primary and a secondary click on a view.
 */
package com.android.content.view;

import android.view.View;

public interface ActionCallback {
	public void onPrimaryClick(View view);
	public void onSecondaryClick(View view);
}
