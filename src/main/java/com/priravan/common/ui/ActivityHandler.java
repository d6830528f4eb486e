package com.priravan.common.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that forwards its messages to a {@link BaseActivity}.
 *
 */
class ActivityHandler extends Handler {

	/**
	 * Activity to send messages to.
	 */
	final BaseActivity activity;

	/**
	 * Creates a new handler.
	 * 
	 * @param activity
	 *            the parent activity
	 */
	ActivityHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		// Every message is passed on unchanged; the activity alone decides what each one means.
		activity.onHandleMessage(message);
	}
}
