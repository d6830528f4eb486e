/*
 * Finishes the ad dialog activity when the card's close button is tapped, which takes the whole
 * card down with it.
 */
package com.priravan.adssdk.ui.View;

import android.view.View;

import com.priravan.adssdk.ui.AdDialogActivity;

class DialogCloseListener implements View.OnClickListener {
	final DialogAdView dialogAdView;
	private final AdDialogActivity activity;

	DialogCloseListener(DialogAdView dialogAdView, AdDialogActivity adDialog) {
		this.dialogAdView = dialogAdView;
		this.activity = adDialog;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
