/*
 * Serial singleton queue of CallbackTask items, registered with TaskQueueManager on first use.
 * post and postWithCallback wrap a Runnable in a CallbackTask and submit it, and the base class
 * drains the FIFO list through dequeue. isSerial returns true, marking this as the serial queue
 * its header describes.
 */
package com.priravan.adssdk.task;

import com.priravan.common.async.QueuedTask;
import com.priravan.common.async.TaskQueue;
import com.priravan.common.async.TaskQueueManager;

import java.util.LinkedList;

/**
 * 串行队列
 * 
 */
public class HighPriorityTaskQueue extends TaskQueue {

	private static HighPriorityTaskQueue instance;
	private LinkedList queue = new LinkedList();

	private HighPriorityTaskQueue() {
		TaskQueueManager.register(this);
	}

	private synchronized static HighPriorityTaskQueue getInstance() {
		if (instance == null) {
			instance = new HighPriorityTaskQueue();
		}
		return instance;
	}

	/**
	 * 投递一个任务 不关心要不要callback
	 * 
	 * @param runnable
	 */
	public synchronized static void post(Runnable runnable) {
		// With a null callback, CallbackTask skips notification once the work is done.
		postWithCallback(runnable, null);
	}

	/**
	 * 投递一个任务， 并通过callback返回结果
	 * 
	 * @param runnable
	 *            需要执行的任务
	 * @param callback
	 *            需要callback执行结果
	 */
	public synchronized static void postWithCallback(Runnable runnable,
			TaskCallback callback) {
		getInstance().submit(new CallbackTask(runnable, callback));
	}

	@Override
	public int getQueueType() {
		return 1;
	}

	@Override
	public boolean isSerial() {
		return true;
	}

	@Override
	protected boolean enqueue(QueuedTask task) {
		// Only CallbackTask instances are accepted; anything else returns false.
		if (task instanceof CallbackTask) {
			synchronized (queue) {
				return queue.add((CallbackTask) task);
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
