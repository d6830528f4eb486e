/*
 * Lays out one horizontal strip for an app entry: a square icon, a vertical text column (title,
 * StarRatingView, description), a thin separator and an AdActionButton. All sizes derive from
 * unitSize, taken once from UiUtils.getScreenMinSize. The constructor needs a context that casts
 * to both Activity and AdBaseActivity. Callers fill the children through the getters or the public
 * fields, which refer to the same views.
 */
package com.priravan.adssdk.ui.View;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priravan.adssdk.storage.UiUtils;
import com.priravan.adssdk.ui.AdBaseActivity;
import com.priravan.adssdk.wiget.AdActionButton;

public class AppInfoView extends LinearLayout
{
  private Context context;
  /**
   * Base length for the fractional sizes below. For example, with 720 the icon is 120 x 120 (one
   * sixth), the button is 63 wide and 120 high, and the rating row is 27 high.
   */
  private int unitSize;
  private ImageView iconView;
  public TextView titleView;
  public StarRatingView ratingView;
  public TextView descView;
  private LinearLayout textContainer;
  private AdActionButton downloadButton;

  public AppInfoView(Context context)
  {
    super(context);
    this.context = context;
    setPadding(UiUtils.scaleToScreen(24, (Activity)context), 0, 0, 0);
    setBackgroundColor(-1513240);
    this.unitSize = UiUtils.getScreenMinSize((Activity)context);
    UiUtils.scaleByWidth(102, unitSize);
    setOrientation(0);
    setGravity(16);
    iconView = new ImageView(context);
    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int)(unitSize * 0.16666667F), (int)(unitSize * 0.16666667F));
    addView(iconView, iconParams);
    // swallow touches so they do not reach views behind this one
    setOnTouchListener(new TouchConsumeListener(this));
    // Must run before the addView below, because textContainer and the title, rating and
    // description fields stay null until getTextContainer first builds them.
    getTextContainer();
    // Width -1 with weight 1 lets the text column take the room left after the icon, separator and
    // button; its height matches the icon's height.
    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-1, (int)(unitSize * 0.16666667F));
    textParams.weight = 1.0F;
    textParams.setMargins(UiUtils.scaleByWidth(5, unitSize), 0, 0, 0);
    addView(textContainer, textParams);
    LinearLayout separator = new LinearLayout(context);
    separator.setBackgroundColor(-2565928);
    addView(separator, new LinearLayout.LayoutParams(2, UiUtils.scaleByWidth(60, unitSize)));
    downloadButton = new AdActionButton((AdBaseActivity)context);
    downloadButton.setGravity(17);
    downloadButton.setBorderColor(-5855578);
    downloadButton.setProgressColor(-5855578);
    downloadButton.setStateColors(-16608016, -8947849, -16608016, -16608016, -16608016);
    // The button takes its drawable state, such as pressed, from this strip rather than from its
    // own touches.
    downloadButton.setDuplicateParentStateEnabled(true);
    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((int)(unitSize * 0.0875F), (int)(unitSize * 0.16666667F));
    buttonParams.setMargins(UiUtils.scaleByWidth(20, unitSize), 0, 0, 0);
    addView(downloadButton, buttonParams);
  }

  public LinearLayout getTextContainer()
  {
    // Builds the text column only once. Later calls return the same container, so the public
    // fields are never replaced after the first call.
    if (this.textContainer == null)
    {
      this.textContainer = new LinearLayout(this.context);
      this.textContainer.setOrientation(LinearLayout.VERTICAL);
      this.titleView = new TextView(this.context);
      UiUtils.styleTextView(this.titleView, 20, -16777216);
      this.titleView.setGravity(19);
      this.titleView.setSingleLine(true);
      this.titleView.setLines(1);
      this.titleView.setEllipsize(TextUtils.TruncateAt.END);
      LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
      this.textContainer.addView(this.titleView, titleParams);
      this.ratingView = new StarRatingView(this.context);
      // The rating row keeps its own width but gets a fixed height of 0.0375 of unitSize; weight 1
      // hands it any spare height in the column.
      LinearLayout.LayoutParams ratingParams = new LinearLayout.LayoutParams(-2, (int)(unitSize * 0.0375F));
      ratingParams.weight = 1.0F;
      this.textContainer.addView(this.ratingView, ratingParams);
      this.descView = new TextView(this.context);
      UiUtils.styleTextView(this.descView, 15, -8224126);
      this.descView.setGravity(3);
      LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(-1, -2);
      this.textContainer.addView(this.descView, descParams);
    }
    return this.textContainer;
  }

  public TextView getTitleView()
  {
    return this.titleView;
  }

  public StarRatingView getRatingView()
  {
    return this.ratingView;
  }

  public TextView getDescView()
  {
    return this.descView;
  }

  public ImageView getIconView()
  {
    return this.iconView;
  }

  public AdActionButton getDownloadButton()
  {
    return this.downloadButton;
  }
}
