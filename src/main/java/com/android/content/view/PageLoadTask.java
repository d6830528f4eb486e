/*
 * Loads one page's apps off the main thread. onPreExecute shows the loading state, and
 * doInBackground reads the stored apps for pageId, requesting a server fetch when none are stored.
 * onPostExecute then shows the list and hands the results to the adapter.
 */
package com.android.content.view;

import android.os.AsyncTask;

import java.util.ArrayList;

import dorvetro.AdApi;
import dorvetro.AppDataStore;

class PageLoadTask extends AsyncTask {
	final AppRecommendView owner;
	AppListAdapter adapter;
	int pageId;
	ListContainerView page;
	ArrayList results;

	PageLoadTask(AppRecommendView view, AppListAdapter adapter, int id,
			ListContainerView page) {
		this.owner = view;
		this.adapter = adapter;
		this.pageId = id;
		this.page = page;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		page.showLoading();
	}

	protected Void loadApps(Void[] params) {
		results = AppDataStore.queryCasesByType(owner.getContext(), pageId);
		// A null or empty query triggers AdApi.loadWallAds with a LoadCallback, which later
		// replaces results with a fresh query.
		if (results == null || results.size() == 0)
			AdApi.loadWallAds(owner.getContext(), new LoadCallback(this), true,
					false, false);
		return null;
	}

	protected void onLoaded(Void result) {
		// onLoaded is called from the onPostExecute override, so this super call reaches
		// AsyncTask's own method rather than recursing.
		super.onPostExecute(result);
		page.showList();
		if (adapter != null) {
			adapter.items = results;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected Object doInBackground(Object... args) {
		return loadApps((Void[])args);
	}

	@Override
	protected void onPostExecute(Object unused) {
		onLoaded((Void)unused);
	}
}
