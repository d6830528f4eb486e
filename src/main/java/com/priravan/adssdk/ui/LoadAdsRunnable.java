/*
 * Caches ad images when run: pictures 1 and 2 of the splash ad, picture 1 of the banner and pop
 * ads, then the icons of the list from getreclist.
 */
package com.priravan.adssdk.ui;

import com.priravan.adssdk.control.AzadveriseControl;

class LoadAdsRunnable implements Runnable {
	
	final AdsSplshActivity activity;
	
	LoadAdsRunnable(AdsSplshActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.cacheAdImage(activity.adInfo, 1);
		activity.cacheAdImage(activity.adInfo, 2);
		activity.cacheAdImage( AzadveriseControl.getInstance().getBannerInfo(), 1);
		activity.cacheAdImage( AzadveriseControl.getInstance().getPopInfo(), 1);
		activity.cacheAppIcons(AzadveriseControl.getInstance().getreclist(activity));
	}
}
