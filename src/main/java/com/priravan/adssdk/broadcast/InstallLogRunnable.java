/*
 * Wraps a LogRequest so the install receiver can post it to a task queue, where run sends it.
 */
package com.priravan.adssdk.broadcast;

import com.priravan.adssdk.net.request.LogRequest;

class InstallLogRunnable implements Runnable {
	final AzbootBootReceiver receiver;
	private final LogRequest task;

	InstallLogRunnable(AzbootBootReceiver receiver,LogRequest task) {
		this.receiver = receiver;
		this.task = task;
	}

	@Override
	public void run() {
		task.send();
	}

}
