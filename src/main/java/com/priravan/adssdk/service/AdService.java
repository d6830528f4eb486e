package com.priravan.adssdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.priravan.adssdk.control.PushManager;
import com.priravan.adssdk.task.HighPriorityTaskQueue;

/**
 * 广告后台服务: 由开屏页启动 (EXTRA_OPT_TYPE=1), 在后台请求推送广告.
 */
public class AdService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (intent != null && intent.getIntExtra("EXTRA_OPT_TYPE", 0) == 1) {
			HighPriorityTaskQueue.post(new Runnable() {
				@Override
				public void run() {
					PushManager.getInstance(getApplicationContext()).requestPush();
					stopSelf(startId);
				}
			});
		} else {
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}
}
