/*
 * Callback contract through which download lifecycle changes (start, pause, resume, complete,
 * error) are reported with the affected DownloadInfo.
 */
package com.priravan.adssdk.control;

import com.priravan.adssdk.model.DownloadInfo;

public interface DownloadStateListener {

	/**
	 * 开始下载（初始）
	 */
	void onStart(DownloadInfo task);
	
	/**
	 * 暂停下载
	 */
	void onPause(DownloadInfo task);
	
	/**
	 * 继续下载
	 */
	void onResume(DownloadInfo task);
	/**
	 * 下载完成
	 */
	void onComplete(DownloadInfo task);
	
	/**
	 * 下载错误
	 */
	void onError(DownloadInfo task);
}
