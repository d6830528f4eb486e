package com.android.content.view;

import android.content.Context;
import android.view.View;

import dorvetro.AdHelper;

class AnchorClickListener implements View.OnClickListener {
	final AnchorView anchorView;
	private final Context context;
	
	AnchorClickListener(AnchorView anchorView, Context context) {
		this.anchorView = anchorView;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		AdHelper.handleAnchorClick(this.context, false, anchorView.pressed);
	}
}
