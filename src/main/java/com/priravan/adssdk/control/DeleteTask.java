package com.priravan.adssdk.control;

import com.priravan.adssdk.model.DownloadInfo;
import com.priravan.adssdk.task.ControlTaskQueue;

class DeleteTask implements Runnable {

	final DownloadCache cache;
	private final DownloadInfo info;
	private final boolean future;
	private final boolean startNext;
	
	DeleteTask(DownloadCache cache, DownloadInfo info, boolean future, boolean startNext) {
		this.cache = cache;
		this.info = info;
		this.future = future;
		this.startNext = startNext;
	}
	
	@Override
	public void run() {
		cache.lockTask(info.getAppId());
		if (cache.futureTasks.contains(info.getAppId())){
			cache.futureTasks.remove(info.getAppId());
			cache.unlockTask(info.getAppId());
			return;
		}
		if (future && !ControlTaskQueue.cancel(info.getAppId())) {
			cache.futureTasks.add(info.getAppId());
		}

		int affected = cache.getDatabase().deleteWhere("aid", Long.valueOf(info.getAppId()));
		if (affected >= 0) {
			cache.removeFromCache(info, true);
		}
		if (future) {
			cache.removeActiveId(info.getAppId());

			if (startNext) {
				cache.tryStartNext();
			}
		}
		cache.unlockTask(info.getAppId());
	}
}
