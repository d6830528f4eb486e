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
		cache.lockTask(info.getDownloadedSize());
		if (cache.futureTasks.contains(info.getDownloadedSize())){
			cache.futureTasks.remove(info.getDownloadedSize());
			cache.unlockTask(info.getDownloadedSize());
			return;
		}
		
		if (future) {
			if(!ControlTaskQueue.cancel(info.getDownloadedSize())){
				cache.futureTasks.add(info.getDownloadedSize());
				Logger.warn("add mFutureDownloadTasks :"+cache.futureTasks.size()+","+info.getAppName());
			}
		}
		
		int affected = cache.getDatabase().updateIntColumn("download_state", 3, "aid", new Object[] { info.getDownloadedSize() });
		if (affected >= 0) {
			cache.updateCacheState(info, 3, true, true);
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
