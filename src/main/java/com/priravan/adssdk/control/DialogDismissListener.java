/*
 * Closes an ad dialog and, for most ad kinds, also finishes the activity that hosts it.
 */
package com.priravan.adssdk.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.priravan.adssdk.model.AdverInfo;

class DialogDismissListener implements View.OnClickListener {
	final AzadveriseControl control;
	private final Context context;
	private final AdverInfo adInfo;
	private final Dialog dialog;

	DialogDismissListener(AzadveriseControl control,
			Dialog dialog, AdverInfo adInfo, Context context) {
		this.control = control;
		this.dialog = dialog;
		this.adInfo = adInfo;
		this.context = context;
	}

	public void onClick(View view) {
		this.dialog.dismiss();
		// Ad type 6, or type 5 with banner type 3, keeps the host activity open; every other
		// combination finishes it.
		if ((this.adInfo.getAdType() == 6)
				|| ((this.adInfo.getAdType() == 5) && (this.adInfo
						.getBannerType() == 3)))
			return;
		// A non-Activity context cannot be finished, so in that case only the dialog closes.
		if ((this.context instanceof Activity))
			((Activity) this.context).finish();
	}
}
