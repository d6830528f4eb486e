package com.priravan.adssdk.control;

import com.priravan.adssdk.net.request.LogRequest;

class DownloadTaskRunnable implements Runnable {
  final DownloadDispatchRunnable parent;
  private final LogRequest task;

  DownloadTaskRunnable(DownloadDispatchRunnable parent, LogRequest task)
  {
    this.parent = parent;
    this.task = task;
  }

  public void run()
  {
	  task.send();
  }
}
