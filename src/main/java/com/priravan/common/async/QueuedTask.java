package com.priravan.common.async;

import com.priravan.common.task.TaskState;

public abstract class QueuedTask {

	/** 任务标识（如 appId），用于查找和取消 */
	public Object key;
	protected volatile TaskState state = TaskState.PENDING;

	/** 在工作线程执行 */
	protected abstract Object doInBackground();

	/** doInBackground 之后在主线程执行 */
	protected void onPostExecute(Object result) {
	}

	/** 任务被取消时代替 onPostExecute 在主线程执行 */
	protected void onCancelled() {
	}

	protected abstract boolean matchesTask(Object... params);

	public void cancel() {
		state = TaskState.CANCELLED;
	}

	public boolean isCancelled() {
		return state == TaskState.CANCELLED;
	}
}
