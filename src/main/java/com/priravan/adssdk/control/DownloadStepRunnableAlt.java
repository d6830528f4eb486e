package com.priravan.adssdk.control;

import com.priravan.adssdk.net.request.LogRequest;

class DownloadStepRunnableAlt implements Runnable {

	final AzadveriseControl control;
	private final LogRequest task;

	DownloadStepRunnableAlt(AzadveriseControl control, LogRequest task) {
		this.control = control;
		this.task = task;
	}

	@Override
	public void run() {
		task.send();
	}

}
