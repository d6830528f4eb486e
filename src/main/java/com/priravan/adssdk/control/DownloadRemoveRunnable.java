/*
 * When run, reports its id to the optional callback, then passes the DownloadInfo the manager
 * returns for that id to resumePausedTask.
 */
package com.priravan.adssdk.control;

import com.priravan.adssdk.model.DownloadInfo;

class DownloadRemoveRunnable implements Runnable {
    final DownloadManager manager;
    private final DownloadIdCallback callback;
    private final long id;

    DownloadRemoveRunnable(DownloadManager manager, DownloadIdCallback callback, long id) {
        this.manager = manager;
        this.callback = callback;
        this.id = id;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onComplete(id);
        }
        DownloadInfo app = manager.getDownloadInfo(id);
        manager.resumePausedTask(app);
    }
}
