/*
 * One grid cell: an icon sized to the owner's iconSize and centred horizontally, above a white
 * single-line name that is cut with an ellipsis at the end.
 */
package com.android.content.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class AppGridItemView extends LinearLayout{
    final AppGridView owner;
	ImageView iconView;
	TextView nameView;
	
	public AppGridItemView(AppGridView owner, Context context) {
		super(context);
		this.owner = owner;
		
		this.setOrientation(LinearLayout.VERTICAL);
		
		iconView = new ImageView(context);

		iconView.setPadding(0, 0, 0, 0);
		iconView.setBackgroundColor(0x00000000);
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Reads owner.iconSize, so the owner must compute it before any cell is built; AppGridView
		// does this before it creates its adapter.
		LinearLayout.LayoutParams iconParams = 
				new LinearLayout.LayoutParams(owner.iconSize, owner.iconSize);
		iconParams.gravity = Gravity.CENTER_HORIZONTAL;
		iconView.setLayoutParams(iconParams);
		
		this.addView(iconView);
		
		nameView = new TextView(context);
		nameView.setTextSize(12);
		nameView.setTextColor(0xFFFFFFFF);
		nameView.setGravity(Gravity.CENTER_HORIZONTAL);
		nameView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		nameView.setSingleLine(true);
		nameView.setEllipsize(TextUtils.TruncateAt.END);
		
		this.addView(nameView);
	}

}
