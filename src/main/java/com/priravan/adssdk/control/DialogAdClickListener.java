/*
 * Handles the download button of an ad dialog: it asks the control to start the ad's download
 * directly, then dismisses the dialog.
 */
package com.priravan.adssdk.control;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.priravan.adssdk.model.AdverInfo;

class DialogAdClickListener implements View.OnClickListener {
	final AzadveriseControl control;
	private final Context context;
	private final AdverInfo adInfo;
	private final Dialog dialog;

	DialogAdClickListener(AzadveriseControl control,
			Context context, AdverInfo adInfo, Dialog dialog) {
		this.control = control;
		this.context = context;
		this.adInfo = adInfo;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		// The dismiss comes second, so if downloadDirect throws, the dialog stays open.
		this.control.downloadDirect(this.context, this.adInfo);
		this.dialog.dismiss();
	}
}
