/*
 * Registers a new download unless a skip marker for its id is waiting in manager.apps, which is
 * then consumed. An insert returning zero or more caches the info, announces it with autoStart,
 * and starts it via resumeDownload with the silent and force flags. A negative result calls
 * removeRunning.
 */
package com.priravan.adssdk.control;

import com.priravan.adssdk.model.DownloadInfo;

class DownloadStartRunnable implements Runnable {
    final DownloadManager manager;
    private final DownloadInfo info;
    private final boolean autoStart;
    private final boolean silent;
    private final boolean force;

    DownloadStartRunnable(DownloadManager manager, DownloadInfo info, boolean autoStart, boolean silent,
            boolean force) {
        this.manager = manager;
        this.info = info;
        this.autoStart = autoStart;
        this.silent = silent;
        this.force = force;
    }

    @Override
    public void run() {
        if (manager.apps.contains(Long.valueOf(info.getAppId()))) {
            manager.apps.remove(Long.valueOf(info.getAppId()));
        } else if (manager.getDatabase().insert(info) >= 0L) {
            manager.insertCache(info, true, true);
            manager.notifyCreated(info, autoStart);
            manager.resumeDownload(info, silent, force);
        } else {
            manager.removeRunning(info.getAppId());
        }
    }
}
