/*
 * Pushes one download's progress into a notification. It checks each ad slot the control holds
 * (splash, pop, banner, tlink, market), and the recommended-app list, for an ad whose download id
 * matches. Each match makes its own showDownloadState call with the control's current download
 * state, so an id that matches several slots is shown once per slot. Splash and market match on
 * the id alone; pop, banner and tlink also need their ad to be currently showed.
 */
package com.priravan.adssdk.control;

import android.text.TextUtils;

import com.priravan.adssdk.database.RecommendAppDao;

class DownloadProgressRunnable implements Runnable {
	final AzadveriseControl control;
	private final long downId;
	private final int progress;

	DownloadProgressRunnable(AzadveriseControl control,
			long downId, int progress) {
		this.control = control;
		this.downId = downId;
		this.progress = progress;
	}

	public void run() {
		// Every notification goes through the helper built from splashContext, whichever slot
		// matched.
		if ((control.splashInfo != null)
				&& (control.splashInfo.getDownAppId() == this.downId))
			NotificationHelper
					.getInstance(this.control.splashContext)
					.showDownloadState(this.control.downloadState, this.progress,
							this.control.splashInfo.getDownAppName(),
							Long.valueOf(this.downId));
		if ((control.popInfo!= null)
				&& (control.popInfo.getDownAppId() == downId)
				&& control.getCurrentshowed(control.popContext, control.popInfo))
			NotificationHelper
			.getInstance(this.control.splashContext)
			.showDownloadState(
					this.control.downloadState,
					this.progress,
					this.control.popInfo.getDownAppName(),
					Long.valueOf(this.downId));
		if ((control.bannerInfo!= null)
				&& (control.bannerInfo.getDownAppId() == downId)
				&& control.getCurrentshowed(control.bannerContext, control.bannerInfo)) {
			NotificationHelper
			.getInstance(this.control.splashContext)
			.showDownloadState(
					this.control.downloadState,
					this.progress,
					this.control.bannerInfo.getDownAppName(),
					Long.valueOf(this.downId));
		}
		if ((control.tlinkInfo!= null)
				&& (control.tlinkInfo.getDownAppId() == downId)
				&& control.getCurrentshowed(control.tlinkContext, control.tlinkInfo)) {
			NotificationHelper
			.getInstance(this.control.splashContext)
			.showDownloadState(
					this.control.downloadState,
					this.progress,
					this.control.tlinkInfo.getDownAppName(),
					Long.valueOf(this.downId));
		}
		// The market slot shows a fixed label rather than the app's name.
		if ((control.marketInfo != null)
				&& (control.marketInfo.getDownAppId() == this.downId))
			NotificationHelper.getInstance(this.control.splashContext)
					.showDownloadState(this.control.downloadState, this.progress,
							"示例商店", Long.valueOf(this.downId));
		// For a pop ad of type 2, a non-empty package name stored for this id marks it as a
		// recommended app, and that app's stored name is shown.
		if (control.popInfo!= null
				&& control.popInfo.getAdType() == 2
				&& !TextUtils.isEmpty(RecommendAppDao
						.getInstance(this.control.popContext)
						.getPackageNameByAppId(this.downId))) {
			String appName = RecommendAppDao.getInstance(control.popContext)
					.getAppNameByAppId(this.downId);
			NotificationHelper.getInstance(this.control.splashContext)
					.showDownloadState(this.control.downloadState, this.progress,
							appName, Long.valueOf(this.downId));
		}
	}
}
