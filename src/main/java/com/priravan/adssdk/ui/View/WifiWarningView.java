/*
 * Builds a vertical warning dialog body: a heading, a divider, a message asking whether to
 * continue downloading off Wi-Fi, and a bar with cancel and continue buttons. No click handlers
 * are set here; callers attach them through getCancelButton and getContinueButton. The context
 * must be an Activity, since it is cast for every scaled size.
 */
package com.priravan.adssdk.ui.View;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.adssdk.storage.UiUtils;

public class WifiWarningView extends LinearLayout
{
  private Context context;
  private Button cancelButton;
  private Button continueButton;
  private LinearLayout buttonBar;
  /**
   * Scratch LayoutParams shared with getButtonBar, which leaves it holding the continue button's
   * params. The constructor therefore replaces it after that call.
   */
  private LinearLayout.LayoutParams params;

  public WifiWarningView(Context context)
  {
    super(context);
    this.context = context;
    setOrientation(LinearLayout.VERTICAL);
    // One scaled margin is reused for the sides of every row and for the bottom of the button bar.
    int margin = UiUtils.scaleToScreen(20, (Activity)context);
    TextView titleView = new TextView(context);
    setBackgroundDrawable(UiUtils.loadAssetDrawable(context, "anzhi_bind_bg.9.png"));
    UiUtils.styleTextView(titleView, 24, -13948117);
    titleView.setText("温馨提示");
    titleView.setGravity(19);
    params = new LinearLayout.LayoutParams(-1, UiUtils.scaleToScreen(61, (Activity)context));
    params.setMargins(margin, 0, margin, 0);
    addView(titleView, params);
    params = null;
    params = new LinearLayout.LayoutParams(-1, 1);
    params.setMargins(margin, 0, margin, 0);
    View divider = new View(context);
    divider.setBackgroundColor(-3223858);
    addView(divider, params);
    TextView messageView = new TextView(context);
    messageView.setText("当前处于非WIFI环境，是否继续下载？");
    UiUtils.styleTextView(messageView, 18, -10066330);
    messageView.setGravity(3);
    params = null;
    params = new LinearLayout.LayoutParams(-2, -2);
    int messageMargin = UiUtils.scaleToScreen(36, (Activity)context);
    params.setMargins(margin, messageMargin, margin, messageMargin);
    addView(messageView, params);
    // Creates both buttons here. The two button getters return null until this method has run
    // once.
    getButtonBar();
    params = null;
    params = new LinearLayout.LayoutParams(-1, -1);
    params.setMargins(margin, 0, margin, margin);
    addView(buttonBar, params);
  }

  public Button getCancelButton()
  {
    return this.cancelButton;
  }

  public Button getContinueButton()
  {
    return this.continueButton;
  }

  public LinearLayout getButtonBar()
  {
    if (this.buttonBar == null)
    {
      int buttonHeight = UiUtils.scaleToScreen(50, (Activity)this.context);
      this.buttonBar = new LinearLayout(this.context);
      this.buttonBar.setOrientation(LinearLayout.HORIZONTAL);
      this.cancelButton = new Button(this.context);
      this.continueButton = new Button(this.context);
      // Both buttons start at width 10 with weight 1, so the spare width splits evenly and the two
      // buttons come out the same width.
      this.params = new LinearLayout.LayoutParams(10, buttonHeight);
      this.params.weight = 1.0F;
      this.cancelButton.setText("取消");
      this.continueButton.setText("继续下载");
      UiUtils.setDownloadButtonStyle(this.continueButton);
      UiUtils.setGrayButtonStyle(this.cancelButton);
      // Inner margins of the scaled 10 on each facing side leave a gap between the two buttons.
      this.params.setMargins(0, 0, UiUtils.scaleToScreen(10, (Activity)this.context), 0);
      this.buttonBar.addView(this.cancelButton, this.params);
      this.params = null;
      this.params = new LinearLayout.LayoutParams(10, buttonHeight);
      this.params.weight = 1.0F;
      this.params.setMargins(UiUtils.scaleToScreen(10, (Activity)this.context), 0, 0, 0);
      this.buttonBar.addView(this.continueButton, this.params);
    }
    return this.buttonBar;
  }
}
