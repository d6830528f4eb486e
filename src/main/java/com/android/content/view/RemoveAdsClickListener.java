package com.android.content.view;

import android.view.View;

import dorvetro.AdHelper;

class RemoveAdsClickListener implements View.OnClickListener {
	final AppRecommendView owner;

	RemoveAdsClickListener(AppRecommendView view2) {
		this.owner = view2;
	}

	public void onClick(View v) {
		AdHelper.showAdDialog(owner.getContext(), false, null);
	}
}
