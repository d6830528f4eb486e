package com.priravan.adssdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.priravan.adssdk.control.AzadveriseControl;
import com.priravan.adssdk.control.DownloadManager;
import com.priravan.adssdk.control.NotificationHelper;
import com.priravan.adssdk.database.AdvertiseInfoDao;
import com.priravan.adssdk.database.DownloadDao;
import com.priravan.adssdk.database.RecommendAppDao;
import com.priravan.adssdk.model.AdverInfo;
import com.priravan.adssdk.model.DownloadInfo;

/**
 * 通知栏点击服务. EXTRA_OPT_TYPE: 1 链接推送; TYPE_OPT: 0 下载, 1 安装, 2 打开; DOWN_APP_ID: 应用id.
 */
public class DownloadService2 extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			int optType = intent.getIntExtra("EXTRA_OPT_TYPE", 0);
			int typeOpt = intent.getIntExtra("TYPE_OPT", -1);
			long appId = intent.getLongExtra("DOWN_APP_ID", -1L);
			AdvertiseInfoDao adDao = AdvertiseInfoDao.getInstance(this);
			if (optType == 1) {
				// 链接推送广告 (ad_type 9)
				AdverInfo ad = adDao.queryFirst("ad_type=9");
				if (ad != null) {
					AzadveriseControl.getInstance().openUrl(this, ad);
				}
			} else if (typeOpt == 0) {
				AdverInfo ad = adDao.findByAdId(appId);
				if (ad != null) {
					AzadveriseControl.getInstance().startdownbySDK(this, ad, true);
				}
			} else if (typeOpt == 1) {
				DownloadInfo info = DownloadDao.getInstance(this).getByAid(appId);
				if (info != null) {
					DownloadManager.getInstance(this).installApp(info, true, true);
				}
			} else if (typeOpt == 2) {
				AdverInfo ad = adDao.findByAdId(appId);
				String packageName = ad != null ? ad.getDownPackageName()
						: RecommendAppDao.getInstance(this).getPackageNameByAppId(appId);
				if (packageName != null) {
					NotificationHelper.getInstance(this).launchApp(packageName);
				}
			}
			NotificationHelper.getInstance(this).cancelNotification(appId);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
