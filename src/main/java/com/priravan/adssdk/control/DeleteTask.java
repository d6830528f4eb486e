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
		cache.lockTask(info.getDownloadedSize());
		if (cache.futureTasks.contains(info.getDownloadedSize())){
			cache.futureTasks.remove(info.getDownloadedSize());
			cache.unlockTask(info.getDownloadedSize());
			return;
		}
		if (future && !ControlTaskQueue.cancel(info.getDownloadedSize())) {
			cache.futureTasks.add(info.getDownloadedSize());
		}

		int affected = cache.getDatabase().deleteWhere("aid", Long.valueOf(info.getDownloadedSize()));
		if (affected >= 0) {
			cache.removeFromCache(info, true);
		}
		if (future) {
			cache.removeActiveId(info.getDownloadedSize());

			if (startNext) {
				cache.tryStartNext();
			}
		}
		cache.unlockTask(info.getDownloadedSize());
	}
}
