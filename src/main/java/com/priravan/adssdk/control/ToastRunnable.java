/*
 * Shows a short toast with the given message when run, letting code on other threads post the
 * toast to a UI handler.
 */
package com.priravan.adssdk.control;

import android.content.Context;
import android.widget.Toast;

class ToastRunnable implements Runnable {
  final AzadveriseControl control;
  private final Context context;
  private final String message;

  ToastRunnable(AzadveriseControl control, Context context, String message)
  {
    this.control = control;
    this.context = context;
    this.message = message;
  }

  public void run()
  {
    Toast.makeText(this.context, this.message, Toast.LENGTH_SHORT).show();
  }
}
