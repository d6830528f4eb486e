/*
 * Serial singleton queue, type 0, for work posted as LowPriorityTask. post wraps a Runnable and an
 * optional callback and submits it, and the base class takes tasks in FIFO order through dequeue.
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
public class LowPriorityTaskQueue extends TaskQueue {

	private static LowPriorityTaskQueue instance;
	private LinkedList queue = new LinkedList();

	private LowPriorityTaskQueue() {
		TaskQueueManager.register(this);
	}

	private synchronized static LowPriorityTaskQueue getInstance() {
		if (instance == null) {
			instance = new LowPriorityTaskQueue();
		}
		return instance;
	}

	/**
	 * 投递一个任务， 并通过callback返回结果
	 *
	 * @param runnable
	 *            需要执行的任务
	 * @param callback
	 *            需要callback执行结果
	 */
	public synchronized static void post(Runnable runnable,
                                                    TaskCallback callback) {
		getInstance().submit(new LowPriorityTask(runnable, callback));
	}

	@Override
	public int getQueueType() {
		return 0;
	}

	@Override
	public boolean isSerial() {
		return true;
	}

	@Override
	protected boolean enqueue(QueuedTask task) {
		synchronized (queue) {
			// Unlike the other queues, enqueue accepts any QueuedTask without a type check.
			return queue.add(task);
		}
	}


	@Override
	public QueuedTask dequeue() {
		synchronized (queue) {
			// poll returns null when nothing is waiting.
			return (QueuedTask) queue.poll();
		}
	}

}
