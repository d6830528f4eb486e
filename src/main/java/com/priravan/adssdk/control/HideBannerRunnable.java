package com.priravan.adssdk.control;

class HideBannerRunnable implements Runnable {
  final AzadveriseControl control;

  HideBannerRunnable(AzadveriseControl control)
  {
    this.control = control;
  }

  public void run()
  {
    this.control.linkLayout.setVisibility(8);
  }
}
