package com.priravan.common.task;

import com.priravan.common.async.QueuedTask;

/**
 * 泛型任务：notifyFinished 即 onPostExecute，matches 即 matchesTask
 */
public abstract class AsyncTaskWrapper<Params, Progress, Result> extends QueuedTask {

	@Override
	protected abstract Result doInBackground();

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		notifyFinished((Result) result);
	}

	protected void notifyFinished(Result result) {
	}

	@Override
	protected boolean matchesTask(Object... params) {
		return matches(params);
	}

	protected abstract boolean matches(Object... params);
}
