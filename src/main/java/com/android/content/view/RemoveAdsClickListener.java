/*
 * Shows AdHelper's dialog in the owner's context when the remove-ads button is tapped.
 */
package com.android.content.view;

import android.view.View;

import dorvetro.AdHelper;

class RemoveAdsClickListener implements View.OnClickListener {
	final AppRecommendView owner;

	RemoveAdsClickListener(AppRecommendView view) {
		this.owner = view;
	}

	public void onClick(View v) {
		AdHelper.showAdDialog(owner.getContext(), false, null);
	}
}
