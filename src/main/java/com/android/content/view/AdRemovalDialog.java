/*
 * Builds in code a dialog body that offers to remove ads in exchange for points: a title bar, a
 * message, a row of three buttons and a line with the current point balance. The constructor lays
 * out every view, fills in the balance and the message from AdHelper and PrefReader, and then
 * applies the mode through setMode. Every button click goes through onClick. In mode 0 it removes
 * ads, opens the offer wall or finishes the host activity, and then asks AdHelper to close the
 * dialog.
 */
package com.android.content.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorvetro.AdHelper;
import dorvetro.PrefReader;
import dorvetro.ViewUtils;

public class AdRemovalDialog extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * Handed to AdHelper.removeAds when a removal goes ahead.
	 */
	private DialogInterface.OnDismissListener dismissListener;
	
	private TextView messageView;
	private StateTextButton removeAdButton;
	private StateTextButton earnPointsButton;
	private StateTextButton cancelButton;
	private TextView pointsView;
	
	// 控件大小
	private final int buttonHeight = 43; // dp
	
	/**
	 * Only 0 has behaviour, and setMode turns any other value into 0. The field is still its
	 * default 0 when buildLayout calls setMode(mode).
	 */
	private int mode;
	
	// 格式
	private String pointsFormat = "您的当前积分:%s"; 
	/**
	 * Argument 1 is the coin cost and argument 2 the day count; this text is used when the removal
	 * lasts a set number of days.
	 */
	private String adRemoveFormat = "仅需%1$s积分即可去除广告%2$s天,试用免费精品应用获取积分!";
	/**
	 * Used instead when PrefReader reports 0 removal days, which this dialog treats as permanent
	 * removal.
	 */
	private String permanentRemoveFormat = "仅需%1$s积分即可永久去除广告,试用免费精品应用获取积分!";
	
	private FrameLayout removeAdContainer;
	private FrameLayout earnContainer;
	private FrameLayout cancelContainer;
	
	/**
	 * All views are built here, so the balance shown is read once at construction and is not
	 * refreshed later.
	 */
	public AdRemovalDialog(Context context) {
		super(context);
		buildLayout(context);
	}
	
	/**
	 * Builds the tree top to bottom: a vertical card holding the title bar, the message, the
	 * button row and the points line, then adds the card to this layout. The 43 dp button height
	 * is converted to pixels once, as bh, and shared by all three buttons.
	 */
	private void buildLayout(Context context){
		final int bh = ViewUtils.dip2px(context, buttonHeight);
		
		this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		LinearLayout alertContainer = new LinearLayout(context);
		RelativeLayout.LayoutParams dlgLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		alertContainer.setLayoutParams(dlgLayoutParams);
		alertContainer.setOrientation(LinearLayout.VERTICAL);
		
		StrokedDrawable alertContainerBackground = new StrokedDrawable(0xFFF5F5F5, 0xFFFFFFFF, 
				ViewUtils.dip2px(context, 1.38f));
		
		ViewUtils.setBackground(alertContainer, alertContainerBackground);

		// All three buttons share these four drawables. Normal is a transparent fill with a green
		// stroke, selected has an orange stroke, and the pressed versions are translucent fills in
		// the same colours; StateTextButton picks the green or orange set by its state.
		StrokedDrawable buttonNormalBackground = new StrokedDrawable(0x00000000, 0xFF51C000, 
				ViewUtils.dip2px(context, 1.38f));
		StrokedDrawable buttonSelectedBackground = new StrokedDrawable(0x00000000, 0xFFFF9600, 
				ViewUtils.dip2px(context, 1.38f));
		ColorDrawable buttonNormalPressedBackground = new ColorDrawable(0xB051C000);
		ColorDrawable buttonSelectedPressedBackground = new ColorDrawable(0xB0FF9600);
		
		// 标题栏
		FrameLayout titleContainer = new FrameLayout(context);
		LinearLayout.LayoutParams tcLayoutParams = new LinearLayout.LayoutParams
				(LayoutParams.MATCH_PARENT, ViewUtils.dip2px(context, 53));
		titleContainer.setLayoutParams(tcLayoutParams);
		titleContainer.setBackgroundColor(0xFFF9F9F9);
		
		// 标题图标
		ImageView titleIcon = new ImageView(context);
		int faceSize = ViewUtils.dip2px(context, 33);
		FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(faceSize, faceSize);
		iconLayoutParams.leftMargin = iconLayoutParams.rightMargin = ViewUtils.dip2px(context, 23);
		iconLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		titleIcon.setLayoutParams(iconLayoutParams);
		titleIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		titleIcon.setImageDrawable(new FaceIconDrawable(0xFFB9BCC0, faceSize / 2.0f));
		
		// 标题文字
		TextView title = new TextView(context);
		FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams
				(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		titleLayoutParams.gravity = Gravity.CENTER;
		title.setLayoutParams(titleLayoutParams);
		title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		title.setTextColor(0xFF666666);
		title.setTextSize(19);
		title.setText("温馨提示");
		
		titleContainer.addView(titleIcon);
		titleContainer.addView(title);
		alertContainer.addView(titleContainer);

		// 消息
		messageView = new TextView(context);
		// A height of 0 with weight 1 lets the message take the card's spare height, and the 56 dp
		// minimum keeps it from collapsing.
		LinearLayout.LayoutParams msgLayoutParams = new LinearLayout.LayoutParams
				(LayoutParams.MATCH_PARENT, 0, 1f);
		int m1 = ViewUtils.dip2px(context, 18);
		int m2 = ViewUtils.dip2px(context, 23);
		msgLayoutParams.setMargins(m1, m2, m1, m2);
		messageView.setLayoutParams(msgLayoutParams);
		messageView.setMinimumHeight(ViewUtils.dip2px(context, 56));
		messageView.setGravity(Gravity.CENTER);
		messageView.setTextColor(0xFF666666);
		messageView.setLineSpacing(ViewUtils.dip2px(context, 3), 1.3f);
		alertContainer.addView(messageView);
		
		// 按钮
		LinearLayout buttonContainer = new LinearLayout(context);
		LinearLayout.LayoutParams bcLayoutParams = new LinearLayout.LayoutParams
				(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int wm = ViewUtils.dip2px(context, 6);
		bcLayoutParams.leftMargin = wm;
		bcLayoutParams.rightMargin = wm;
		buttonContainer.setLayoutParams(bcLayoutParams);
		buttonContainer.setOrientation(LinearLayout.HORIZONTAL);

		removeAdContainer = new FrameLayout(context);
		LinearLayout.LayoutParams rmcLayoutParams = new LinearLayout.LayoutParams
				(0, LayoutParams.WRAP_CONTENT, 1f);
		rmcLayoutParams.leftMargin = ViewUtils.dip2px(context, 6);
		removeAdContainer.setLayoutParams(rmcLayoutParams);
		removeAdButton = new StateTextButton(context, buttonNormalBackground, buttonSelectedBackground,
				buttonNormalPressedBackground, buttonSelectedPressedBackground);
		FrameLayout.LayoutParams rbLayoutParams = new FrameLayout.LayoutParams
				(LayoutParams.MATCH_PARENT, bh, Gravity.CENTER);
		int bm = ViewUtils.dip2px(context, 1.5f);
		rbLayoutParams.leftMargin = bm;
		rbLayoutParams.rightMargin = bm;
		removeAdButton.setLayoutParams(rbLayoutParams);
		int bp = ViewUtils.dip2px(context, 6);
		removeAdButton.setPadding(0, bp, 0, bp);
		removeAdContainer.addView(removeAdButton);
		removeAdButton.setMaxWidth(ViewUtils.dip2px(context, 38));
		
		earnContainer = new FrameLayout(context);
		LinearLayout.LayoutParams ecLayoutParams = new LinearLayout.LayoutParams
				(0, LayoutParams.WRAP_CONTENT, 1.5f);
		ecLayoutParams.leftMargin = ViewUtils.dip2px(context, 6);
		earnContainer.setLayoutParams(ecLayoutParams);
		earnPointsButton = new StateTextButton(context, buttonNormalBackground, buttonSelectedBackground,
				buttonNormalPressedBackground, buttonSelectedPressedBackground);
		FrameLayout.LayoutParams bcbLayoutParams = new FrameLayout.LayoutParams
				(LayoutParams.MATCH_PARENT, bh, Gravity.CENTER);
		bcbLayoutParams.leftMargin = bm;
		bcbLayoutParams.rightMargin = bm;
		bcbLayoutParams.gravity = Gravity.CENTER;
		earnPointsButton.setLayoutParams(bcbLayoutParams);
		earnPointsButton.setPadding(0, bp, 0, bp);
		earnContainer.addView(earnPointsButton);
		earnPointsButton.setMaxWidth(ViewUtils.dip2px(context, 38));
		
		cancelContainer = new FrameLayout(context);
		LinearLayout.LayoutParams ccLayoutParams = new LinearLayout.LayoutParams
				(0, LayoutParams.WRAP_CONTENT, 1f);
		ccLayoutParams.leftMargin = ViewUtils.dip2px(context, 6);
		ccLayoutParams.rightMargin = ViewUtils.dip2px(context, 6);
		cancelContainer.setLayoutParams(ccLayoutParams);
		cancelButton = new StateTextButton(context, buttonNormalBackground, buttonSelectedBackground,
				buttonNormalPressedBackground, buttonSelectedPressedBackground);
		FrameLayout.LayoutParams cbLayoutParams = new FrameLayout.LayoutParams
				(LayoutParams.MATCH_PARENT, bh, Gravity.CENTER);
		cbLayoutParams.leftMargin = bm;
		cbLayoutParams.rightMargin = bm;
		cbLayoutParams.gravity = Gravity.CENTER;
		cancelButton.setLayoutParams(cbLayoutParams);
		cancelButton.setPadding(0, bp, 0, bp);
		cancelContainer.addView(cancelButton);
		cancelButton.setMaxWidth(ViewUtils.dip2px(context, 38));
		
		buttonContainer.addView(removeAdContainer);
		buttonContainer.addView(earnContainer);
		buttonContainer.addView(cancelContainer);

		// One listener serves all three buttons, and onClick tells them apart by reference.
		removeAdButton.setOnClickListener(this);
		earnPointsButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		alertContainer.addView(buttonContainer);
				
		// 积分状态文字
		pointsView = new TextView(context);
		LinearLayout.LayoutParams pvLayoutParams = new LinearLayout.LayoutParams
				(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int lm = ViewUtils.dip2px(context, 23);
		pvLayoutParams.topMargin = pvLayoutParams.bottomMargin = ViewUtils.dip2px(context, 11);
		pvLayoutParams.leftMargin = lm;
		pointsView.setLayoutParams(pvLayoutParams);
		pointsView.setTextAppearance(context, android.R.style.TextAppearance_Small);
		pointsView.setTextColor(0xFF666666);
		
		alertContainer.addView(pointsView);
		
		this.addView(alertContainer);
		showPoints(AdHelper.getPoints(context));
		// mode is still 0 here, so this sets up the buttons and the message for mode 0.
		setMode(mode);
	}
	
	private void showPoints(int points){
		pointsView.setText(String.format(pointsFormat, points));
	}

	/**
	 * Mode 0 shows all three buttons and sets remove and cancel to the selected orange look and
	 * earn to the normal green look. It then fills the message: with 0 days the permanent text
	 * gets only the coin cost, otherwise the timed text gets the cost and the days. Any other
	 * value recurses once into setMode(0), so mode always ends up as 0.
	 */
	public void setMode(int mode){
		this.mode = mode;
		switch(mode){
		case 0:
			removeAdButton.setVisibility(View.VISIBLE);
			earnPointsButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);

			removeAdButton.setState(1);
			earnPointsButton.setState(0);
			cancelButton.setState(1);

			removeAdButton.setText("去广告");
			earnPointsButton.setText("免费获取积分");
			cancelButton.setText("取消");
			
			Context context = getContext();
			int days = PrefReader.getRemoveDays(context);
			if(days == 0){
				messageView.setText(String.format(permanentRemoveFormat, PrefReader.getRemoveCoins(context)));
			}
			else{
				messageView.setText(String.format(adRemoveFormat, PrefReader.getRemoveCoins(context), days));
			}
			
			break;
		default:
			setMode(0);
			break;
		}
	}
	
	/**
	 * Only mode 0 reacts. Remove compares the balance with the cost, earn opens the offer wall,
	 * and cancel finishes the host activity.
	 */
	@Override
	public void onClick(View v) {
		switch(mode){
		case 0:
			{
				Context context = getContext();
				if(v == removeAdButton){
					int coins = AdHelper.getPoints(context);
					int need = PrefReader.getRemoveCoins(context);
					// Equal counts pass: 100 points against a cost of 100 removes the ads, while
					// 99 shows the toast and opens the offer wall.
					if(coins < need){
						AdHelper.showToast(context, "积分不足.");
						
						AdHelper.showOfferWall(context, true, true);
					}
					else{
						AdHelper.removeAds(context, false, dismissListener);
					}
				}
				else if(v == earnPointsButton){
					// 免费获取积分
					AdHelper.showOfferWall(context, true, true);
				}
				else if(v == cancelButton){
					// Finishes only when the view's context is an Activity; otherwise only the
					// closeDialog call below runs.
					if(context instanceof Activity){
						((Activity)context).finish();
					}
				}
				
				// Runs after whichever branch was taken, even for an unrecognised view, so each
				// mode-0 click closes the dialog.
				AdHelper.closeDialog(context);
			}
			break;
		default:
			break;
		}
	}

}
