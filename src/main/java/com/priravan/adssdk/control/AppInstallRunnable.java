/*
 * Defers preparing one app's download: when run, it first reports the app's id to the optional
 * callback, then calls DownloadManager.prepareDownload with the stored silent flag and a fixed
 * false third argument.
 */
package com.priravan.adssdk.control;

import com.priravan.adssdk.model.AppInfo;

class AppInstallRunnable implements Runnable {
    final DownloadManager manager;
    private final boolean silent;
    private final DownloadIdCallback callback;
    private final AppInfo app;

    AppInstallRunnable(DownloadManager manager, DownloadIdCallback callback, AppInfo app, boolean silent) {
        this.manager = manager;
        this.callback = callback;
        this.app = app;
        this.silent = silent;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onComplete(app.getAppId());
        }
        manager.prepareDownload(app, silent, false);
    }
}
