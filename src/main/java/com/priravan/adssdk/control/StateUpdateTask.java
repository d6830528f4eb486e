package com.priravan.adssdk.control;

import com.priravan.adssdk.model.DownloadInfo;

class StateUpdateTask implements Runnable {

	final DownloadCache cache;
	private final DownloadInfo info;
	private final int state;
	
	StateUpdateTask(DownloadCache cache, DownloadInfo info, int state) {
		this.cache = cache;
		this.info = info;
		this.state = state;
	}
	
	@Override
	public void run() {
		if (cache.futureTasks.contains(info.getAppId())){
			cache.futureTasks.remove(info.getAppId());
		}else {
			int updated = cache.getDatabase().updateIntColumn("download_state", state, "aid", new Object[] { info.getAppId() });
			if (updated >= 0) {
				cache.updateCacheState(info, state, true, true);
				cache.resumeDownload(info, false, false);
			} else {
				cache.removeActiveId(info.getAppId());
			}
		}
	}
}
