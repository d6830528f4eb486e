/*
 * Pauses or resumes every download when connectivity changes. A mobile network, or no usable
 * network at all, stops all downloads. Wi-Fi restarts them only if the control's iswifi check also
 * passes.
 */
package com.priravan.adssdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.priravan.adssdk.control.AzadveriseControl;
import com.priravan.adssdk.control.DownloadManager;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	/**
	 * Both fields are overwritten on each broadcast and read only inside onReceive.
	 */
	private ConnectivityManager connectivityManager;
	private NetworkInfo networkInfo;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			Log.d("mark", "网络状态已经改变");
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {

				int type = networkInfo.getType();
				// 1.网络连接变为mobile时 ，暂停下载
				if (ConnectivityManager.TYPE_MOBILE == type) {
					DownloadManager.getInstance(context).stopAll();
				}

				// 2.网络连接变为wifi时 ，开始下载
				if (ConnectivityManager.TYPE_WIFI == type
						&& AzadveriseControl.getInstance().iswifi(context)) {
					DownloadManager.getInstance(context).startAll();
				}
			} else {
				// A null or unavailable active network is treated like mobile, so downloads stop.
				DownloadManager.getInstance(context).stopAll();
				Log.d("mark", "没有可用网络");
			}
		}
	}
}
