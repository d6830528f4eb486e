/*
 * Callback through which download state changes reach listeners, with a flag that marks silent
 * downloads.
 */
package com.priravan.adssdk.control;

import com.priravan.adssdk.model.DownloadInfo;

/**
 * 下载回调接口
 *
 */
public interface DownloadCallback {

	public abstract void onStateChanged(int state, DownloadInfo info,
			boolean isSilentDownload);
}
