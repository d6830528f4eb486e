package com.priravan.adssdk.control;

import com.priravan.adssdk.net.request.LogRequest;

class DownloadStepRunnable implements Runnable {

	final AzadveriseControl control;
	private final LogRequest task;

	DownloadStepRunnable(AzadveriseControl control, LogRequest task) {
		this.control = control;
		this.task = task;
	}

	@Override
	public void run() {
		task.send();
	}

}
