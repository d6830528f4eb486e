/*
 * Runs named tasks on a shared pool of three background threads. The static execute method reaches
 * one lazily created instance and wraps each request in a TaskRunnable, so at most three tasks run
 * at once and the rest wait in the pool's queue.
 */
package dorvetro;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
	private static TaskExecutor instance = null;
	/**
	 * Pool threads are not daemon threads and the pool is never shut down here.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private TaskExecutor() {
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance and one pool.
	 */
	private synchronized static TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}
	
	public static void execute(String className, String methodName, Callback callback) {
		getInstance().submit(className, methodName, callback);
	}
	
	private void submit(String className, String methodName, Callback callback) {
		// The returned Future is discarded, so an exception thrown by a task is held in it and not
		// reported.
		executor.submit(new TaskRunnable(this, className, methodName, callback));
	}
}
