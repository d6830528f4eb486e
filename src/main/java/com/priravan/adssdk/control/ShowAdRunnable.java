package com.priravan.adssdk.control;

import android.content.Context;
import android.view.View;

import com.priravan.adssdk.model.AdverInfo;

/**
 * Makes the control's link layout visible and then records the ad as shown. It changes a view, so
 * it must run on the thread that owns that view.
 */
class ShowAdRunnable implements Runnable {
	
	final AzadveriseControl control;
	private final Context context;
	private final AdverInfo ad;
	
	ShowAdRunnable(AzadveriseControl control, Context context,AdverInfo ad){
		this.control = control;
		this.context = context;
		this.ad = ad;
	}
	
	@Override
	public void run() {
		control.linkLayout.setVisibility(View.VISIBLE);
		control.putCurrentshowwed(context, ad);	
	}
}
