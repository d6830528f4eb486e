package com.priravan.common.async;

import com.priravan.common.task.TaskState;

import java.util.ArrayList;
import java.util.List;

public abstract class TaskQueue {

	final Object lock = new Object();
	/** 已被工作线程取出的任务 */
	final List<QueuedTask> running = new ArrayList<QueuedTask>();

	protected boolean submit(QueuedTask task) {
		if (!enqueue(task)) {
			return false;
		}
		synchronized (lock) {
			lock.notifyAll();
		}
		return true;
	}

	/**
	 * 取消已取出且匹配 params 的任务
	 * @param cancelRunning 是否也取消正在执行的任务
	 */
	protected boolean cancelMatching(boolean cancelRunning, Object... params) {
		boolean cancelled = false;
		synchronized (running) {
			for (QueuedTask task : running) {
				if ((cancelRunning || task.state == TaskState.PENDING)
						&& task.matchesTask(params)) {
					task.cancel();
					cancelled = true;
				}
			}
		}
		return cancelled;
	}

	public boolean isScheduled(Object id) {
		return false;
	}

	public abstract int getQueueType();

	/** 串行队列一次只执行一个任务 */
	public abstract boolean isSerial();

	protected abstract boolean enqueue(QueuedTask task);

	public abstract QueuedTask dequeue();
}
