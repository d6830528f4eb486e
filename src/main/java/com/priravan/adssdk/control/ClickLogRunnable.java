/*
 * Wraps one log request so that its send runs wherever this runnable is posted, such as a
 * background task queue.
 */
package com.priravan.adssdk.control;

import com.priravan.adssdk.net.request.LogRequest;

class ClickLogRunnable  implements Runnable {

  final AzadveriseControl control;
  private final LogRequest task;

  ClickLogRunnable(AzadveriseControl control, LogRequest task)
  {
    this.control = control;
    this.task = task;
  }

  public void run()
  {
      
	  task.send();
  }
}
