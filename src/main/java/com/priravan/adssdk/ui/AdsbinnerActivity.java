/*
 * Shows the current banner ad from AzadveriseControl as a bitmap-backed layout with a close button
 * in its top-right corner. createBannerLayout builds the view, and applyLayoutParams sizes and
 * places it by banner type through the shared layoutParams field. If the bitmap or banner info is
 * missing, the activity finishes instead. Only type 4 is rebuilt on rotation, when its view is
 * detached and re-added with new size rules. Taps go to BannerClickListener and
 * BannerCloseListener.
 */
package com.priravan.adssdk.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priravan.adssdk.control.AzadveriseControl;
import com.priravan.adssdk.model.AdverInfo;
import com.priravan.adssdk.storage.UiUtils;

public class AdsbinnerActivity extends AdBaseActivity {

	private RelativeLayout bannerView;
	private RelativeLayout.LayoutParams layoutParams;
	private RelativeLayout rootLayout;
	/**
	 * The default of 10 is replaced in onCreate by 10 scaled to the screen, before the close
	 * button's padding is set.
	 */
	private int closePadding = 10;
	AzadveriseControl controller;
	private ImageView closeButton;

	AdverInfo bannerInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controller = AzadveriseControl.getInstance();
		bannerInfo = controller.getBannerInfo();
		closePadding = UiUtils.scaleToScreen(10, this);
		rootLayout = createBannerLayout();
		if (null == rootLayout) {
			finish();
		} else
			setContentView(rootLayout);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if ((null != bannerInfo) && (4 == bannerInfo.getBannerType())) {
			try {
				// Detaches the banner before it is added again with new params; any exception here
				// is ignored.
				rootLayout.removeView(bannerView);
			} catch (Exception e) {

			}
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				layoutParams = null;

				// Landscape sizes from screen height: 720 * 0.44375 = 319.5, which the compound
				// assignment truncates to 319, and the height is (int)(319 * 0.9699454) = 309,
				// centred.
				int width = this.getScreenHeight();
				width *= 0.44375f;
				layoutParams = new RelativeLayout.LayoutParams(width, (int) (width * 0.9699454f));
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				bannerView.setLayoutParams(layoutParams);
				rootLayout.addView(bannerView);

			} else {
				layoutParams = null;

				// Portrait makes a square 40 scaled units narrower than the screen, centred
				// horizontally. Its top margin is 0.2646 of the screen width, e.g. 720 gives 190.
				int width = this.getScreenWidth() - UiUtils.scaleToScreen(40, this);
				layoutParams = new RelativeLayout.LayoutParams(width, width * 1);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layoutParams.setMargins(0, (int) (0.26458332f * this.getScreenWidth()), 0, 0);
				bannerView.setLayoutParams(layoutParams);
				rootLayout.addView(bannerView);
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private RelativeLayout createBannerLayout() {

		final RelativeLayout rootLayout = new RelativeLayout(this);
		final Bitmap bitmap = loadAdBitmap(bannerInfo);
		if ((null != bitmap) && (null != bannerInfo)) {

			bannerView = new RelativeLayout(this);

			closeButton = new ImageView(this);

			applyLayoutParams(bannerInfo);
			bannerView.setLayoutParams(layoutParams);

			bannerView.setOnClickListener(new BannerClickListener(this));

			bannerView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			rootLayout.addView(bannerView, layoutParams);
			// The field is reused for the close button only after the banner has been added with
			// its own params.
			layoutParams = null;
			layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			closeButton.setImageDrawable(UiUtils.loadAssetDrawable(this,
					"azad_picture_close.png"));

			closeButton.setPadding(closePadding, closePadding, closePadding,
					closePadding);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			closeButton.setOnClickListener(new BannerCloseListener(this));

			bannerView.addView(closeButton, layoutParams);
			return rootLayout;
		} else {
			finish();
		}
		return null;
	}

	private void applyLayoutParams(AdverInfo adInfo) {
		// Types 1 and 2 span the full width, with height 0.5583 of it, e.g. 1080 gives 603, and
		// sit at the bottom or top. Type 4 follows the orientation rules also used on rotation,
		// and other types leave layoutParams untouched.
		switch (adInfo.getBannerType()) {
		case 1:
			layoutParams = new RelativeLayout.LayoutParams(getScreenWidth(),
					(int) (getScreenWidth() * 0.55833334f));

			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			break;
		case 2:
			layoutParams = new RelativeLayout.LayoutParams(getScreenWidth(),
					(int) (getScreenWidth() * 0.55833334f));
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			break;
		case 4:
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				int width = this.getScreenHeight();
				width *= 0.44375f;
				layoutParams = new RelativeLayout.LayoutParams(width, (int) (width * 0.9699454f));
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			} else {

				int width = this.getScreenWidth() - UiUtils.scaleToScreen(40, this);
				layoutParams = new RelativeLayout.LayoutParams(width, width * 1);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layoutParams.setMargins(0, (int) (0.26458332f * this.getScreenWidth()), 0, 0);
			}
		default:
			break;
		}
	}

}
