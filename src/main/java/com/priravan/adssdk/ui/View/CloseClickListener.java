/*
 * Click handler for the RecommendPanel close icon; it finishes the panel's activity, which it
 * reads through the owner's package-private field.
 */
package com.priravan.adssdk.ui.View;

import android.view.View;

class CloseClickListener
  implements View.OnClickListener
{
  final RecommendPanel owner;

  CloseClickListener(RecommendPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(View view)
  {
    this.owner.activity.finish();
  }
}
