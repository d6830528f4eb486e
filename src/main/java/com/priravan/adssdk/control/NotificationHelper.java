/*
 * Posts and clears status-bar notifications for app downloads, installs and pushed ads.
 * Notifications are built through a Notification Builder found by reflection in the constructor,
 * with the legacy Notification constructor as fallback. Each app or ad id maps to a stable
 * notification id, so later posts for it replace earlier ones. Click intents target
 * DownloadService2 with extras saying what to do.
 */
package com.priravan.adssdk.control;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;

import com.priravan.adssdk.broadcast.ConnectionChangeReceiver;
import com.priravan.adssdk.database.AdvertiseInfoDao;
import com.priravan.adssdk.database.RecommendAppDao;
import com.priravan.adssdk.model.AdverInfo;
import com.priravan.adssdk.net.request.LogRequest;
import com.priravan.adssdk.service.DownloadService2;
import com.priravan.adssdk.storage.UiUtils;
import com.priravan.adssdk.task.HighPriorityTaskQueue;
import com.priravan.common.util.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Helper class for showing and canceling ad status notifications.
 */
public class NotificationHelper implements PushObserver {
    /**
     * Next notification id to hand out; starts at 65535 and is shared by every mapping in idMap.
     */
    private static int notificationId = 0xFFFF;
    /**
     * Broadcast to ConnectionChangeReceiver, used as the click intent of start, downloading and
     * fail notifications.
     */
    PendingIntent receiverIntent;
    PendingIntent installIntent;
    private static NotificationHelper instance = null;

    /**
     * Maps each long key, app id or ad id, to its notification id; guarded by its own monitor in
     * getNotificationId.
     */
    private HashMap idMap = new HashMap(4);
    private Context context;
    private NotificationManager notificationManager;
    // compatibility
    private Class builderClass;
    /**
     * The constructor fills this and the Method fields below. On API levels below 14, or when the
     * lookup fails, they stay null; a failed lookup leaves the handles after it unset.
     */
    private Constructor builderConstructor;
    private Object builder;
    private Method smallIconMethod;
    private Method largeIconMethod;
    private Method tickerMethod;
    private Method whenMethod;
    private Method ongoingMethod;
    private Method autoCancelMethod;
    private Method contentTextMethod;
    private Method contentTitleMethod;
    private Method progressMethod;
    private Method contentIntentMethod;
    private Method deleteIntentMethod;
    private Method buildMethod;
    /**
     * Last notification built by any show method; showDownloadState posts whatever it holds after
     * its switch.
     */
    private Notification notification;
    /**
     * showDownloadState loads this asset bitmap once, while showAdNotification reloads it on every
     * call.
     */
    private Bitmap logo;
    /**
     * State from the latest showDownloadState call; buildNotification reads it to decide whether
     * to set content text.
     */
    private NotificationState state;

    /**
     * Lazily creates one shared helper with the first context passed; later contexts are ignored.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    /**
     * With a null context nothing is set up, leaving the intent, the manager and the reflective
     * handles null.
     */
    public NotificationHelper(Context context) {
        this.context = context;
        if (context != null) {
            receiverIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, ConnectionChangeReceiver.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The Builder lookup is tried only on API 14 and up; below that every notification
            // takes the legacy path in buildNotification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                try {
                    Class notificationClass = Class.forName("android.app.Notification");
                    Class[] classes = notificationClass.getDeclaredClasses();
                    for (int i = 0; i < classes.length;) {
                        if (classes[i].getName().endsWith("$Builder")) {
                            builderClass = classes[i];
                        }
                        i = i + 1;
                    }
                    if (builderClass != null) {
                        smallIconMethod = builderClass.getMethod("setSmallIcon", Integer.TYPE, Integer.TYPE);
                        largeIconMethod = builderClass.getMethod("setLargeIcon", Bitmap.class);
                        tickerMethod = builderClass.getMethod("setTicker", CharSequence.class);
                        whenMethod = builderClass.getMethod("setWhen", Long.TYPE);
                        ongoingMethod = builderClass.getMethod("setOngoing", Boolean.TYPE);
                        autoCancelMethod = builderClass.getMethod("setAutoCancel", Boolean.TYPE);
                        contentTextMethod = builderClass.getMethod("setContentText", CharSequence.class);
                        contentTitleMethod = builderClass.getMethod("setContentTitle", CharSequence.class);
                        progressMethod = builderClass.getMethod("setProgress", Integer.TYPE, Integer.TYPE, Boolean.TYPE);
                        contentIntentMethod = builderClass.getMethod("setContentIntent", PendingIntent.class);
                        deleteIntentMethod = builderClass.getMethod("setDeleteIntent", PendingIntent.class);
                        buildMethod = builderClass.getMethod("getNotification");
                        // The lookups run in order, so a NoSuchMethodException leaves this handle
                        // and any later one null; the exception is only logged.
                        builderConstructor = builderClass.getConstructor(Context.class);
                    }
                } catch (ClassNotFoundException e) {
                    Logger.error(e);
                } catch (NoSuchMethodException e) {
                    Logger.error(e);
                } catch (IllegalArgumentException e) {
                    Logger.error(e);
                }
            }
        }
    }

    /**
     * On API 14 and up it creates a fresh Builder reflectively and sets only the non-null parts. A
     * reflection exception is logged and falls through to the legacy constructor, which uses the
     * current time, the raw flags and setLatestEventInfo.
     */
    public Notification buildNotification(Bitmap largeIcon, int flags, int progress, CharSequence ticker,
            CharSequence title, CharSequence text, PendingIntent intent, int icon) {
        Notification localNotification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                builder = builderConstructor.newInstance(context);
                if (builder != null) {
                    if (largeIcon != null) {
                        largeIconMethod.invoke(builder, largeIcon);
                    }
                    if (ticker != null) {
                        tickerMethod.invoke(builder, ticker);
                    }
                    // On the builder path only a flags value equal to exactly one of these
                    // constants is honored; both OR'd together set neither.
                    if (flags == Notification.FLAG_AUTO_CANCEL) {
                        autoCancelMethod.invoke(builder, true);
                    } else if (flags == Notification.FLAG_ONGOING_EVENT) {
                        ongoingMethod.invoke(builder, true);
                    }
                    if (title != null) {
                        contentTitleMethod.invoke(builder, title);
                    }
                    // During the downloading state the text line is skipped, so only the title and
                    // progress bar show.
                    if ((text != null) && (state != NotificationState.downloading)) {
                        contentTextMethod.invoke(builder, text);
                    }
                    if (progress >= 0) {
                        // Progress is a percentage of a fixed maximum of 100, shown determinate;
                        // -1 skips the bar.
                        progressMethod.invoke(builder, 100, progress, false);
                    }
                    if (intent != null) {
                        contentIntentMethod.invoke(builder, intent);
                    }
                    localNotification = (Notification) buildMethod.invoke(builder);
                    localNotification.icon = icon;
                    // A when of 0 replaces the timestamp set by the builder.
                    localNotification.when = 0;
                    return localNotification;
                }
            } catch (IllegalArgumentException e) {
                Logger.error(e);
            } catch (IllegalAccessException e) {
                Logger.error(e);
            } catch (InvocationTargetException e) {
                Logger.error(e);
            } catch (InstantiationException e) {
                Logger.error(e);
            }
        }
        localNotification = new Notification(icon, ticker, System.currentTimeMillis());
        localNotification.flags = flags;
        localNotification.setLatestEventInfo(context, title, text, intent);
        return localNotification;
    }

    /**
     * The same appId always maps to the same notification id, so each call replaces the app's
     * previous notification: start, then repeated downloading updates, then success.
     */
    public void showDownloadState(NotificationState state, int progress, String appName, Long appId) {
        if (appId == null) { return; }
        if (logo == null) {
            BitmapDrawable logoDrawable = (BitmapDrawable) UiUtils.loadAssetDrawable(context, "anzhi_logo.png");
            logo = logoDrawable.getBitmap();
        }
        // Stored before building because buildNotification reads it to hide the text while
        // downloading.
        this.state = state;
        switch (state) {
        case start:
            notification = buildNotification(logo, Notification.FLAG_ONGOING_EVENT, -1, "开始下载" + appName,
                    null, null, receiverIntent, android.R.drawable.stat_sys_download);
            break;
        case downloading:
            notification = buildNotification(logo, Notification.FLAG_ONGOING_EVENT, progress, null, "正在下载:"
                    + appName, "当前进度" + progress + "%", receiverIntent, android.R.drawable.stat_sys_download);
            break;
        case sucess:
            installIntent = createInstallIntent(appId, 1);
            notification = buildNotification(logo, Notification.FLAG_AUTO_CANCEL, -1, "下载成功", appName + "下载完成",
                    "点击安装", installIntent, android.R.drawable.stat_sys_download_done);
            break;
        case fail:
            notification = buildNotification(logo, Notification.FLAG_AUTO_CANCEL, -1, "下载失败", "下载失败", null,
                    receiverIntent, android.R.drawable.stat_notify_error);
            break;
        // Cancels the app's notification and clears the field so the post below is skipped.
        case close:
            notificationManager.cancel(getNotificationId(appId));
            notification = null;
            break;
        default:
            break;
        }
        if (notification != null) {
            notificationManager.notify(getNotificationId(appId), notification);
        }
    }

    /**
     * Removes app status nofication for the app having given app ID.
     * 
     * @param appId
     *            application ID
     */
    public void cancelNotification(long appId) {
        // getNotificationId assigns a new id when this app has none, so cancelling an app never
        // shown targets a freshly allocated id.
        int id = getNotificationId(appId);
        notificationManager.cancel(id);
    }

    /**
     * Click intent carrying the ad's open type, the given operation type and the download app id;
     * the request code is that app's notification id.
     */
    public PendingIntent createOptIntent(AdverInfo adverInfo, int typeOpt) {
        Intent intent = new Intent(context, DownloadService2.class);
        int id = getNotificationId(adverInfo.getDownAppId());
        if (adverInfo != null) {
            intent.putExtra("EXTRA_OPT_TYPE", adverInfo.getAdOpenType());
            intent.putExtra("TYPE_OPT", typeOpt);
            intent.putExtra("DOWN_APP_ID", adverInfo.getDownAppId());
        }
        // A timestamp action makes each Intent distinct under Intent.filterEquals, so
        // FLAG_UPDATE_CURRENT does not overwrite an earlier PendingIntent's extras.
        intent.setAction(String.valueOf(System.currentTimeMillis()));
        return PendingIntent.getService(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Like createOptIntent, with EXTRA_OPT_TYPE fixed at 2; callers pass TYPE_OPT 1 after a
     * download, 2 after an install and 0 for a fallback push.
     */
    public PendingIntent createInstallIntent(long appId, int typeOpt) {
        int id = getNotificationId(appId);
        Intent intent = new Intent(context, DownloadService2.class);
        intent.putExtra("EXTRA_OPT_TYPE", 2);
        intent.putExtra("TYPE_OPT", typeOpt);
        intent.putExtra("DOWN_APP_ID", appId);
        intent.setAction(String.valueOf(System.currentTimeMillis()));
        return PendingIntent.getService(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Tries AdvertiseInfoDao.findByAdId with this id first, then RecommendAppDao; returns null
     * when neither has a name.
     */
    private String getAppName(long appId) {
        String appName = null;
        if (AdvertiseInfoDao.getInstance(context).findByAdId(appId) != null) {
            appName = AdvertiseInfoDao.getInstance(context).findByAdId(appId).getDownAppName();
        } else if (RecommendAppDao.getInstance(context).getAppNameByAppId(appId) != null) {
            appName = RecommendAppDao.getInstance(context).getAppNameByAppId(appId);
        }
        return appName;
    }

    /**
     * Uses the app's download notification id, so this vibrating notice replaces that app's
     * download notifications. Nothing is posted when no name is found. The logo goes into a local
     * variable, leaving the field unchanged.
     */
    public void notifyInstallComplete(long appId) {
        Bitmap logo = null;
        PendingIntent openIntent = null;
        BitmapDrawable logoDrawable = (BitmapDrawable) UiUtils.loadAssetDrawable(context, "anzhi_logo.png");
        logo = logoDrawable.getBitmap();
        String appName = getAppName(appId);
        if (!TextUtils.isEmpty(appName)) {
            openIntent = createInstallIntent(appId, 2);
            notification = buildNotification(logo, Notification.FLAG_AUTO_CANCEL, -1, "安装成功", appName
                    + "安装完成", "点击打开", openIntent, android.R.drawable.stat_sys_download_done);
            notification.defaults = Notification.DEFAULT_VIBRATE;
            notificationManager.notify(getNotificationId(appId), notification);
        }
    }

    /**
     * The first new key gets 65535, the next 65536. When the value handed out reaches 131071, 0 is
     * returned instead and the counter restarts at 65535. The long key is autoboxed to Long for
     * the map.
     */
    private synchronized int getNotificationId(long appId) {
        synchronized (idMap) {
            Integer id = (Integer) idMap.get(appId);
            if (id != null) { return id; }
            id = notificationId++;
            if (id >= 0x1FFFF) {
                Logger.debug("More than 131071 notification ID for push message were dispatched. Is it normal?");
                notificationId = 0xFFFF;
                id = 0; // wrap around
            }
            idMap.put(appId, id);
            return id;
        }
    }

    /**
     * Queues a log send for every non-null push; open type 1 then shows the ad notification, 2 the
     * fallback, and other values post nothing.
     */
    @Override
    public void onPush(AdverInfo ad) {
        if (ad != null) {
            LogRequest task = new LogRequest(context, ad.getAdType() - 1, ad.getAdId(), -1L, 1);
            HighPriorityTaskQueue.post(new PushLogRunnable(this, task));
            switch (ad.getAdOpenType()) {
            case 1:
                showChatNotification(ad);
                break;
            case 2:
                showPlainNotification(ad);
                break;
            default:
                break;
            }
        }
    }

    public void showPlainNotification(AdverInfo ad) {
        showFallbackNotification(ad);
    }

    private void showChatNotification(AdverInfo ad) {
        showAdNotification(ad);
    }

    /**
     * Ticker and title are the ad's getAdPicture1 value and the text is getAdPicture2. The id
     * comes from the ad id, so each ad keeps its own slot, and the click uses createOptIntent with
     * TYPE_OPT 0. The ad then goes to AzadveriseControl.putCurrentshowwed.
     */
    private void showAdNotification(AdverInfo ad) {
        BitmapDrawable logoDrawable = (BitmapDrawable) UiUtils.loadAssetDrawable(context, "anzhi_logo.png");
        logo = logoDrawable.getBitmap();
        PendingIntent openIntent = createOptIntent(ad, 0);
        notification = buildNotification(logo, Notification.FLAG_AUTO_CANCEL, -1,
                ad.getAdPicture1(), ad.getAdPicture1(), ad.getAdPicture2(), openIntent,
                android.R.drawable.stat_notify_chat);
        notification.defaults = Notification.DEFAULT_VIBRATE;
        notificationManager.notify(getNotificationId(ad.getAdId()), notification);
        AzadveriseControl.getInstance().putCurrentshowwed(context, ad);

    }

    /**
     * Like showAdNotification, but the click is an install intent for the download app id. The
     * fixed notification id 5 makes each fallback replace the previous one.
     */
    private void showFallbackNotification(AdverInfo ad) {
        BitmapDrawable logoDrawable = (BitmapDrawable) UiUtils.loadAssetDrawable(context, "anzhi_logo.png");
        Bitmap bitmap = logoDrawable.getBitmap();
        PendingIntent openIntent = createInstallIntent(ad.getDownAppId(), 0);
        notification = buildNotification(bitmap, Notification.FLAG_AUTO_CANCEL, -1,
                ad.getAdPicture1(), ad.getAdPicture1(), ad.getAdPicture2(), openIntent,
                android.R.drawable.stat_notify_chat);
        notification.defaults = Notification.DEFAULT_VIBRATE;
        notificationManager.notify(5, notification);
        AzadveriseControl.getInstance().putCurrentshowwed(context, ad);
    }

    /**
     * NEW_TASK is required when a non-activity context starts an activity. A package with no
     * launch intent yields null, and the resulting exception is swallowed, so nothing happens.
     */
    public void launchApp(String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }
}
