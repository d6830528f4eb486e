/*
 * Backs the list of recommended apps shown in AdDialogActivity. getView builds each row once, as a
 * RelativeLayout wrapping an AppInfoView, and keeps that view's child views in an AdViewHolder
 * stored as the row's tag. On every bind it refills the icon, title, rating and size text from the
 * AdExtraInfo at that position. applyDownloadState then sets the action button from the package's
 * install status and the download state held in DownloadDao, and the button gets a click listener
 * bound to the row's position.
 */
package com.priravan.adssdk.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.priravan.adssdk.control.DownloadManager;
import com.priravan.adssdk.control.PackageChecker;
import com.priravan.adssdk.database.DownloadDao;
import com.priravan.adssdk.database.RecommendAppDao;
import com.priravan.adssdk.model.AdExtraInfo;
import com.priravan.adssdk.storage.SizeFormatter;
import com.priravan.adssdk.storage.UiUtils;
import com.priravan.adssdk.ui.View.AppInfoView;
import com.priravan.adssdk.wiget.AdActionButton;

import java.util.List;

class AdDialogListAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list as given, so getCount and every bind read whatever that list
	 * contains at the time.
	 */
	List<AdExtraInfo> items;
	final AdDialogActivity activity;

	public AdDialogListAdapter(AdDialogActivity activity, List list) {
		this.activity = activity;
		items = list;

	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the AdExtraInfo, so code that needs row data must index
		// items directly.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		AdViewHolder holder = null;
		if (v == null) {
			v = new RelativeLayout(activity);
			// Rows fill the parent's width and have a fixed height of 102 units, scaled to the
			// screen by UiUtils.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, UiUtils
							.scaleToScreen(102, activity));
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			holder = new AdViewHolder(activity);
			AppInfoView item = new AppInfoView(activity);
			holder.iconView = item.getIconView();
			holder.titleView = item.getTitleView();
			holder.ratingView = item.getRatingView();
			holder.descriptionView = item.getDescView();
			holder.progressView = item.getDownloadButton();

			((RelativeLayout) v).addView(item, params);

			v.setTag(holder);

		} else if (convertView.getTag() instanceof AdViewHolder) {
			holder = (AdViewHolder) convertView.getTag();
		}
		Bitmap iconBmp = activity.loadIconBitmap(items.get(position)
				.getIconUrl());
		if (iconBmp != null)
			holder.iconView.setBackgroundDrawable(new BitmapDrawable(iconBmp));

		holder.titleView.setText(items.get(position)
				.getPackageName());

		holder.ratingView.setRating(items.get(position).getStatus());

		holder.descriptionView.setText(SizeFormatter
				.formatSize(items.get(position).getFileSize(),
						true, true));
		// The start time serves as the download id: it is the key for both the DownloadDao state
		// lookup and the RecommendAppDao package lookup in applyDownloadState.
		long fileId = items.get(position).getStartTime();

		int downloadState = DownloadDao.getInstance(activity).getDownloadState(
				fileId);
		applyDownloadState(downloadState, holder.progressView,
				items.get(position).getStartTime());
		// A fresh listener is attached on every bind so that a recycled button reports the
		// position it now shows, not the one it was created for.
		holder.progressView.setOnClickListener(new AdItemClickListener(this, position));

		return v;

	}

	/**
	 * The installed check takes priority over the download state, so an installed app shows "open"
	 * whatever DownloadDao reports. Otherwise, state 1 shows live progress, 3 shows paused
	 * progress with "continue", 4 and unknown states show "download", and 5 shows "install" or
	 * "installing". State 2 changes nothing, so the button keeps whatever the recycled view last
	 * showed.
	 */
	private void applyDownloadState(int state, AdActionButton viewGroup,
			long downId) {
		RecommendAppDao dao = RecommendAppDao.getInstance(activity);

		String pkgName = dao.getPackageNameByAppId(downId);

		// Reset on every bind because state 5 can turn clicking off, and that button may be reused
		// for another row.
		viewGroup.setClickable(true);

		if (PackageChecker.getInstance(activity).isInstalled(pkgName)) {

			viewGroup.setIcon(UiUtils.loadAssetDrawable(activity, "ic_open"));
			viewGroup.setProgress(0.0F, 0.0F, false);
			viewGroup.setLabel("打开");
		} else {
			switch (state) {
			case 1: {

				float progress = DownloadDao.getInstance(activity)
						.getProgress(downId);

				viewGroup.setProgressVisible(true);
				viewGroup.setDownloading(true);
				viewGroup.setIcon(UiUtils.buildStateDrawable(
						UiUtils.pauseArcBgImages,activity));
				viewGroup.setArcColor(0);
				viewGroup.setProgress(0.0F, progress, false);
				// The fraction becomes a whole percent by truncation, e.g. a progress of 0.427
				// gives (int) 42.7 = 42 and the label "42%".
				viewGroup.setLabel(((int) (progress * 100)) + "%");

			}
				break;
			case 2:
				break;
			case 3: {
				float progress = DownloadDao.getInstance(activity)
						.getProgress(downId);
				viewGroup.setProgressVisible(true);
				viewGroup.setIcon(UiUtils.buildStateDrawable(
						UiUtils.startArcBgImages,activity));
				viewGroup.setProgress(0.0F, progress, false);
				viewGroup.setLabel("继续");
				viewGroup.setPaused(true);

			}
				break;
			case 4:
				viewGroup.setIcon(UiUtils.buildStateDrawable(UiUtils.downImages,activity));
				viewGroup.setLabel("下载");
				break;
			case 5:
				// When this flag is set the button is disabled and shows "installing"; otherwise
				// it offers "install" and stays clickable.
				if (DownloadManager.getInstance(activity).checkInfoFlag(downId)) {
					viewGroup.setClickable(false);
					viewGroup.setIcon(UiUtils.loadAssetDrawable(activity, "ic_validating"));
					viewGroup.setLabel("安装中");
					viewGroup.setProgress(0.0F, 0.0F, false);

				} else {
					viewGroup.setIcon(UiUtils.buildStateDrawable(
							UiUtils.installationImages,activity));
					viewGroup.setLabel("安装");
					viewGroup.setProgress(0.0F, 0.0F, false);

				}

				break;
			default: {
				viewGroup.setIcon(UiUtils.buildStateDrawable(UiUtils.downImages,activity));
				viewGroup.setLabel("下载");
				// Only unknown states set a label colour; case 4 shows the same icon and text but
				// leaves the colour unchanged.
				viewGroup.setLabelColor(-5855578);

			}
				break;
			}
		}
	}

}
