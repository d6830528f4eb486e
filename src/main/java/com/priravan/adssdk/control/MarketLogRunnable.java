/*
 * Runnable that sends one LogRequest on whatever thread or executor runs it, keeping the network
 * call off the submitting thread.
 */
package com.priravan.adssdk.control;

import com.priravan.adssdk.net.request.LogRequest;

class MarketLogRunnable implements Runnable {

	final AzadveriseControl control;
	private final LogRequest task;

	MarketLogRunnable(AzadveriseControl control, LogRequest task) {
		this.control = control;
		this.task = task;
	}

	@Override
	public void run() {
		task.send();
	}

}
