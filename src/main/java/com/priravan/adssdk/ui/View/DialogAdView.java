/*
 * Builds the pop-up ad card in code: a banner image with a close button, a one-line title under
 * it, and a full-width action button under the title, all sized from the shorter screen side. The
 * views are chained vertically through ids 2 and 3. Taps on the banner or the action button report
 * an ad click with code 4 and close the activity when iswifi returns true, while the close button
 * just finishes the activity.
 */
package com.priravan.adssdk.ui.View;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.adssdk.control.AzadveriseControl;
import com.priravan.adssdk.ui.AdDialogActivity;
import com.priravan.adssdk.storage.UiUtils;

/**
 * 
 * 弹窗广告显示页面
 * 
 */
public class DialogAdView extends RelativeLayout implements View.OnClickListener {
	private RelativeLayout bannerLayout;
	private TextView titleView;
	private ImageView closeButton;
	private RelativeLayout.LayoutParams layoutParams;
	private Button actionButton;
	private Activity activity;
	private int width;

	public DialogAdView(final AdDialogActivity activity) {
		super(activity);
		this.activity = activity;
		width = UiUtils.getScreenMinSize(activity);
		// Banner width is the short side minus 40 scaled to it, and its height is 0.50220263 times
		// that width.
		int imageWidth = width - UiUtils.scaleByWidth(40, width);
		// 背景图片
		setBackgroundDrawable(UiUtils.loadAssetDrawable(activity, "anzhi_bind_bg_ad.9.png"));
		setPadding(0, 0, 0, UiUtils.scaleByWidth(18, width));
		// 背景图片id2
		bannerLayout = new RelativeLayout(activity);
		// 关闭按钮
		closeButton = new ImageView(activity);
		closeButton.setImageDrawable(UiUtils.loadAssetDrawable(activity, "azad_picture_close.png"));
		int closePadding = UiUtils.scaleByWidth(10, width);
		closeButton.setPadding(closePadding, closePadding, closePadding, closePadding);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bannerLayout.addView(closeButton, layoutParams);
		// Id 2 lets the title sit BELOW the banner, and the title's id 3 in turn anchors the
		// action button below it.
		bannerLayout.setId(2);
		bannerLayout.setBackgroundDrawable(UiUtils.loadAssetDrawable(activity, "banner1.jpg"));
		layoutParams = null;
		layoutParams = new RelativeLayout.LayoutParams(imageWidth, (int) (imageWidth * 0.50220263f));
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addView(bannerLayout, layoutParams);
		layoutParams = null;
		titleView = new TextView(activity);
		UiUtils.styleTextView(titleView, 18, 0xff7a7a7a);
		titleView.setGravity(17);
		titleView.setLines(1);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, UiUtils.scaleByWidth(74, width));
		layoutParams.addRule(RelativeLayout.BELOW, 2);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleView.setId(3);
		titleView.setPadding(UiUtils.scaleByWidth(20, width),0,UiUtils.scaleByWidth(20, width),0);
		addView(titleView, layoutParams);
		actionButton = new Button(activity);
		UiUtils.setDownloadButtonStyle(actionButton);
		layoutParams = null;
		// Button height is 0.104166664 of the short side; for example, 1080 px gives 112 px after
		// truncation.
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (width * 0.104166664f));
		layoutParams.setMargins(UiUtils.scaleByWidth(20, width), 0, UiUtils.scaleByWidth(20, width), 0);
		layoutParams.addRule(RelativeLayout.BELOW, 3);
		addView(actionButton, layoutParams);
		actionButton.setOnClickListener(this);// 监听事件
		closeButton.setOnClickListener(new DialogCloseListener(this, activity));
		bannerLayout.setOnClickListener(this);
	}

	public RelativeLayout getBannerLayout() {
		return bannerLayout;
	}

	public TextView getTitleView() {
		return titleView;
	}

	public Button getActionButton() {
		return actionButton;
	}

	@Override
	public void onClick(View v) {
		// Only the banner and the action button are registered with this listener, and the id
		// check passes taps from either.
		if (v.getId() == bannerLayout.getId() || v.getId() == actionButton.getId()) {
			AzadveriseControl.getInstance().adonclik(v, activity, 4);
			if (AzadveriseControl.getInstance().iswifi(activity)) {
					activity.finish();
			}
		}

	}
}
