package com.priravan.adssdk.task;

import android.content.Context;

import com.priravan.adssdk.model.DownloadInfo;

class DownloadStarter {

	private int state;
	private Context context;
	final DownloadTaskRegistry manager;

	DownloadInfo info;

	DownloadStarter(DownloadTaskRegistry manager, Context context, DownloadInfo info) {
		this.manager = manager;
		state = 1;
		this.info = info;
		this.context = context;
	}

	public void start() {
		HighPriorityTaskQueue.post(new DownloadStartRunnable(this));
	}
}
