/*
 * Shows and updates Android status-bar notifications for ads: short push-style ad notices, and a
 * per-download notification that moves from a progress view to a finished view with an install
 * action. onPush picks which kind to show from the ad's open type. Download notifications are
 * keyed by an id that getNotificationId derives from the ad id, and the built Notification is
 * cached in notificationMap so that updateProgress and showDownloaded change the same object. For
 * one ad the calls must come in the order showDownloading, updateProgress, showDownloaded, because
 * the later ones read the map entry and the view ids that the first one stores.
 */
package com.priravan.adssdk.control;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.RemoteViews;

import com.priravan.adssdk.database.DownloadDao;
import com.priravan.adssdk.model.AdverInfo;
import com.priravan.adssdk.model.DownloadInfo;
import com.priravan.adssdk.service.DownloadService2;
import com.priravan.adssdk.storage.ApkInfoLoader;
import com.priravan.common.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class NotificationDisplay implements PushObserver {

    private Context context;
    private static NotificationDisplay instance;
    private NotificationManager notificationManager;
    /**
     * Holds the notification most recently built by the push, status or downloading paths;
     * download updates use the map instead.
     */
    private Notification notification;
    /**
     * Next id to hand out; ids come from 65535 upward and wrap as described in getNotificationId.
     */
    private static int notificationIdCounter = 65535;
    /**
     * Maps ad id to notification id; entries are never removed, so the same ad always gets the
     * same id.
     */
    private HashMap idMap;
    /**
     * Keyed by notification id, this keeps each download's Notification so later calls can change
     * its RemoteViews and post it again.
     */
    private HashMap notificationMap = new HashMap(4);
    /**
     * These view ids are resolved only in showDownloading and are reused by updateProgress, so
     * updateProgress relies on showDownloading having run.
     */
    private int timeId;
    private int progressBarId;
    private int progressTextId;
    
    
    public NotificationDisplay(Context context){
        this.context = context;
        this.idMap = new HashMap(4);
        this.notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Only the first caller's context is kept; later context arguments are ignored once the
     * instance exists.
     */
    public static synchronized NotificationDisplay getInstance(Context context){
        if(instance == null){
            instance = new NotificationDisplay(context);
        }
        return instance;
    }


    /**
     * Only the icon, ticker, timestamp and flags are set here; callers attach the title, text and
     * intent afterwards with setLatestEventInfo.
     */
    private Notification buildNotification(int flags, String ticker, String message, PendingIntent pendingIntent, int resourceId){
        Notification notification = new Notification(resourceId, ticker, System.currentTimeMillis());
        notification.flags = flags;
        return notification;
    }
    
    @Override
    public void onPush(AdverInfo ad) {
        if (ad != null) {
            // Open type 1 goes to the push path and 2 to the status path; any other value, or a
            // null ad, shows nothing.
            switch (ad.getAdOpenType()) {
            case 1:
                showPushNotification(ad);
                break;
            case 2:
                showStatusNotification(ad);
                break;
            default:
                break;
            }
        }
    }
    
    
    private void showPushNotification(AdverInfo ad){
        showPushDetail(ad);
    }
    
    /**
     * 创建并显示推送广告通知
     */
    private void showPushDetail(AdverInfo ad) {
        // Request code 5 and notification id 5 are fixed, so each new push notification replaces
        // the one shown before it.
        PendingIntent pendingIntent = createPendingIntent(5, ad);
        int resourceId = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
        notification = buildNotification(Notification.FLAG_AUTO_CANCEL, ad.getAdPicture1(), ad.getAdPicture2(), pendingIntent, resourceId);
        notification.setLatestEventInfo(context, ad.getAdPicture1(), ad.getAdPicture2(), pendingIntent);
        notification.defaults = Notification.DEFAULT_VIBRATE;
        notificationManager.notify(5, notification);
        // Records the ad as shown so it is counted once the notification is posted.
        AzadveriseControl.getInstance().putCurrentshowwed(context, ad);
    }
    
    
    public void showStatusNotification(AdverInfo ad){
        showStatusDetail(ad);
    }
    
    private void showStatusDetail(AdverInfo ad){
        PendingIntent pendingIntent = createPendingIntent(5, ad);
        int resourceId = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
        notification = buildNotification(Notification.FLAG_AUTO_CANCEL, ad.getAdPicture1(), ad.getAdPicture2(), pendingIntent,resourceId);
        notification.setLatestEventInfo(context, ad.getAdPicture1(), ad.getAdPicture2(), pendingIntent);
        notification.defaults = Notification.DEFAULT_VIBRATE;
        // Uses the same fixed id 5 as the push path, so status and push notifications replace each
        // other.
        notificationManager.notify(5, notification);
        AzadveriseControl.getInstance().putCurrentshowwed(context, ad);
    }
    
    
    
    /**
     * 显示开始下载时的notification
     */
    public void showDownloading(AdverInfo ad) {
        if(ad != null){
            // Resources are looked up by name in the host app's package; getIdentifier returns 0
            // when a name is missing.
            int icon_id = context.getResources().getIdentifier("icon", "id", context.getPackageName());
            int title_id = context.getResources().getIdentifier("title", "id", context.getPackageName());
            int resourceId = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
            int layoutId = context.getResources().getIdentifier("notification_downloading", "layout", context.getPackageName());
            timeId = context.getResources().getIdentifier("time", "id", context.getPackageName());
            progressBarId = context.getResources().getIdentifier("progressbar", "id", context.getPackageName());
            progressTextId = context.getResources().getIdentifier("progress_tv", "id", context.getPackageName());
            int notificationId = getNotificationId(ad.getAdId());
            notification = new Notification(resourceId, "下载", System.currentTimeMillis());
            // The ongoing flag keeps the progress notification from being swiped away while the
            // download runs.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
            notification.contentView = remoteViews;
            notification.contentView.setTextViewText(title_id, ad.getDownAppName());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            String t = simpleDateFormat.format(new Date());
            notification.contentView.setTextViewText(timeId, t);
            notification.contentView.setImageViewResource(icon_id, resourceId);
            notification.contentView.setTextViewText(progressTextId, "0%");
            // Stored before posting so updateProgress and showDownloaded can find this
            // Notification by the same id.
            notificationMap.put(notificationId, notification);
            notificationManager.notify(notificationId, notification);
            AzadveriseControl.getInstance().putCurrentshowwed(context, ad);
        }
    }

    /**
     * 更改下载图标的进度
     */
    public void updateProgress(AdverInfo ad, long downloadedBytes, long totalBytes) {
        if(ad != null){
            int notificationId = getNotificationId(ad.getAdId());
            // A null result here means showDownloading was not called for this ad id first.
            Notification notification = (Notification) notificationMap.get(notificationId);
            // Computes the percentage in double before truncating, e.g. 512 of 2048 bytes gives
            // 0.25 * 100 = 25.
            int percent = (int) (( (double) downloadedBytes / totalBytes) * 100);
            Log.e("更改进度条","i");
            notification.contentView.setTextViewText(progressTextId, percent + "%");
            notification.contentView.setProgressBar(progressBarId, 100, percent, false);
            notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * 下载成功图标的改变
     */
    public void showDownloaded(AdverInfo adInfo) {
        // Expects showDownloading to have stored a notification for this ad, and a download record
        // to exist for its package name.
        int notificationId = getNotificationId(adInfo.getAdId());
        int layoutId = context.getResources().getIdentifier("notification_downloaded", "layout", context.getPackageName());
        int icon_id = context.getResources().getIdentifier("icon", "id", context.getPackageName());
        int app_nameId = context.getResources().getIdentifier("app_name", "id", context.getPackageName());
        int app_iconId = context.getResources().getIdentifier("app_icon", "id", context.getPackageName());
        int resourceId = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
        int img_install_id = context.getResources().getIdentifier("install_ly", "id", context.getPackageName());
        Notification notification = (Notification) notificationMap.get(notificationId);
        
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        // Replaces the progress layout with the finished layout on the same Notification object,
        // keeping its id.
        notification.contentView = remoteViews;
        notification.contentView.setTextViewText(app_nameId, adInfo.getDownAppName());
        notification.contentView.setImageViewResource(icon_id, resourceId);

        // Using the notification id as request code gives each download its own PendingIntent for
        // the install view.
        PendingIntent pendingIntent = createPendingIntent(notificationId, adInfo);
        notification.contentView.setOnClickPendingIntent(img_install_id, pendingIntent);
        
        // The package name is quoted with sqlEscapeString so the value is safe inside the WHERE
        // clause.
        DownloadInfo downloadInfo = (DownloadInfo) DownloadDao.getInstance(context).queryFirst("package_name=" + DatabaseUtils.sqlEscapeString(String.valueOf(adInfo.getDownPackageName())));
        // Loads the app icon from the downloaded APK file; when none is loaded, the layout's
        // default image stays.
        Drawable defDrawable = (Drawable) ApkInfoLoader.loadApkInfo(context, downloadInfo.getApkPath(), true);
        if(defDrawable != null){
            Bitmap defBitmap = ((BitmapDrawable) defDrawable).getBitmap();
            notification.contentView.setImageViewBitmap(app_iconId, defBitmap);
        }
        // Switching from ongoing to auto-cancel lets the finished notification be dismissed by
        // tapping it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }
    
    
    /**
     * 创建 PendingIntent 来启动一个服务
     */
    public PendingIntent createPendingIntent(int requestCode, AdverInfo ad) {
        Intent intent = new Intent(context, DownloadService2.class);
        if(ad != null){
            intent.putExtra("EXTRA_OPT_TYPE", ad.getAdOpenType());
        }
        // A fresh action per call makes each Intent differ, so FLAG_UPDATE_CURRENT does not
        // overwrite an earlier PendingIntent's extras.
        intent.setAction(String.valueOf(System.currentTimeMillis()));
        return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    

    /**
     * Returns the stored id for a known ad, otherwise hands out the counter value and then
     * increments it: the first new ad gets 65535 and the next gets 65536.
     */
    private synchronized int getNotificationId(long messageId) {
        synchronized (idMap) {
            Integer notificationId = (Integer) idMap.get(messageId);
            if (notificationId != null) {
                return notificationId.intValue();
            } else {
                notificationId = Integer.valueOf(notificationIdCounter++);
                // When the handed-out value reaches 131071, the counter restarts at 65535 and this
                // ad gets 0, so ids stay in 65535..131070 or are 0.
                if (notificationId.intValue() >= 131071) {
                    Logger.debug("More than 131071 notification ID for push message were dispatched. Is it normal?");
                    notificationIdCounter = 65535;
                    notificationId = Integer.valueOf(0);
                }
                idMap.put(Long.valueOf(messageId), notificationId);
                return notificationId.intValue();
            }
        }
    }
    
}
