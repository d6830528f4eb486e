package com.priravan.adssdk.control;

import com.priravan.adssdk.model.DownloadInfo;
import com.priravan.adssdk.task.ControlTaskQueue;
import com.priravan.common.util.Logger;

class StartDownloadTask implements Runnable {

	final DownloadCache cache;
	private final DownloadInfo info;
	private final boolean future;
	private final boolean startNext;
	
	StartDownloadTask(DownloadCache cache, DownloadInfo info, boolean future, boolean startNext) {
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
		
		if (future) {
			if(!ControlTaskQueue.cancel(info.getAppId())){
				cache.futureTasks.add(info.getAppId());
				Logger.warn("add mFutureDownloadTasks :"+cache.futureTasks.size()+","+info.getAppName());
			}
		}
		
		int affected = cache.getDatabase().updateIntColumn("download_state", 3, "aid", new Object[] { info.getAppId() });
		if (affected >= 0) {
			cache.updateCacheState(info, 3, true, true);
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
