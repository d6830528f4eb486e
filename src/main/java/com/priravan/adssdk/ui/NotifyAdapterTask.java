/*
 * Refreshes the activity's listAdapter so its rows bind again; as a view update, it belongs on the
 * main thread.
 */
package com.priravan.adssdk.ui;

class NotifyAdapterTask implements Runnable {
	final AdDialogActivity activity;

	NotifyAdapterTask(AdDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		activity.listAdapter.notifyDataSetChanged();

	}
}
