/*
 * Singleton, non-serial queue for DelayedCallbackTask items, registered with TaskQueueManager when
 * first created. postDelayed and postDelayedWithCallback wrap a Runnable with an id and an
 * optional callback and submit it, and the base class drains the FIFO list through dequeue.
 * delayedIds is package-visible so a finished task can remove its own id.
 */
package com.priravan.adssdk.task;

import com.priravan.common.async.QueuedTask;
import com.priravan.common.async.TaskQueue;
import com.priravan.common.async.TaskQueueManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DelayedCallbackTaskQueue extends TaskQueue {

	private static DelayedCallbackTaskQueue instance;
	/**
	 * Read and changed by DelayedCallbackTask.onPostExecute.
	 */
	List delayedIds = new ArrayList();

	private LinkedList queue=new LinkedList();

	private DelayedCallbackTaskQueue() {
		TaskQueueManager.register(this);
	}

	synchronized static DelayedCallbackTaskQueue getInstance() {
		if (instance == null) {
			instance = new DelayedCallbackTaskQueue();
		}
		return instance;
	}

	public synchronized static void postDelayed(Runnable runnable,
                                                long id) {
		// A null callback means nothing is notified when the task finishes.
		postDelayedWithCallback(runnable, id, null);
	}

	public synchronized static void postDelayedWithCallback(Runnable runnable,
                                                            long id, TaskCallback callback) {
		getInstance().submit(
				new DelayedCallbackTask(runnable, callback, id));
	}

	@Override
	public int getQueueType() {
		// Type 1, the same value HighPriorityTaskQueue returns.
		return 1;
	}

	@Override
	public boolean isSerial() {
		return false;
	}

	@Override
	protected boolean enqueue(QueuedTask task) {
		// Other task types are refused with false.
		if (task instanceof DelayedCallbackTask) {
			synchronized (queue) {
				return queue.add((DelayedCallbackTask) task);
			}
		} else {
			return false;
		}
	}

	@Override
	public QueuedTask dequeue() {
		synchronized (queue) {
			return (QueuedTask) queue.poll();
		}
	}
}
