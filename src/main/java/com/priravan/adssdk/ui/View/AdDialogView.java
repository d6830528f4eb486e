/*
 * Builds, in code, a vertical dialog body for AdDialogActivity. It holds a header row with a
 * heading and a close icon, a one-pixel divider, then title, date and content text views and an
 * action button. Callers fill the three text views through the getters; the heading and the button
 * label are fixed here. The action button goes through DownloadClickListener, which reports the
 * click and may finish the activity. The close icon goes through FinishClickListener, which
 * finishes it on any click.
 */
package com.priravan.adssdk.ui.View;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.adssdk.storage.UiUtils;
import com.priravan.adssdk.ui.AdDialogActivity;

public class AdDialogView extends LinearLayout
{
  private TextView titleView;
  private TextView dateView;
  private TextView contentView;
  private ImageView closeButton;
  private Button actionButton;
  /**
   * Scratch holder reused for each child. Every child gets a fresh LayoutParams because addView
   * keeps the object itself, so sharing one instance would let a later setMargins move earlier
   * children too.
   */
  private LinearLayout.LayoutParams params;

  public AdDialogView(AdDialogActivity activity)
  {
    super(activity);
    setOrientation(LinearLayout.VERTICAL);
    setBackgroundDrawable(UiUtils.loadAssetDrawable(activity, "anzhi_bind_bg.9.png"));
    LinearLayout headerLayout = new LinearLayout(activity);
    headerLayout.setGravity(16);
    headerLayout.setOrientation(LinearLayout.HORIZONTAL);
    TextView headerTitle = new TextView(activity);
    headerTitle.setText("星辰公告");
    UiUtils.styleTextView(headerTitle, 24, -13948117);
    headerTitle.setGravity(3);
    // Width 0 with weight 1 makes the heading take all the width the close icon leaves, which
    // pushes the icon to the right end of the header.
    params = new LinearLayout.LayoutParams(0, -2);
    params.weight = 1.0F;
    headerLayout.addView(headerTitle, params);
    params = null;
    this.closeButton = new ImageView(activity);
    params = new LinearLayout.LayoutParams(-2, -2);
    this.closeButton.setImageDrawable(UiUtils.loadAssetDrawable(activity, "close_big.png"));
    headerLayout.addView(this.closeButton, params);
    params = null;
    // -1 is MATCH_PARENT; the header height and every margin below come from UiUtils.scaleToScreen
    // rather than from fixed pixel values.
    params = new LinearLayout.LayoutParams(-1, UiUtils.scaleToScreen(61, activity));
    addView(headerLayout, params);
    params = null;
    params = new LinearLayout.LayoutParams(-1, 1);
    View divider = new View(activity);
    divider.setBackgroundColor(-3223858);
    addView(divider, params);
    params = null;
    this.titleView = new TextView(activity);
    UiUtils.styleTextView(this.titleView, 22, -16744214);
    params = new LinearLayout.LayoutParams(-1, -2);
    params.setMargins(0, UiUtils.scaleToScreen(15, activity), 0, 0);
    addView(this.titleView, params);
    params = null;
    params = new LinearLayout.LayoutParams(-1, -2);
    params.setMargins(0, UiUtils.scaleToScreen(10, activity), 0, 0);
    this.dateView = new TextView(activity);
    this.dateView.setText("2015-1-1");
    UiUtils.styleTextView(this.dateView, 18, -8750470);
    addView(this.dateView, params);
    params = null;
    params = new LinearLayout.LayoutParams(-1, -2);
    params.setMargins(0, UiUtils.scaleToScreen(13, activity), 0, 0);
    this.contentView = new TextView(activity);
    UiUtils.styleTextView(this.contentView, 18, -8750470);
    this.contentView.setGravity(3);
    addView(this.contentView, params);
    params = null;
    // The button spans the full width at a scaled height, with scaled gaps above and below it that
    // close off the column.
    params = new LinearLayout.LayoutParams(-1, UiUtils.scaleToScreen(50, activity));
    params.setMargins(0, UiUtils.scaleToScreen(17, activity), 0, UiUtils.scaleToScreen(18, activity));
    this.actionButton = new Button(activity);
    this.actionButton.setOnClickListener(new DownloadClickListener(this, activity));
    UiUtils.setDownloadButtonStyle(this.actionButton);
    this.actionButton.setText("查看详情");
    addView(this.actionButton, params);
    this.closeButton.setOnClickListener(new FinishClickListener(this, activity));
  }

  public TextView getTitleView() {
    return this.titleView;
  }

  public TextView getContentView() {
    return this.contentView;
  }

  public TextView getDateView() {
    return this.dateView;
  }
}
