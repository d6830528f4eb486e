/*
 * Handles app-install broadcasts. It takes the bare package name, finds the matching ad or
 * recommended-app id, and shows an install-complete notification. It then queues a type-4 log
 * request on the high-priority queue and tells each task in the control's installed list that the
 * package arrived. Removal broadcasts are only printed to the console.
 */
package com.priravan.adssdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priravan.adssdk.control.AzadveriseControl;
import com.priravan.adssdk.control.NotificationHelper;
import com.priravan.adssdk.database.AdvertiseInfoDao;
import com.priravan.adssdk.database.RecommendAppDao;
import com.priravan.adssdk.model.AdTaskItem;
import com.priravan.adssdk.model.AdverInfo;
import com.priravan.adssdk.net.request.LogRequest;
import com.priravan.adssdk.task.HighPriorityTaskQueue;

import java.util.List;

public class AzbootBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			// The data string has the form package:<name>, so stripping the scheme leaves the bare
			// package name used by every lookup below.
			final String packageName = intent.getDataString().replace("package:", "").trim();
			
			//查询广告类型
			final int typeByPackage = AdvertiseInfoDao.getInstance(context).findAdTypeByPackage(packageName);
			
			//查询广告
			AdverInfo adverInfo = AdvertiseInfoDao.getInstance(context).findByPackageName(packageName);
			long adId;
			// When no ad record matches, fall back to the recommended-app table; an id of -1 skips
			// the notification and logging.
			if (null == adverInfo) {
				adId = RecommendAppDao.getInstance(context).getAppIdByPackageName(packageName);
			}else {
				adId = adverInfo.getDownAppId();
			}
			
			if (adId != -1) {
				NotificationHelper.getInstance(context).notifyInstallComplete(adId);
				new AzadveriseControl();
				int adType = AzadveriseControl.getInstance().getTypeByDownId(adId);
				
				// This returns from onReceive, so a download id with no known ad type also skips
				// the installed-list loop below.
				if(adType == -1)return;
				long typeAdId = AdvertiseInfoDao.getInstance(context).findAdIdByType(adType);
				
				final LogRequest logRequest = new LogRequest(context, adType,typeAdId,adId,4);
				
				HighPriorityTaskQueue.post(new InstallLogRunnable(AzbootBootReceiver.this, logRequest));
			}
			// This is reached even when adId is -1, so untracked installs still reach these tasks.
			List<AdTaskItem> list = AzadveriseControl.getInstance().getInstalledlist();
			for(AdTaskItem item: list){
				item.adTask.installedApp(packageName,item.position,typeByPackage);
			}
			
		}
		// 监听卸载
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			String packageName = intent.getDataString();
			System.out.println("卸载了:" + packageName + "包名的程序");
		}

	}
}
