/*
 * Completion hook that the queued tasks call after their Runnable has run.
 */
package com.priravan.adssdk.task;

public interface TaskCallback {
	void onFinished();
}
