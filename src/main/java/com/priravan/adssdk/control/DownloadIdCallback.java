/*
 * Receives an app or download id; the runnables here call onComplete before starting their own
 * work.
 */
package com.priravan.adssdk.control;

public interface DownloadIdCallback {
    void onComplete(long id);
}
