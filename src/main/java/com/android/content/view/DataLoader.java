package com.android.content.view;

import android.content.Context;

import dorvetro.AppDataStore;

class DataLoader implements Runnable {
	final AppRecommendView owner;

	DataLoader(AppRecommendView view) {
		this.owner = view;
	}

	public void run() {
		Context context = owner.getContext();
		owner.downloadStates = AppDataStore.getDownloadMap(context);
		owner.setApps(AppDataStore.queryTypes(context));
	}
}
