/*
 * Process-wide map from app id to DownloadInfo. addDownload stores a record only if the id has
 * none yet and then starts a DownloadRemover for it, and removeDownload clears the entry so the id
 * can be added again.
 */
package com.priravan.adssdk.task;

import android.content.Context;

import com.priravan.adssdk.model.DownloadInfo;

import java.util.HashMap;
import java.util.Map;

public class DownloadTaskRegistry {
	private static DownloadTaskRegistry instance;
	private Context context;
	private Map tasks = new HashMap();

	private int pendingCount = 0;

	private DownloadTaskRegistry(Context context) {
		this.context = context;
	}

	/**
	 * The context from the first call is kept; contexts passed on later calls are ignored.
	 */
	public synchronized static DownloadTaskRegistry getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadTaskRegistry(context);
		}
		return instance;
	}

	/**
	 * 把一个下载任务加入管理器
	 * 
	 * @param downloadInfo
	 */
	public void addDownload(DownloadInfo downloadInfo) {

		synchronized (tasks) {
			// Lookup and insert happen under one lock, so two concurrent adds for the same id
			// start only one DownloadRemover.
			Object record = tasks.get(downloadInfo.getAppId());

			if (record == null) {
				tasks.put(downloadInfo.getAppId(), downloadInfo);
				new DownloadRemover(this,this.context, downloadInfo)
						.start();
			}

		}
	}

	/**
	 * 从downloadManager中删除这个任务
	 * 
	 * @param taskId
	 */
	public void removeDownload(long taskId) {
		synchronized (tasks) {
			tasks.remove(taskId);
		}
	}

	public DownloadInfo getDownload(long taskId) {
		// Returns null when no record exists for the id.
		return (DownloadInfo) tasks.get(taskId);
	}
}
