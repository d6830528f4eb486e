/*
 * Download event contract: one created DownloadInfo, batches of ids for deletion and state
 * changes, and completed and total sizes for one id's progress.
 */
package com.priravan.adssdk.control;

import com.priravan.adssdk.model.DownloadInfo;

public interface DownloadListener {
    void onDownloadCreated(DownloadInfo info);

    void onDownloadDeleted(long[] ids);

    void onDownloadProgressed(long id, long completedSize, long totalSize);

    void onDownloadStateChanged(long[] ids, int state);
}
