package com.priravan.adssdk.control;

import android.text.TextUtils;

import com.priravan.adssdk.database.RecommendAppDao;

class AdReportRunnable implements Runnable {
	final AzadveriseControl control;
	private final long downId;
	private final int type;

	AdReportRunnable(AzadveriseControl control,
			long downId, int type) {
		this.control = control;
		this.downId = downId;
		this.type = type;
	}

	public void run() {
		if ((control.splashInfo != null)
				&& (control.splashInfo.getDownAppId() == this.downId))
			NotificationHelper
					.getInstance(this.control.splashContext)
					.showDownloadState(this.control.downloadState, this.type,
							this.control.splashInfo.getDownAppName(),
							Long.valueOf(this.downId));
		if ((control.popInfo!= null)
				&& (control.popInfo.getDownAppId() == downId)
				&& control.getCurrentshowed(control.popContext, control.popInfo))
			NotificationHelper
			.getInstance(this.control.splashContext)
			.showDownloadState(
					this.control.downloadState,
					this.type,
					this.control.popInfo.getDownAppName(),
					Long.valueOf(this.downId));
		if ((control.bannerInfo!= null)
				&& (control.bannerInfo.getDownAppId() == downId)
				&& control.getCurrentshowed(control.bannerContext, control.bannerInfo)) {
			NotificationHelper
			.getInstance(this.control.splashContext)
			.showDownloadState(
					this.control.downloadState,
					this.type,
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
					this.type,
					this.control.tlinkInfo.getDownAppName(),
					Long.valueOf(this.downId));
		}
		if ((control.marketInfo != null)
				&& (control.marketInfo.getDownAppId() == this.downId))
			NotificationHelper.getInstance(this.control.splashContext)
					.showDownloadState(this.control.downloadState, this.type,
							"示例商店", Long.valueOf(this.downId));
		if (control.popInfo!= null
				&& control.popInfo.getAdType() == 2
				&& !TextUtils.isEmpty(RecommendAppDao
						.getInstance(this.control.popContext)
						.getPackageNameByAppId(this.downId))) {
			String appName = RecommendAppDao.getInstance(control.popContext)
					.getAppNameByAppId(this.downId);
			NotificationHelper.getInstance(this.control.splashContext)
					.showDownloadState(this.control.downloadState, this.type,
							appName, Long.valueOf(this.downId));
		}
	}
}
