/*
 * Handles a tap on the splash download picture: it starts the ad's download, opens the target
 * activity, marks the splash finished and closes both the activity and the cover dialog.
 */
package com.priravan.adssdk.ui;

import android.app.Dialog;
import android.view.View;

import com.priravan.adssdk.control.AzadveriseControl;

//点击下载图片的事件
class DownloadClickListener implements View.OnClickListener {
	final AdsSplshActivity activity;
	private final Dialog dialog;

	DownloadClickListener(AdsSplshActivity activity, Dialog cover) {
		this.activity = activity;
		dialog = cover;
	}

	@Override
	public void onClick(View v) {
		// Down types 1 and 3 download through the SDK; every other value goes to the market.
		if (1 != activity.adInfo.getDownType() && 3 != activity.adInfo.getDownType()) {
			AzadveriseControl.getInstance().startDownByMarket(activity, activity.adInfo);
		} else {
			AzadveriseControl.getInstance().startdownbySDK(activity, activity.adInfo, true);
		}
		
		activity.launchTargetActivity();
		activity.finished = true;
		activity.finish();
		dialog.dismiss();
	}
}
