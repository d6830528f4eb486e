/*
 * Download notification phases that showDownloadState switches on; downloading also suppresses the
 * content text.
 */
package com.priravan.adssdk.control;

public enum NotificationState {
    start, downloading, sucess, fail, close
}
