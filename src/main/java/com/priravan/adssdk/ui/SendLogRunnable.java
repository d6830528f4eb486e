/*
 * Sends a prepared log request when run, so the send can be handed to any thread or executor as a
 * Runnable.
 */
package com.priravan.adssdk.ui;

import com.priravan.adssdk.net.request.LogRequest;

class SendLogRunnable implements Runnable {
	
	final AdsSplshActivity activity;
	private final LogRequest request;
	
	SendLogRunnable(AdsSplshActivity activity, LogRequest request) {
		this.activity = activity;
		this.request = request;
	}
	
	@Override
	public void run() {
		request.send();
	}
}
