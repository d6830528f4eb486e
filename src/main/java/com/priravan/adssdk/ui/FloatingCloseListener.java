/*
 * Hides the floating ad's root layout on tap; the view stays added to the window manager.
 */
package com.priravan.adssdk.ui;

import android.view.View;

class FloatingCloseListener implements View.OnClickListener {

	final FloatingAdWindow window;
	
	FloatingCloseListener(FloatingAdWindow window) {
		this.window = window;
	}

	@Override
	public void onClick(View arg0) {
		window.rootLayout.setVisibility(View.INVISIBLE);
	}

}
