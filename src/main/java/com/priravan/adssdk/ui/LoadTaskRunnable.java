package com.priravan.adssdk.ui;

import com.priravan.adssdk.net.request.LogRequest;

class LoadTaskRunnable implements Runnable {
	
	final AdsSplshActivity activity;
	private final LogRequest task;
	
	LoadTaskRunnable(AdsSplshActivity activity, LogRequest task) {
		this.activity = activity;
		this.task = task;
	}
	
	@Override
	public void run() {
		task.send();
	}
}
