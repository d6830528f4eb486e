package com.priravan.adssdk.task;

class DownloadStartRunnable implements Runnable {

	final DownloadStarter starter;

	DownloadStartRunnable(DownloadStarter starter) {
		this.starter = starter;

	}

	@Override
	public void run() {
		starter.manager.removeDownload(starter.info.getAppId());
	}

}
