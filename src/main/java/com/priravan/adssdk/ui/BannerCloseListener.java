/*
 * Closes the banner activity when its close view is tapped, with no other side effect.
 */
package com.priravan.adssdk.ui;

import android.view.View;

class BannerCloseListener implements View.OnClickListener {

	final AdsbinnerActivity activity;

	BannerCloseListener(AdsbinnerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		activity.finish();
	}
}
