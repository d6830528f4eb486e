/*
 * Builds the splash overlay in code: a skip pill with text and an arrow in the top-right corner,
 * and a square countdown box just left of it, all sized from the shorter screen side. Taps on the
 * overlay or on the skip pill both go to the activity's openAd with the tapped view, so the
 * activity tells them apart by view. createSkipLayout must run before the pill is positioned, and
 * it builds the pill only once.
 */
package com.priravan.adssdk.ui.View;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.adssdk.ui.AdsSplshActivity;
import com.priravan.adssdk.storage.UiUtils;

public class AzadSplashView extends RelativeLayout implements View.OnClickListener{

	private TextView skipTextView;
	private TextView countdownView;
	private LinearLayout skipLayout;
	private AdsSplshActivity activity;
	public AzadSplashView(final AdsSplshActivity activity) {
		 super(activity);
		 this.activity = activity;
		 int minSize = UiUtils.getScreenMinSize(activity);
		 countdownView = new TextView(activity);
		 UiUtils.styleTextView(countdownView, 20, Color.WHITE);
		 countdownView.setBackgroundDrawable(UiUtils.loadAssetDrawable(activity, "azad_textlink_1.9.png"));
		 createSkipLayout();
		 // Id 1 lets the countdown view be placed with LEFT_OF 1, so the id and that rule must
		 // change together.
		 skipLayout.setId(1);
		 // Size and margin are 40 and 20 scaled against the shorter screen side; the size serves
		 // as both the pill height and the countdown square's side.
		 int size = UiUtils.scaleByWidth(40, minSize);
		 int margin = UiUtils.scaleByWidth(20, minSize);
		 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, size);
		 params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		 params.setMargins(0, margin, margin, 0);
		 addView(skipLayout,params);
		 RelativeLayout.LayoutParams countdownParams = new RelativeLayout.LayoutParams(size, size);
		 countdownView.setGravity(Gravity.CENTER);
		 countdownParams.addRule(RelativeLayout.LEFT_OF,1);
		 countdownParams.setMargins(0, margin, UiUtils.scaleByWidth(5, minSize), 0);
		 addView(countdownView,countdownParams);
		 setOnClickListener(this);
		 skipLayout.setOnClickListener(this);
	}
	
	public TextView getCountdownView(){
		return countdownView;
	}

	@Override
	public void onClick(View view) {
		activity.openAd(view);
	}
	/**
	 * Builds the pill on the first call and returns the same instance afterwards, so the
	 * constructor and later callers share it.
	 */
	public LinearLayout createSkipLayout(){
		if(skipLayout==null){			
			skipLayout = new LinearLayout(activity);
			skipLayout.setOrientation(LinearLayout.HORIZONTAL);
			skipLayout.setGravity(Gravity.CENTER_VERTICAL);
			skipLayout.setBackgroundDrawable(UiUtils.loadAssetDrawable(activity, "azad_textlink_2.9.png"));	
			skipTextView = new TextView(activity);
			UiUtils.styleTextView(skipTextView, 20, Color.WHITE);
			LinearLayout.LayoutParams skipTextViewParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			skipTextView.setText("点击跳过");
			skipTextView.setPadding(UiUtils.scaleToScreen(5, activity), 0, 0, 0);
			skipLayout.addView(skipTextView);
			ImageView skipImage = new ImageView(activity);
			LinearLayout.LayoutParams skipImageParams = new LinearLayout.LayoutParams(
					UiUtils.scaleToScreen(16, activity),
					UiUtils.scaleToScreen(16, activity));
			skipImageParams.setMargins(
					UiUtils.scaleToScreen(3, activity), 0,
					UiUtils.scaleToScreen(3, activity), 0);
			skipImage.setBackgroundDrawable(UiUtils.loadAssetDrawable(activity, "arrow_ad.png"));
			skipImage.setPadding(0, 0, 0, UiUtils.scaleToScreen(5, activity));
			skipLayout.addView(skipImage, skipImageParams);
		}
		return skipLayout;
	}

}
