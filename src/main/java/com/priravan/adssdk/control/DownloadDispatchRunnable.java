/*
 * Carries out one download action, chosen by a code, on a set of download ids. Code 3 clears the
 * notification of every download stored in the database, code 4 marks each given id as failed, and
 * code 5 reports the downloads to the server. Any other code does nothing. The log requests for
 * code 5 are posted to the high-priority queue rather than sent inline.
 */
package com.priravan.adssdk.control;

import com.priravan.adssdk.database.AdvertiseInfoDao;
import com.priravan.adssdk.database.DownloadDao;
import com.priravan.adssdk.model.DownloadInfo;
import com.priravan.adssdk.net.request.LogRequest;
import com.priravan.adssdk.task.HighPriorityTaskQueue;

import java.util.List;

class DownloadDispatchRunnable implements Runnable
{
  final AzadveriseControl control;
  private final int actionType;
  private final long[] downloadIds;

  DownloadDispatchRunnable(AzadveriseControl control, int actionType, long[] downloadIds)
  {
    this.control = control;
    this.actionType = actionType;
    this.downloadIds = downloadIds;
  }

  public void run()
  {
    switch (this.actionType)
    {
    case 3:
    	// The helper is null-checked before use and again for each entry; the ids come from the
    	// database, not from downloadIds.
    	if(NotificationHelper.getInstance(control.splashContext) != null){
    		List<DownloadInfo> downloads = DownloadDao.getInstance(control.splashContext).queryAll();
    		if(downloads.size() >= 1){
    			for(DownloadInfo di : downloads){
    				if(NotificationHelper.getInstance(control.splashContext)!=null)
    					NotificationHelper.getInstance(control.splashContext).cancelNotification(di.getAppId());
    			}
    		}
    	}
    	return;

    case 4:
    	// Each id is shown as failed with progress -1 and no app name; an empty array shows
    	// nothing.
    	for(long downloadId : downloadIds)
    		NotificationHelper.getInstance(control.splashContext).showDownloadState(NotificationState.fail, -1, null, downloadId);
    	return;

    case 5:
    	if(downloadIds.length > 0){
    		long firstId = downloadIds[0];

    		// Only the first id's type goes to UpLog, and only when isforum is false.
    		if(AzadveriseControl.isforum == false){
    			int firstType = control.getTypeByDownId(firstId);
    			control.UpLog(firstType);
    		}

    		for(long downloadId:this.downloadIds)
    		{
    			int type = control.getTypeByDownId(downloadId);

    			// Types -1 and 7 are skipped, as is any type with no stored ad id.
    			if(type == -1||type == 7)
    				continue;

    			long adId = AdvertiseInfoDao.getInstance(control.splashContext).findAdIdByType(type);
    			if(adId == -1)
    				continue;

    			// State 6 means the ad for this type is showing and 7 means it is not; types 2 and
    			// 8 always report 6. Example: type 3 not showing gives 7.
    			int state = control.getCurrentshowed(control.getAdverContext(type),control.getAdverInfo(type))?6:7;
    			if(type == 2||type==8){
    				state = 6;
    			}
    			LogRequest request = new LogRequest(control.splashContext,type, adId, downloadId, state);
    			HighPriorityTaskQueue.post(new DownloadLogRunnable(this, request));
    		}
    	}
    	return;
    }
  }
}
