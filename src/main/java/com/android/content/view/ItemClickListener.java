/*
 * Handles download-button taps by choosing an action from the app's record in the owner's
 * downloadStates. The button's tag must be the WallAppInfo that AppListAdapter.getView sets.
 */
package com.android.content.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.io.File;

import dorvetro.AppDataStore;
import dorvetro.WallAppInfo;
import dorvetro.WallDownloadInfo;
import dorvetro.ViewUtils;

class ItemClickListener implements View.OnClickListener {
	final AppRecommendView owner;

	ItemClickListener(AppRecommendView view) {
		this.owner = view;
	}

	public void onClick(View v) {
		Context context = owner.getContext();
		WallAppInfo appinfo = (WallAppInfo) v.getTag();
		String key = appinfo.key;
		WallDownloadInfo info = (WallDownloadInfo) owner.downloadStates.get(key);
		Bundle args = null;
		// Checks run in order. A pending record sends code 583 with the app id, an openable one
		// launches the app, and a ready one installs the saved file. Anything else sends code 598
		// with the whole app info.
		if (info != null) {
			if (info.pending) {
				args = new Bundle();
				args.putInt("what", 583);
				args.putString("obj", appinfo.appId);
				owner.sendBundleToService(args);
			} else if (info.state == DownloadButton.STATE_OPEN) {
				ViewUtils.openApp(context, info.packageName, owner.pointsEnabled);
			} else if (info.readyToInstall) {
				ViewUtils.installApk(context, new File(info.filePath), 5);
			} else {
				args = new Bundle();
				args.putInt("what", 598);
				args.putSerializable("obj", appinfo);
				owner.sendBundleToService(args);
			}
		} else {
			// A first tap stores the app info. Only when the insert returns an id other than -1 is
			// a local record added in the download state and code 598 sent; otherwise nothing
			// happens.
			long id = AppDataStore.insertAppInfo(context, appinfo);
			if (id != -1) {
				info = new WallDownloadInfo(appinfo);
				info.state = DownloadButton.STATE_DOWNLOAD;
				owner.downloadStates.put(info.key, info);
				args = new Bundle();
				args.putInt("what", 598);
				args.putSerializable("obj", appinfo);
				owner.sendBundleToService(args);
			}
		}
	}
}
