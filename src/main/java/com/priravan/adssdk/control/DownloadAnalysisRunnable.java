/*
 * Applies one state change to a download and saves its analysis record. A manager.apps entry for
 * the app id acts as a one-shot skip marker: it is removed and nothing else runs. Only the
 * download_state update's result decides between refreshing cache and listeners and resuming, or
 * calling removeRunning.
 */
package com.priravan.adssdk.control;

import com.priravan.adssdk.model.DownloadInfo;

class DownloadAnalysisRunnable implements Runnable {
    final DownloadManager manager;
    private final DownloadInfo info;
    private final int state;

    DownloadAnalysisRunnable(DownloadManager manager, DownloadInfo info, int state) {
        this.manager = manager;
        this.info = info;
        this.state = state;
    }

    @Override
    public void run() {
        if ((manager.apps.contains(Long.valueOf(info.getAppId())))) {
            manager.apps.remove(Long.valueOf(info.getAppId()));
        } else {
            int resultCode = manager.getDatabase().updateIntColumn("download_state", state, "aid", new Object[] { Long.valueOf(info
                    .getAppId()) });
            // Joins path, source position, activity id and extra index with semicolons, a null
            // path becoming empty: null, 3, 7, 0 gives ";3;7;0". This write runs whatever
            // resultCode turned out to be.
            manager.getDatabase().updateStringColumn(
                    "analysis",
                    (info.getAnalysisPath() == null ? "" : info.getAnalysisPath()) + ";" + info.getSrcPosition() + ";" + info.getActivityId() + ";"
                            + info.getExtraIndex(), "aid", new Object[] { info.getAppId() });

            if (resultCode >= 0) {
                manager.updateCache(info, state, true, true);
                manager.notifyStateChanged(new long[] { info.getAppId() }, state);
                manager.resumeDownload(info, false, false);
            } else {
                manager.removeRunning(info.getAppId());
            }
        }
    }
}
