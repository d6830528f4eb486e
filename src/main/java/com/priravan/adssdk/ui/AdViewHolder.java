/*
 * Holds the views of one ad dialog list row together with the owning activity, so a row's widgets
 * are found once and then reused.
 */
package com.priravan.adssdk.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.adssdk.ui.View.StarRatingView;
import com.priravan.adssdk.wiget.AdActionButton;

final class AdViewHolder {
	
	ImageView iconView;
	TextView titleView;
	TextView descriptionView;
	AdActionButton progressView;
	StarRatingView ratingView;
	final AdDialogActivity activity;
	
	AdViewHolder(AdDialogActivity activity) {
		this.activity = activity;
	}
}
