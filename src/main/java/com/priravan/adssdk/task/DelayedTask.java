/*
 * Runs a Runnable at background priority, drops its key from DelayedTaskQueue's delayedIds when
 * done, then calls the optional callback. It can be matched by its Runnable instance or by its
 * key, and DelayedTaskQueue's id-based cancel relies on the key.
 */
package com.priravan.adssdk.task;

import android.os.Process;

import com.priravan.common.async.QueuedTask;

public class DelayedTask extends QueuedTask {

	Runnable task;
	private TaskCallback callback;

	@Override
	protected void onPostExecute(Object result) {
		onPostExecute((Void) result);
	}

	public DelayedTask(Runnable task, TaskCallback callback, long id) {
		this.task = task;
		this.callback = callback;
		key = id;
	}

	@Override
	protected Void doInBackground() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		task.run();
		return null;
	}

	protected void onPostExecute(Void result) {
		DelayedTaskQueue.getInstance().delayedIds.remove(key);
		if (callback != null) {
			callback.onFinished();
		}
	}

	@Override
	protected boolean matchesTask(Object... params) {
		
		// The inner parentheses group the two alternatives, so the first parameter matches if it
		// is the same Runnable or equals the key. For example, Long.valueOf(7) matches a task
		// created with id 7.
		return params != null && params.length > 0
				&& (params[0] instanceof Runnable
				&& (Runnable) params[0] == task || key.equals(params[0]));
	}

}
