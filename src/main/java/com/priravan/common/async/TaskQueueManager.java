package com.priravan.common.async;

import android.os.Handler;
import android.os.Looper;

import com.priravan.common.task.TaskState;
import com.priravan.common.util.Logger;

/**
 * 为每个队列启动工作线程：串行队列一个，其余 PARALLEL_WORKERS 个
 */
public class TaskQueueManager {

	private static final int PARALLEL_WORKERS = 5;

	public static void register(final TaskQueue queue) {
		int count = queue.isSerial() ? 1 : PARALLEL_WORKERS;
		for (int i = 0; i < count; i++) {
			Thread worker = new Thread("TaskQueue-" + queue.getQueueType() + "-" + i) {
				@Override
				public void run() {
					while (true) {
						execute(queue, take(queue));
					}
				}
			};
			worker.setDaemon(true);
			worker.start();
		}
	}

	private static QueuedTask take(TaskQueue queue) {
		synchronized (queue.lock) {
			QueuedTask task;
			while ((task = queue.dequeue()) == null) {
				try {
					queue.lock.wait();
				} catch (InterruptedException e) {
					// 继续等待
				}
			}
			synchronized (queue.running) {
				queue.running.add(task);
			}
			return task;
		}
	}

	private static void execute(TaskQueue queue, final QueuedTask task) {
		Object result = null;
		try {
			boolean run;
			synchronized (task) {
				run = !task.isCancelled();
				if (run) {
					task.state = TaskState.RUNNING;
				}
			}
			if (run) {
				result = task.doInBackground();
			}
		} catch (RuntimeException e) {
			Logger.error(e);
		} finally {
			synchronized (queue.running) {
				queue.running.remove(task);
			}
		}
		final Object done = result;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (task.isCancelled()) {
					task.onCancelled();
				} else {
					task.state = TaskState.FINISHED;
					task.onPostExecute(done);
				}
			}
		});
	}
}
