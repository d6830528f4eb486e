/*
 * Reads the download map and type list for the owning view on its message queue. When no types are
 * stored yet, it asks AdApi to fetch wall ads with itself as the callback.
 */
package com.android.content.view;

import android.content.Context;

import java.util.ArrayList;

import dorvetro.AdApi;
import dorvetro.AppDataStore;
import dorvetro.ListCallback;

class DataLoader implements Runnable, ListCallback {
	final AppRecommendView owner;

	DataLoader(AppRecommendView view) {
		this.owner = view;
	}

	public void run() {
		Context context = owner.getContext();
		owner.downloadStates = AppDataStore.getDownloadMap(context);
		ArrayList types = AppDataStore.queryTypes(context);
		// 还没有积分墙数据: 先从服务器获取, 取到后再加载
		if (types.size() == 0)
			AdApi.loadWallAds(context, this, true, true, false);
		// setTypes runs even with an empty list, leaving no tabs until onLoaded re-posts this
		// loader to read the stored types again.
		owner.setTypes(types);
	}

	/**
	 * A non-empty fetch re-posts run; an empty one leaves the screen with no tabs.
	 */
	public void onLoaded(ArrayList list) {
		if (list.size() > 0)
			owner.post(this);
	}
}
