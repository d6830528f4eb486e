/*
 * Close-button handler. It forwards the click to the owner's external listener, if any, then
 * always unregisters the owner's broadcast receiver.
 */
package com.android.content.view;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
	final AppRecommendView owner;

	ForwardClickListener(AppRecommendView view) {
		this.owner = view;
	}

	public void onClick(View v) {
		if (owner.externalClickListener != null)
			owner.externalClickListener.onClick(v);
		owner.unregisterDownloadReceiver();
	}
}
