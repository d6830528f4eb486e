/*
 * Callback for PageLoadTask's server fetch. Once wall ads are loaded, it re-queries the stored
 * apps for the task's type into task.results and does not touch the adapter itself.
 */
package com.android.content.view;

import java.util.ArrayList;

import dorvetro.AppDataStore;
import dorvetro.ListCallback;

class LoadCallback implements ListCallback {
	final PageLoadTask task;

	LoadCallback(PageLoadTask task) {
		this.task = task;
	}

	public void onLoaded(ArrayList list) {
		task.results = AppDataStore.queryCasesByType(task.owner.getContext(),
				task.pageId);
	}
}
