/*
 * Marks one batch of downloads as state 3 and tears down a second batch. Each app id in active is
 * locked first. Ids with a skip marker in manager.apps are unlocked and dropped at once. The rest
 * stay locked to the very end, so the database write, cache updates, listener notice and the
 * cleanup of removed all run while they are held.
 */
package com.priravan.adssdk.control;

import com.priravan.adssdk.model.DownloadInfo;
import com.priravan.adssdk.task.ControlTaskQueue;

import java.util.Iterator;
import java.util.List;

class DownloadBatchDeleteRunnable implements Runnable {
    final DownloadManager manager;
    private final List removed;
    private final boolean notifyChange;
    private final List active;

    DownloadBatchDeleteRunnable(DownloadManager manager, List active, List removed, boolean notifyChange) {
        this.manager = manager;
        this.active = active;
        this.removed = removed;
        this.notifyChange = notifyChange;
    }

    @Override
    public void run() {
        // Filter deleted ones.
        for (int i = 0; i < active.size(); i++) {
            DownloadInfo info = (DownloadInfo) active.get(i);

            manager.lockId(info.getAppId());
            if ((manager.apps.contains(Long.valueOf(info.getAppId())))) {
                manager.apps.remove(Long.valueOf(info.getAppId()));
                manager.unlockId(info.getAppId());
                active.remove(info);
                // remove(info) shifts the next element into slot i, so i-- makes the loop check
                // it: with [a, b] and a marked, b moves to index 0 and is still examined.
                i--;
            }
        }
        long[] appIds = new long[active.size()];

        for (int i = 0; i < appIds.length; i++) {
            appIds[i] = ((DownloadInfo) active.get(i)).getAppId();
        }
        // The whole id array goes as a single parameter; cache and listeners change only when the
        // update reports a non-negative result.
        if (manager.getDatabase().updateIntColumn("download_state", 3, "aid", new Object[] { appIds }) >= 0) {
            Iterator iterator = active.iterator();

            while (iterator.hasNext()) {
                manager.updateCache((DownloadInfo) iterator.next(), 3, true, true);
            }

            manager.notifyStateChanged(appIds, 3);
        }

        Iterator iterator = removed.iterator();

        while (iterator.hasNext()) {
            // Each removed entry is cancelled in ControlTaskQueue and dropped via removeRunning;
            // with notifyChange set, startNextWaiting runs once per removed item.
            DownloadInfo ready = (DownloadInfo) iterator.next();

            ControlTaskQueue.cancel(ready.getAppId());
            manager.removeRunning(ready.getAppId());
            if (notifyChange) {
                manager.startNextWaiting();
            }
        }
        for (int i = 0; i < appIds.length; i++) {
            manager.unlockId(appIds[i]);
        }
    }
}
