/*
 * Builds the ad request at construction and sends it when run, so repeated runs send the same
 * request object.
 */
package com.priravan.adssdk.ui;

import com.priravan.adssdk.net.request.AdRequest;

class PreloadRunnable implements Runnable {
	
	final AdsSplshActivity activity;
	
	AdRequest loader;
	
	PreloadRunnable(AdsSplshActivity activity) {
		this.activity = activity;
		loader = new AdRequest(activity);
	}

	@Override
	public void run() {
		loader.send();
	}
}
