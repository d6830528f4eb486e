/*
 * Passes a banner tap to the activity's controller along with the banner info, then closes the
 * banner activity only when iswifi returns true.
 */
package com.priravan.adssdk.ui;

import android.view.View;

import com.priravan.adssdk.control.AzadveriseControl;

class BannerClickListener implements View.OnClickListener {

	final AdsbinnerActivity activity;

	BannerClickListener(AdsbinnerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.controller.adonclik(view, activity, activity.bannerInfo);
		if (AzadveriseControl.getInstance().iswifi(activity)) {
				activity.finish();
		}
	}

}
