/*
 * Singleton, non-serial queue of DelayedTask items. It also keeps, in a synchronized list, the ids
 * of tasks that were posted but have not finished, so isScheduled can answer by id and cancel can
 * remove by id. postDelayedWithCallback submits the task and then records its id, DelayedTask
 * removes the id after running, and removeById removes it on cancel.
 */
package com.priravan.adssdk.task;

import com.priravan.common.async.QueuedTask;
import com.priravan.common.async.TaskQueue;
import com.priravan.common.async.TaskQueueManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DelayedTaskQueue extends TaskQueue {

	private static DelayedTaskQueue instance;
	List delayedIds = Collections.synchronizedList(new ArrayList());

	private LinkedList queue=new LinkedList();

	private DelayedTaskQueue() {
		TaskQueueManager.register(this);
	}

	synchronized static DelayedTaskQueue getInstance() {
		if (instance == null) {
			instance = new DelayedTaskQueue();
		}
		return instance;
	}

	public synchronized static void postDelayed(Runnable runnable,
			long id) {
		postDelayedWithCallback(runnable, id, null);
	}

	public synchronized static void postDelayedWithCallback(Runnable runnable,
			long id, TaskCallback callback) {
		getInstance().submit(
				new DelayedTask(runnable, callback, id));
		// Id 0 is never recorded, so a task posted with 0 is never reported by isScheduled. An id
		// already present is not added again, so two pending tasks with the same id share one
		// entry.
		if (!getInstance().delayedIds.contains(id)&&id != 0) {
			getInstance().delayedIds.add(id);
		}
	}

	@Override
	public int getQueueType() {
		return 6;
	}

	@Override
	public boolean isSerial() {
		return false;
	}

	@Override
	protected boolean enqueue(QueuedTask task) {
		if (task instanceof DelayedTask) {
			synchronized (queue) {
				return queue.add((DelayedTask) task);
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

	public synchronized static boolean cancel(long id) {
		return getInstance().removeById(id);
	}

	/**
	 * Removes only the first waiting task with the id and returns at once. Only when no such task
	 * is waiting does it ask cancelMatching, which DelayedTask answers by comparing against its
	 * key.
	 */
	private boolean removeById(long id) {
		synchronized (queue) {
			for (Iterator iterator = queue.iterator(); iterator.hasNext();) {
				DelayedTask task = (DelayedTask) iterator.next();
				// The cast unboxes the key, so the comparison is by value; a key that is not a
				// Long makes the cast throw.
				if ((Long)task.key == id) {
					queue.remove(task);
					// task.key is an object, so remove(Object) runs rather than removal by index.
					getInstance().delayedIds.remove(task.key);
					return true;
				}
			}

			boolean cancelled = cancelMatching(false, Long.valueOf(id));
			if (cancelled) {
				// Long.valueOf selects the object overload of remove, not removal by index.
				getInstance().delayedIds.remove(Long.valueOf(id));
			}
			return cancelled;
		}
	}

	@Override
	public boolean isScheduled(Object id) {
		// Uses equals, so the caller must pass a Long; an Integer with the same value does not
		// match.
		return delayedIds.contains(id);
	}
}
