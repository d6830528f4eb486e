/*
 * Runs a Runnable at the lowest thread priority, then calls the optional callback. matchesTask
 * always returns false, so no parameters can single out one of these tasks.
 */
package com.priravan.adssdk.task;

import android.os.Process;

import com.priravan.common.async.QueuedTask;

class LowPriorityTask extends QueuedTask {

	private final Runnable task;
	private final TaskCallback callback;

	LowPriorityTask(Runnable task, TaskCallback callback) {
		this.task = task;
		this.callback = callback;
	}

	@Override
	protected void onPostExecute(Object result) {
		onPostExecute((Void) result);
	}

	@Override
	protected Void doInBackground() {
		// THREAD_PRIORITY_LOWEST is below the background priority the other task classes use.
		Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
		task.run();
		return null;
	}

	protected void onPostExecute(Void result) {
		if (callback != null) {
			callback.onFinished();
		}
	}

	@Override
	protected boolean matchesTask(Object... params) {
		return false;
	}

}
