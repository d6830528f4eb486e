/*
 * Handles a tap on one row of the ad dialog list, using the row position fixed at construction. If
 * the item's package is installed, it opens that app; otherwise it starts or stops the item's
 * download according to the state stored for it. The adapter is refreshed after either branch so
 * the row redraws.
 */
package com.priravan.adssdk.ui;

import android.view.View;

import com.priravan.adssdk.control.DownloadManager;
import com.priravan.adssdk.control.PackageChecker;
import com.priravan.adssdk.database.DownloadDao;

//启动或取消广告下载
class AdItemClickListener implements View.OnClickListener{

	private final int position;
	final AdDialogListAdapter adapter;
	
	AdItemClickListener(AdDialogListAdapter adapter, int pos) {
		this.adapter = adapter;
		this.position = pos;
	}

	@Override
	public void onClick(View v) {
		// The item's start time doubles as the download id, both for the state lookup and for
		// stopping the download.
		long id = adapter.items.get(position).getStartTime();
		String packageName = adapter.items.get(position).getAppName();
		int state = DownloadDao.getInstance(adapter.activity).getDownloadState(id);
		PackageChecker checker = PackageChecker.getInstance(adapter.activity);
		boolean installed = checker.isInstalled(packageName);
		if (installed) {//已安装
			adapter.activity.startActivityForBackupLauncher(packageName);
			adapter.notifyDataSetChanged();
			return;
		}
		// State 1 stops the running download. States -1 and 2 through 5 start it through the SDK.
		// Any other value only leads to the refresh below.
		switch (state) {
		case -1:
			adapter.activity.adControl.startdownbySDK(adapter.activity, adapter.items.get(position), adapter.activity);
			break;
		case 1:
			DownloadManager.getInstance(adapter.activity).stopDownloadById(id);
			break;
		case 2:
			adapter.activity.adControl.startdownbySDK(adapter.activity, adapter.items.get(position), adapter.activity);
			break;
		case 3:
			adapter.activity.adControl.startdownbySDK(adapter.activity, adapter.items.get(position), adapter.activity);
			break;
		case 4:
			adapter.activity.adControl.startdownbySDK(adapter.activity, adapter.items.get(position), adapter.activity);
			break;
		case 5:
			adapter.activity.adControl.startdownbySDK(adapter.activity, adapter.items.get(position), adapter.activity);
			break;
		default:
			break;
		}
		
		adapter.notifyDataSetChanged();

	}
}
