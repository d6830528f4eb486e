/*
 * Runs the same steps as DownloadCheckRunnable for one download. A skip marker in manager.apps is
 * consumed and ends the run. Otherwise the state is written to download_state, and a non-negative
 * result leads to cache, listener and resumeDownload calls; a failed write calls removeRunning.
 */
package com.priravan.adssdk.control;

import com.priravan.adssdk.model.DownloadInfo;

class DownloadRecheckRunnable implements Runnable {
    final DownloadManager manager;
    private final int state;
    private final DownloadInfo info;

    DownloadRecheckRunnable(DownloadManager manager, DownloadInfo info, int state) {
        this.manager = manager;
        this.info = info;
        this.state = state;
    }

    @Override
    public void run() {
        if ((manager.apps.contains(Long.valueOf(info.getAppId())))) {
            manager.apps.remove(Long.valueOf(info.getAppId()));
        } else if (manager.getDatabase().updateIntColumn("download_state", state, "aid", new Object[] { Long.valueOf(info
                .getAppId()) }) >= 0) {
            manager.updateCache(info, state, true, true);
            manager.notifyStateChanged(new long[] { info.getAppId() }, state);
            manager.resumeDownload(info, false, false);
        } else {
            manager.removeRunning(info.getAppId());
        }
    }
}
