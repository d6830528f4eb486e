/*
 * Removes the web activity's progress bar from the layout; it is posted to the UI thread once the
 * page reports full progress.
 */
package com.priravan.adssdk.ui;

import android.view.View;

class HideProgressRunnable implements Runnable {
	
	final ProgressChromeClient chromeClient;

	HideProgressRunnable(ProgressChromeClient chromeClient) {
		this.chromeClient = chromeClient;
	}
	
	@Override
	public void run() {
		chromeClient.activity.progressBar.setVisibility(View.GONE);
	}
}
