/*
 * Restarts one download from scratch. After reporting the id to the optional callback, it sets the
 * looked-up DownloadInfo's last index to -1 and hands it to restartTask with the resume flag. Only
 * then does it clear the manager's taskPending flag.
 */
package com.priravan.adssdk.control;

import com.priravan.adssdk.model.DownloadInfo;

class DownloadResetRunnable implements Runnable {
    final DownloadManager manager;
    private final boolean resume;
    private final DownloadIdCallback callback;
    private final long id;

    DownloadResetRunnable(DownloadManager manager, DownloadIdCallback callback, long id, boolean resume) {
        this.manager = manager;
        this.callback = callback;
        this.id = id;
        this.resume = resume;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onComplete(id);
        }
        DownloadInfo app = manager.getDownloadInfo(id);
        app.setLastIndex(-1);

        manager.restartTask(app, resume);
        manager.taskPending.set(false);
    }
}
