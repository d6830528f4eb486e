/*
 * Posts a change-time message once a second until the splash countdown reaches zero, then finishes
 * the splash; the count itself is lowered by the handler, not here.
 */
package com.priravan.adssdk.ui;

class CountdownRunnable implements Runnable {
	
	final AdsSplshActivity activity;
	
	CountdownRunnable(AdsSplshActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (activity.countdownSeconds > 0) {
			try {
				Thread.sleep(1000);
				activity.timerHandler.obtainMessage(activity.CODE_CHANGE_TIME).sendToTarget();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		activity.finishSplash(true);
	}

}
