/*
 * Runs one download log request's send; it keeps its dispatching runnable, but run uses only the
 * request.
 */
package com.priravan.adssdk.control;

import com.priravan.adssdk.net.request.LogRequest;

class DownloadLogRunnable implements Runnable {
  final DownloadDispatchRunnable parent;
  private final LogRequest task;

  DownloadLogRunnable(DownloadDispatchRunnable parent, LogRequest task)
  {
    this.parent = parent;
    this.task = task;
  }

  public void run()
  {
	  task.send();
  }
}
