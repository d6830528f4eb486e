/*
 * Handles a tap on a grid item by launching the app, downloading it or opening its web page.
 */
package com.android.content.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import dorvetro.AppEntry;
import dorvetro.ViewUtils;

final class AppItemClickListener implements AdapterView.OnItemClickListener{
	final AppGridView owner;
	AppItemClickListener(AppGridView owner){
		this.owner = owner;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		AppEntry item = (AppEntry)parent.getItemAtPosition(position);
		if(item != null){
			Context context = owner.getContext();
			
			// A non-empty package name means an app. When no launch intent exists, for example
			// because the app is not installed, downloadApp gets the item and the close callback.
			// In the other branches, performClick fires the overlay's close listener.
			if(item.packageName != null && item.packageName.length() > 0){
				// 응용 프로그램
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(item.packageName);
				if(intent != null){
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					// 팝업을 닫는다
					owner.performClick();
				}
				else{
					ViewUtils.downloadApp(context, item, owner.closeCallback);
				}
			}
			else{
				// 웹 페이지
				ViewUtils.openUrl(context, item.url);
				owner.performClick();
			}
		}
	}
}
