/*
 * Reports a tap on the floating ad to the controller with code 5, then hides the root layout; the
 * window stays attached, only invisible.
 */
package com.priravan.adssdk.ui;

import android.view.View;

import com.priravan.adssdk.control.AzadveriseControl;

class FloatingClickListener implements View.OnClickListener {

	final FloatingAdWindow window;
	
	FloatingClickListener(FloatingAdWindow window) {
		this.window = window;
	}
	
	@Override
	public void onClick(View v) {
		AzadveriseControl.getInstance().adonclik(v, window.context, 5);
		window.rootLayout.setVisibility(View.INVISIBLE);
	}
}
