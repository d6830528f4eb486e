/*
 * A pool job that passes a class name, method name and callback to ViewUtils.runTask on a pool
 * thread.
 */
package dorvetro;

class TaskRunnable implements Runnable {
	final TaskExecutor owner;
	private String className, methodName;
	private Callback callback;

	TaskRunnable(TaskExecutor owner, String className, String methodName, Callback callback) {
		this.owner = owner;
		this.className = className;
		this.methodName = methodName;
		this.callback = callback;
	}

	@Override
	public void run() {
		// Runs on a pool thread, so the callback's hooks are not on the UI thread unless runTask
		// posts them there.
		ViewUtils.runTask(className, methodName, callback);
	}

}
