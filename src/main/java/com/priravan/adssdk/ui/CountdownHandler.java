/*
 * For each message carrying the activity's change-time code, shows the remaining seconds and then
 * lowers the count by one, on the handler's looper thread.
 */
package com.priravan.adssdk.ui;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {

	final AdsSplshActivity activity;

	CountdownHandler(AdsSplshActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (activity.CODE_CHANGE_TIME == msg.what) {
			activity.countdownText.setText(activity.countdownSeconds + "");
			activity.countdownSeconds--;
		}
	}

}
