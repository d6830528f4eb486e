/*
 * Handles the AdDialogView action button. It passes the view, the activity and the code 3 to
 * AzadveriseControl.adonclik. It then finishes the dialog activity only when iswifi returns true;
 * otherwise the dialog stays open.
 */
package com.priravan.adssdk.ui.View;

import android.view.View;

import com.priravan.adssdk.control.AzadveriseControl;
import com.priravan.adssdk.ui.AdDialogActivity;

class DownloadClickListener
  implements View.OnClickListener
{
  final AdDialogView owner;
  private final AdDialogActivity activity;

  DownloadClickListener(AdDialogView owner, AdDialogActivity activity)
  {
    this.owner = owner;
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    AzadveriseControl.getInstance().adonclik(view, this.activity, 3);
    if(AzadveriseControl.getInstance().iswifi(activity)) {
      this.activity.finish();
    }
  }
}
