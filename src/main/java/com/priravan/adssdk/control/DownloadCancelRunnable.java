/*
 * Cancels one download under its id lock, setting its stored state to 3. An existing skip marker
 * in manager.apps is consumed and ends the run. When pause is set but ControlTaskQueue cannot
 * cancel the queued task, a new marker is added so a later runnable for that id skips itself.
 */
package com.priravan.adssdk.control;

import com.priravan.adssdk.model.DownloadInfo;
import com.priravan.adssdk.task.ControlTaskQueue;

class DownloadCancelRunnable implements Runnable {
    final DownloadManager manager;
    private final boolean remove;
    private final DownloadInfo info;
    private final boolean pause;

    DownloadCancelRunnable(DownloadManager manager, DownloadInfo info, boolean pause, boolean remove) {
        this.manager = manager;
        this.info = info;
        this.pause = pause;
        this.remove = remove;
    }

    @Override
    public void run() {
        manager.lockId(info.getAppId());

        if ((manager.apps.contains(Long.valueOf(info.getAppId())))) {
            manager.apps.remove(Long.valueOf(info.getAppId()));
            manager.unlockId(info.getAppId());
            return;
        }
        if ((pause) && (!ControlTaskQueue.cancel(info.getAppId()))) {
            manager.apps.add(Long.valueOf(info.getAppId()));
        }
        if (manager.getDatabase().updateIntColumn("download_state", 3, "aid", new Object[] { Long.valueOf(info
                .getAppId()) }) >= 0) {
            manager.updateCache(info, 3, true, true);
            manager.notifyStateChanged(new long[] { info.getAppId() }, 3);
        }
        // Only a pause run clears the running entry, and startNextWaiting also needs remove; the
        // lock is released last on every path.
        if (pause) {
            manager.removeRunning(info.getAppId());
            if (remove) {
                manager.startNextWaiting();
            }
        }
        manager.unlockId(info.getAppId());
    }
}
