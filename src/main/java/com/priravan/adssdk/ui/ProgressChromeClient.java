/*
 * Copies page-load progress into the web activity's progress bar. At 100 or above, it hides the
 * bar through the UI thread instead.
 */
package com.priravan.adssdk.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {

	final BaseWebActivity activity;
	
	ProgressChromeClient(BaseWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress < 100) {
			activity.progressBar.setProgress(newProgress);
		} else {
			activity.runOnUiThread(new HideProgressRunnable(this));
			
		}
	}

}
