/*
 * Applies state 1 to the started list and state 2 to the paused list in two independent passes.
 * Each pass is a single database update over all its ids, then per-item cache updates and one
 * batched listener notice. Only the started list is filtered through the manager.apps skip
 * markers, and only it resumes downloads. No ids are locked here.
 */
package com.priravan.adssdk.control;

import com.priravan.adssdk.model.DownloadInfo;

import java.util.Iterator;
import java.util.List;

class DownloadBatchStateRunnable implements Runnable {
    final DownloadManager manager;
    private final List started;
    private final List paused;

    DownloadBatchStateRunnable(DownloadManager manager, List started, List paused) {
        this.manager = manager;
        this.started = started;
        this.paused = paused;
    }

    @Override
    public void run() {
        for (int i = 0; i < started.size(); i++) {
            DownloadInfo info = (DownloadInfo) started.get(i);
            if ((manager.apps.contains(Long.valueOf(info.getAppId())))) {
                manager.apps.remove(Long.valueOf(info.getAppId()));
                // Removing shifts the next item into index i, so i-- re-examines that slot before
                // the loop advances.
                started.remove(info);
                i--;
            }
        }

        long[] startIds = new long[started.size()];
        String[] startNames = new String[started.size()];

        for (int i = 0; i < startIds.length; i++) {
            startIds[i] = ((DownloadInfo) started.get(i)).getAppId();
            startNames[i] = ((DownloadInfo) started.get(i)).getAnalysisPath() + ";"
                    + ((DownloadInfo) started.get(i)).getSrcPosition() + "";
        }
        // On success each started download is cached as state 1 and resumed before listeners hear
        // of the batch; on failure every id goes to removeRunningIds.
        if (manager.getDatabase().updateIntColumn("download_state", 1, "aid", new Object[] { startIds }) >= 0) {

            Iterator iterator = started.iterator();
            while (iterator.hasNext()) {
                DownloadInfo recover = (DownloadInfo) iterator.next();

                manager.updateCache(recover, 1, true, true);
                manager.resumeDownload(recover, false, false);
            }

            manager.notifyStateChanged(startIds, 1);
        } else {
            manager.removeRunningIds(startIds);
        }

        long[] stopIds = new long[paused.size()];
        String[] stopNames = new String[paused.size()];

        for (int i = 0; i < stopIds.length; i++) {
            stopIds[i] = ((DownloadInfo) paused.get(i)).getAppId();
            stopNames[i] = ((DownloadInfo) paused.get(i)).getAnalysisPath() + ";"
                    + ((DownloadInfo) paused.get(i)).getSrcPosition() + "";
        }

        // A failed paused update leaves cache and listeners untouched and has no fallback.
        if (manager.getDatabase().updateIntColumn("download_state", 2, "aid", new Object[] { stopIds }) >= 0) {
            Iterator iterator = paused.iterator();
            while (iterator.hasNext()) {
                manager.updateCache((DownloadInfo) iterator.next(), 2, true, true);
            }
            manager.notifyStateChanged(stopIds, 2);
        }
    }
}
