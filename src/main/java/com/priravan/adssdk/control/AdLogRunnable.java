/*
 * Sends one log request when run, so the network send can be posted to a queue instead of running
 * on the caller's thread.
 */
package com.priravan.adssdk.control;

import com.priravan.adssdk.net.request.LogRequest;

class AdLogRunnable implements Runnable {

  final AzadveriseControl control;
  private final LogRequest task;

  AdLogRunnable(AzadveriseControl control, LogRequest task)
  {
    this.control = control;
    this.task = task;
  }

  public void run()
  {
	  task.send();
    return;
  }
}
