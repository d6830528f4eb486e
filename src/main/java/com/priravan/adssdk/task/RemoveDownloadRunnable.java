package com.priravan.adssdk.task;

class RemoveDownloadRunnable implements Runnable {

	final DownloadRemover remover;

	RemoveDownloadRunnable(DownloadRemover remover) {
		this.remover = remover;

	}

	@Override
	public void run() {
		remover.manager.removeDownload(remover.info.getAppId());
	}

}
