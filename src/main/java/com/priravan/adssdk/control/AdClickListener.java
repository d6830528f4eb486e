/*
 * Routes clicks from the control's views: a click on the link layout passes the tlink ad to the
 * control's click handler, and a click on the image view hides the layout.
 */
package com.priravan.adssdk.control;

import android.content.Context;
import android.view.View;

class AdClickListener implements View.OnClickListener {
  final AzadveriseControl control;
  private final Context context;

  AdClickListener(AzadveriseControl control, Context context)
  {
    this.control = control;
    this.context = context;
  }

  public void onClick(View view)
  {
    if (view.getId() == this.control.linkLayout.getId())
    {
      this.control.adonclik(view, this.context, this.control.tlinkInfo);
      return;
    }
    // Views are matched by id, so any other view's click does nothing.
    if (view.getId() == this.control.imageView.getId())
    {
      this.control.linkLayout.setVisibility(View.GONE);
      return;
    }
  }
}
