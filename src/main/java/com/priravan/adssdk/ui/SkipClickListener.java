/*
 * Handles the skip tap. Once the countdown has reached zero, it starts the app and closes the
 * splash; before that, it only clears the finished flag. The cover dialog is dismissed either way.
 */
package com.priravan.adssdk.ui;

import android.app.Dialog;
import android.view.View;

// 点击跳过
class SkipClickListener implements View.OnClickListener {
	final AdsSplshActivity activity;
	private final Dialog dialog;

	SkipClickListener(AdsSplshActivity activity, Dialog cover) {
		this.activity = activity;
		dialog = cover;
	}

	@Override
	public void onClick(View v) {
		if(activity.countdownSeconds<=0){
			activity.azstartapp();
			activity.finish();
		}else{			
			activity.finished = false;
		}
		dialog.dismiss();
	}
}
