/*
 * Click handler for the AdDialogView close icon. Any click finishes the dialog activity, with no
 * call to AzadveriseControl, unlike DownloadClickListener.
 */
package com.priravan.adssdk.ui.View;

import android.view.View;

import com.priravan.adssdk.ui.AdDialogActivity;

class FinishClickListener
  implements View.OnClickListener
{
  final AdDialogView owner;
  private final AdDialogActivity activity;

  FinishClickListener(AdDialogView owner, AdDialogActivity activity)
  {
    this.owner = owner;
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.finish();
  }
}
