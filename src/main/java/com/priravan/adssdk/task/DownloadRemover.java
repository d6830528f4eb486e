/*
 * Holds a registry, a context and a DownloadInfo. start posts a RemoveDownloadRunnable built from
 * this object to the serial HighPriorityTaskQueue.
 */
package com.priravan.adssdk.task;

import android.content.Context;

import com.priravan.adssdk.model.DownloadInfo;

class DownloadRemover {

	private int state;
	private Context context;
	final DownloadTaskRegistry manager;

	DownloadInfo info;

	DownloadRemover(DownloadTaskRegistry manager, Context context, DownloadInfo info) {
		this.manager = manager;
		state = 1;
		this.info = info;
		this.context = context;
	}

	public void start() {
		HighPriorityTaskQueue.post(new RemoveDownloadRunnable(this));
	}
}
