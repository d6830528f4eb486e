/*
 * Handles three broadcast actions named by ViewUtils: download updates, points changes and service
 * messages. Download and message broadcasts reload downloadStates from AppDataStore, then notify
 * the list adapter of the page whose type matches along with the first page's adapter. Points
 * broadcasts refresh the points text.
 */
package com.android.content.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

import dorvetro.AdHelper;
import dorvetro.AppDataStore;
import dorvetro.WallDownloadInfo;
import dorvetro.ViewUtils;

class DownloadReceiver extends BroadcastReceiver {
	final AppRecommendView owner;

	DownloadReceiver(AppRecommendView view) {
		this.owner = view;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ViewUtils.getDownloadAction(context).equals(action)) {
			WallDownloadInfo info = (WallDownloadInfo) intent
					.getSerializableExtra("download");
			// A type the pager has not instantiated has no entry in pageIndexById, so only the
			// first page is refreshed for it.
			if (info != null && owner.pageIndexById.containsKey(info.typeId)) {
				owner.downloadStates = AppDataStore.getDownloadMap(context);
				int index = ((Integer) owner.pageIndexById
						.get(info.typeId)).intValue();
				ListContainerView view = (ListContainerView) owner.pages
						.get(index);
				if (view != null)
					((AppListAdapter) view.listView.getAdapter())
							.notifyDataSetChanged();
			}
			// The first page is refreshed on every download broadcast, even when the info is
			// missing or its type has no page.
			ListContainerView firstpage = (ListContainerView) owner.pages
					.get(0);
			if (firstpage != null)
				((AppListAdapter) firstpage.listView.getAdapter())
						.notifyDataSetChanged();
		} else if (ViewUtils.getPointsAction(context).equals(action)) {
			int points = AdHelper.getPoints(context);
			owner.updatePoints(points);
		} else if (ViewUtils.getMessageAction(context).equals(action)) {
			Bundle args = intent.getBundleExtra("msg");
			if (args != null) {
				String appId = args.getString("aid");
				int what = args.getInt("what");
				// Reloading replaces the map instance, so the info edited below is the freshly
				// loaded copy that the adapters will read.
				owner.downloadStates = AppDataStore.getDownloadMap(context);
				WallDownloadInfo info = (WallDownloadInfo) owner.downloadStates
						.get(appId);
				if (info != null) {
					// When present, the message's data map replaces runningById as a whole.
					if (args.containsKey("data"))
						owner.runningById = (HashMap) args
								.getSerializable("data");
					// Code 586 sets pending with the download state, 589 sets ready-to-install,
					// and 583 clears pending and then chooses a state by progress. Any other code
					// leaves the info unchanged but still refreshes the pages.
					switch (what) {
					case 586:
						info.pending = true;
						info.state = DownloadButton.STATE_DOWNLOAD;
						break;
					case 589:
						info.readyToInstall = true;
						info.pending = false;
						// Open is chosen when the package manager returns a launch intent for the
						// package; otherwise install is chosen.
						if (owner.packageManager
								.getLaunchIntentForPackage(info.packageName) != null)
							info.state = DownloadButton.STATE_OPEN;
						else
							info.state = DownloadButton.STATE_INSTALL;
						break;
					case 583:
						info.pending = false;
						// Worked example: 2048 of 2048 gives open or install, and 1024 of 2048
						// gives paused. 0 of 0 passes this check but fails total > 0, so the state
						// is left as it was.
						if (info.downloaded >= info.total) {
							if (info.total > 0) {
								if (owner.packageManager
										.getLaunchIntentForPackage(info.packageName) != null)
									info.state = DownloadButton.STATE_OPEN;
								else
									info.state = DownloadButton.STATE_INSTALL;
							}
						} else {
							info.state = DownloadButton.STATE_PAUSED;
						}
						break;
					}
					if (owner.pageIndexById.containsKey(info.typeId)) {
						int index = ((Integer) owner.pageIndexById
								.get(info.typeId)).intValue();
						// When the type's page is page 0 itself, it is refreshed once below rather
						// than twice.
						if (index != 0) {
							ListContainerView firstview = (ListContainerView) owner.pages
									.get(0);
							if (firstview != null)
								((AppListAdapter) firstview.listView
										.getAdapter()).notifyDataSetChanged();
						}
						ListContainerView view = (ListContainerView) owner.pages
								.get(index);
						if (view != null)
							((AppListAdapter) view.listView.getAdapter())
									.notifyDataSetChanged();
					} else {
						ListContainerView firstview = (ListContainerView) owner.pages.get(0);
						if (firstview != null)
							((AppListAdapter) firstview.listView.getAdapter()).notifyDataSetChanged();
					}
				}
			}
		}
	}
}
