/*
 * Touch listener whose onTouch always returns true, marking every touch on the view it is attached
 * to as handled.
 */
package com.priravan.adssdk.ui.View;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener
  implements View.OnTouchListener
{
  final AppInfoView owner;

  TouchConsumeListener(AppInfoView owner)
  {
    this.owner = owner;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    return true;
  }
}
