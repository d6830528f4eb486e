/*
 * Builds a vertical panel with a header row (heading and close icon), a one-pixel divider and a
 * ListView. No adapter is set here, so callers fill the list through getListView. The header and
 * the list are created lazily by their getters; the constructor calls both before adding them, so
 * the fields are non-null once it returns. The close icon finishes the activity through
 * CloseClickListener, which reads the package-private activity field.
 */
package com.priravan.adssdk.ui.View;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priravan.adssdk.storage.UiUtils;
import com.priravan.adssdk.ui.AdBaseActivity;

public class RecommendPanel extends LinearLayout
{
  AdBaseActivity activity;
  private LinearLayout headerLayout;
  private TextView titleView;
  private ImageView closeButton;
  /**
   * Scratch LayoutParams shared with getHeaderLayout, which overwrites it. For this reason the
   * constructor assigns a new instance after each getter call instead of relying on the old value.
   */
  private LinearLayout.LayoutParams params;
  private ListView listView;

  public RecommendPanel(AdBaseActivity activity)
  {
    super(activity);
    this.activity = activity;
    setOrientation(LinearLayout.VERTICAL);
    setBackgroundDrawable(UiUtils.loadAssetDrawable(activity, "anzhi_bind_bg.9.png"));
    getHeaderLayout();
    params = new LinearLayout.LayoutParams(-1, UiUtils.scaleToScreen(60, activity));
    params.setMargins(0, 0, UiUtils.scaleToScreen(20, activity), 0);
    addView(headerLayout, params);
    params = null;
    params = new LinearLayout.LayoutParams(-1, 1);
    params.setMargins(0, 0, UiUtils.scaleToScreen(20, activity), 0);
    View divider = new View(activity);
    divider.setBackgroundColor(-3223858);
    params.setMargins(0, 0, UiUtils.scaleToScreen(20, activity), 0);
    addView(divider, params);
    getListView();
    params = null;
    params = new LinearLayout.LayoutParams(-2, -2);
    addView(listView, params);
  }

  public LinearLayout getHeaderLayout()
  {
    if (this.headerLayout == null)
    {
      this.headerLayout = new LinearLayout(this.activity);
      this.headerLayout.setGravity(16);
      this.titleView = new TextView(this.activity);
      this.headerLayout.setOrientation(LinearLayout.HORIZONTAL);
      this.titleView.setText("精品软件推荐");
      UiUtils.styleTextView(this.titleView, 24, -13948117);
      this.titleView.setGravity(3);
      this.params = null;
      // Width 0 with weight 1 gives the heading all the space the close icon leaves, keeping the
      // icon at the right end of the header.
      this.params = new LinearLayout.LayoutParams(0, -2);
      this.params.weight = 1.0F;
      this.headerLayout.addView(this.titleView, this.params);
      this.params = null;
      this.closeButton = new ImageView(this.activity);
      this.closeButton.setOnClickListener(new CloseClickListener(this));
      this.closeButton.setImageDrawable(UiUtils.loadAssetDrawable(this.activity, "close_big.png"));
      // Added without params, so the icon uses the horizontal LinearLayout defaults, wrap-content
      // in both directions.
      this.headerLayout.addView(this.closeButton);
    }
    return this.headerLayout;
  }

  public ListView getListView()
  {
    if (this.listView == null)
    {
      this.listView = new ListView(this.activity);
      // A background value of 0 is fully transparent, so the panel's asset background shows
      // through behind the list.
      this.listView.setBackgroundColor(0);
      this.listView.setDividerHeight(0);
      this.listView.setDivider(UiUtils.loadAssetDrawable(this.activity, "list_divider.png"));
      this.listView.scrollTo(UiUtils.scaleToScreen(24, this.activity), 0);
    }
    return this.listView;
  }
}
