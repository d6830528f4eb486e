/*
 * Hides the control's link layout when run, so the hide can be posted to run later or on another
 * thread.
 */
package com.priravan.adssdk.control;

import android.view.View;

class HideBannerRunnable implements Runnable {
  final AzadveriseControl control;

  HideBannerRunnable(AzadveriseControl control)
  {
    this.control = control;
  }

  public void run()
  {
    this.control.linkLayout.setVisibility(View.GONE);
  }
}
