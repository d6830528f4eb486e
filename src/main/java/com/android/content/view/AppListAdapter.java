/*
 * Backs one pager page's list of wall apps. The constructor starts a PageLoadTask, which later
 * fills items and refreshes the list, and getView binds each WallAppInfo to a recycled
 * AppItemView. Each row's download button reflects the owner's shared downloadStates and
 * runningById maps. Taps on the button, or anywhere on the row, end up at the owner's
 * itemClickListener.
 */
package com.android.content.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import dorvetro.WallAppInfo;
import dorvetro.WallDownloadInfo;
import dorvetro.ImageLoader;

class AppListAdapter extends BaseAdapter {
	String pointsFormat;
	ArrayList items;
	final AppRecommendView owner;

	AppListAdapter(AppRecommendView view, int id, ListContainerView page) {
		this.owner = view;
		context = this.owner.getContext();
		// The task's results arrive in its post-execute step, which runs later on the main thread
		// after this constructor has finished, so imageLoader is set before any row is bound.
		new PageLoadTask(view, this, id, page).execute(new Void[0]);
		imageLoader = ImageLoader.getInstance(context);
		pointsFormat = "+%s积分";
		page.listView.setOnItemClickListener(new ItemClickAdapterListener(
				this));
	}

	ImageLoader imageLoader;
	Context context;

	public int getCount() {
		// items stays null until the page's PageLoadTask hands over its results, so the list shows
		// no rows until then.
		return items != null ? items.size() : 0;
	}

	public Object getItem(int index) {
		// Any index past the end gives null instead of throwing.
		return getCount() > index ? items.get(index) : null;
	}

	public long getItemId(int index) {
		return index;
	}

	public View getView(int index, View convert, ViewGroup parent) {
		AppItemView view = null;
		if (convert == null)
			view = new AppItemView(context);
		else
			view = (AppItemView) convert;
		WallAppInfo info = (WallAppInfo) items.get(index);
		imageLoader.display(null, info.iconUrl, view.iconView, null);
		view.titleView.setText(info.title);
		view.countView.setText(info.count);
		view.descView.setText(info.description);
		view.pointsView.setText(String.format(pointsFormat, info.points));
		view.downloadButton.setTag(info);
		view.downloadButton.setOnClickListener(owner.itemClickListener);
		WallDownloadInfo download = (WallDownloadInfo) owner.downloadStates
				.get(info.key);
		// An app with no download record always shows the plain download state. With a record, the
		// running flag decides between a percentage and paused.
		if (download != null) {
			view.downloadButton.setState(download.state);
			Boolean status = (Boolean) owner.runningById.get(info.appId);
			if (status != null) {
				if (status.booleanValue()) {
					// Worked example: 512 of 2048 units downloaded gives 25%. The cap keeps the
					// label at 100% if downloaded ever exceeds total.
					int percent = Math.min(100,
							Math.round((float) download.downloaded / download.total * 100.0f));
					view.downloadButton.setText(new StringBuilder().append(percent)
							.append("%").toString());
				} else {
					// A false running flag means the record exists but is stopped, so the button
					// shows paused instead of a percentage.
					view.downloadButton.setState(DownloadButton.STATE_PAUSED);
				}
			} else if (download.state == DownloadButton.STATE_OPEN)
				view.pointsView
						.setText(String.format(pointsFormat, info.installPoints));
		} else {
			view.downloadButton.setState(DownloadButton.STATE_DOWNLOAD);
		}
		if (!owner.pointsEnabled)
			view.hidePoints();
		return view;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
