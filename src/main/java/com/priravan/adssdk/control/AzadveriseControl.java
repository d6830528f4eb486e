/*
 * Runs an in-app ad SDK. initAdInfo loads stored ad records, filters each one by delay counter,
 * install state and expiry, and assigns at most one record per slot: splash, pop (types 2–4),
 * banner, text link and market. The azInit* entry points then show the slot's ad or pre-download
 * its app. Clicks go through adonclik to handleAdClick, which either opens a URL or starts a
 * download; the download runs directly on wifi or asks first through a warning dialog. Downloads
 * run through DownloadManager with this object registered as a state listener, so progress and
 * state callbacks come back here and are posted to the Handler. Show flags and delay counters
 * persist in SdkPreferences under getShowKey keys, so initAdInfo must run before the init, click
 * and callback methods can find any slot.
 */
package com.priravan.adssdk.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.adssdk.callback.CompletionCallback;
import com.priravan.adssdk.callback.InstalledAppListener;
import com.priravan.adssdk.database.AdvertiseInfoDao;
import com.priravan.adssdk.database.DownloadDao;
import com.priravan.adssdk.database.RecommendAppDao;
import com.priravan.adssdk.model.AdExtraInfo;
import com.priravan.adssdk.model.AdTaskItem;
import com.priravan.adssdk.model.AdverInfo;
import com.priravan.adssdk.model.AppInfo;
import com.priravan.adssdk.model.DownloadInfo;
import com.priravan.adssdk.net.request.LogRequest;
import com.priravan.adssdk.storage.UiUtils;
import com.priravan.adssdk.task.HighPriorityTaskQueue;
import com.priravan.adssdk.ui.AdDialogActivity;
import com.priravan.adssdk.ui.AdsbinnerActivity;
import com.priravan.adssdk.ui.BaseWebActivity;
import com.priravan.adssdk.ui.FloatingAdWindow;
import com.priravan.adssdk.ui.View.WifiWarningView;
import com.priravan.common.net.ConfigManager;

import java.util.ArrayList;
import java.util.List;

/***
 * 广告业务主控类
 *
 *
 */
public class AzadveriseControl implements InstalledAppListener,
        DownloadListener {

    /**
     * Lazily created shared instance; every caller of getInstance works on the same slot fields,
     * contexts and pending lists.
     */
    private static AzadveriseControl instance;
    /**
     * Of the six switches set by azsetadverise, only textLink is read inside this class (in
     * azInitTextLink); the others are just stored and returned by their getters.
     */
    private boolean fullscreenAd = true;
    private boolean textLink = true;
    private boolean push = true;
    private boolean dialog = true;
    private boolean suspension = true;
    private boolean banner = true;
    public static int CLASSIFY = 1;
    private CompletionCallback refreshIcon;

    public static boolean isforum = true;

    /**
     * Ad types whose market download could not start because the market package was missing; the
     * market app is downloaded instead, and installedApp replays these types once that package
     * reports as installed.
     */
    private List pendingMarketIds = new ArrayList();
    /**
     * AdTaskItem objects added by registerInterface; the constructor adds interfaceListener, so
     * the list holds at least one entry from creation.
     */
    private List installedList = new ArrayList();// 被注册的监听对象集合

    private TextView textLinkView;
    ImageView imageView;
    LinearLayout linkLayout;
    /**
     * Recommended apps for the type-2 pop ad, loaded by loadRecList during initAdInfo and filtered
     * by getreclist.
     */
    private List recList;

    private AdTaskItem interfaceListener = new AdTaskItem(this, 2);
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * the first getInstance call must come from a thread with a Looper; every toast, progress and
     * banner-hide runnable runs there.
     */
    private Handler handler = new Handler();

    public AzadveriseControl() {
        registerInterface(interfaceListener);
    }

    /***
     * 初始化广告 单例
     *
     * @return AzadveriseControl
     */
    public static AzadveriseControl getInstance() {

        if (null == instance) {
            // Construction registers interfaceListener, so this must happen only once to avoid a
            // second registration.
            instance = new AzadveriseControl();
        }
        return instance;
    }

    /**
     * Slot records filled by initAdInfo or the setters: type 1 uses splashInfo, types 2, 3 and 4
     * share popInfo, 5 uses bannerInfo, 6 uses tlinkInfo and 7 uses marketInfo.
     */
    AdverInfo splashInfo;
    AdverInfo popInfo;
    AdverInfo marketInfo;
    AdverInfo tlinkInfo;
    AdverInfo bannerInfo;

    /**
     * Contexts per slot, looked up by getAdverContext with the same type numbers. All are stored
     * as application contexts except marketContext, which keeps whatever context startDownByMarket
     * received.
     */
    Context splashContext;
    Context popContext;
    private Context marketContext;
    Context tlinkContext;
    Context bannerContext;
    /**
     * Updated on every progress callback: downloading, or sucess once the computed percentage
     * reaches exactly 100.
     */
    NotificationState downloadState;
    public static final int APLASH_CODE = 1;// 开屏广告

    private String channel;

    /***
     * 初始化／展示 banner类型广告
     *
     * @param context
     *            调用者的context
     */
    public void azInitBanner(Context context) {
        // Does nothing until initAdInfo has accepted a type-5 record. bannerContext is stored only
        // after dispatching, and download callbacks for type 5 look it up.
        if (null != bannerInfo) {
            dispatchAdvert(context, bannerInfo);
            bannerContext = context.getApplicationContext();
        }
    }

    /***
     * 处理／展示 push或弹窗类型的广告
     *
     * @param context
     *            调用者的context
     */
    public void azInitPopad(Context context) {
        if (null != popInfo) {
            // The context is stored before dispatching so that callbacks triggered by the dispatch
            // can find the pop slot's context; pop types other than 2, 3 and 4 are ignored.
            popContext = context.getApplicationContext();
            switch (popInfo.getAdType()) {
                case 4:
                    // Only type 4 goes through dispatchAdvert and may be downloaded silently
                    // first; types 2 and 3 are shown at once.
                    dispatchAdvert(context, popInfo);
                    break;
                case 2:
                    showAdvert(context, popInfo);
                    break;
                case 3:
                    showAdvert(context, popInfo);
                    break;
            }
        }
    }

    /***
     * 取值、设置文字超链接监听
     *
     * @param context
     *            调用者上下文
     * @param linkLayout
     *            控制显示和隐藏
     * @param textView
     *            超链接文字
     * @param imageView
     *            显示广告图标
     */
    public void azInitTextLink(Context context, LinearLayout linkLayout,
                               TextView textView, ImageView imageView) {
        if (null == textView || null == imageView || null == linkLayout
                || null == context) {
            // Any null argument only logs an error; no listener is attached and nothing is shown.
            android.util.Log.e("ERROER", "参数为空");
        } else {
            // The text link is skipped when the switch is off or no eligible type-6 record was
            // loaded.
            if (!textLink || null == tlinkInfo)
                return; // 判断状态值
            this.textLinkView = textView;
            this.imageView = imageView;
            this.linkLayout = linkLayout;
            tlinkContext = context.getApplicationContext();
            // One listener is shared by the layout and the icon, so a tap on either triggers the
            // same click handling.
            AdClickListener clickListener = new AdClickListener(this, context);
            this.linkLayout.setOnClickListener(clickListener);
            this.imageView.setOnClickListener(clickListener);

            // The text-link record carries its link text in the first picture field, which is why
            // getAdPicture1 feeds setText.
            textLinkView.setText(tlinkInfo.getAdPicture1());
            dispatchAdvert(context, tlinkInfo);
        }
    }

    /**
     * Shows at once when the ad opens a URL (open type 1) or uses download type 1 or 5; otherwise
     * open type 2 goes through downedAdvertise, and any other combination does nothing. For
     * example, open type 2 with download type 5 is shown directly because the first test already
     * matches.
     */
    private void dispatchAdvert(Context context, AdverInfo adInfo) {
        if (1 == adInfo.getAdOpenType() || 1 == adInfo.getDownType()
                || 5 == adInfo.getDownType()) {
            showAdvert(context, adInfo);
        } else if (2 == adInfo.getAdOpenType()) {
            downedAdvertise(context, null, adInfo);
        }
    }

    // 当广告条被点击时
    private void handleAdClick(Context context, AdverInfo adInfo) {
        // Offline clicks only show a toast. Open type 1 opens the URL, open type 2 starts a
        // download, and any other open type is ignored.
        if (!isNetAvailable(context)) {
            showToast(context, "网络连接失败，请稍后重试");
        } else {
            if (1 == adInfo.getAdOpenType()) { // 判断打开方式
                openUrl(context, adInfo);
            } else if (2 == adInfo.getAdOpenType()) {
                startDownload(context, adInfo, true);
            }
        }
    }

    private void startDownload(Context context, AdverInfo adInfo, boolean isForce) {
        if (null == adInfo)
            return;
        // When DownloadDao reports state 5 for this app id, the SDK download starts in manual mode
        // without any network-type check; otherwise wifi downloads directly and other networks get
        // the warning dialog first.
        if (DownloadDao.getInstance(context).getDownloadState(
                adInfo.getDownAppId()) == 5) {
            startdownbySDK(context, adInfo, true);
        } else {
            if (iswifi(context)) {
                downloadDirect(context, adInfo);
            } else {
                showDownloadDialog(context, adInfo);
            }
        }
    }

    final void downloadDirect(Context context, final AdverInfo adInfo) {
        // Download type 5 goes through the market app; every other type uses the SDK downloader in
        // manual mode.
        if (5 == adInfo.getDownType()) {
            startDownByMarket(context, adInfo);
        } else
            startdownbySDK(context, adInfo, true);
    }

    private void showDownloadDialog(final Context context, final AdverInfo adInfo) {
        // The context is cast to Activity for scaleToScreen, so this dialog can only be opened
        // from an Activity context; a plain application context would throw ClassCastException
        // here.
        final Dialog dialog = new Dialog(context,
                android.R.style.Theme_Translucent_NoTitleBar);
        WifiWarningView warningView = new WifiWarningView(context);
        RelativeLayout dialogLayout = new RelativeLayout(context);
        Drawable drawable = UiUtils.loadAssetDrawable(context, "bg.9.png");
        dialogLayout.setBackgroundDrawable(drawable);
        LayoutParams layoutParams = new LayoutParams(
                UiUtils.scaleToScreen(420, (Activity) context),
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        dialogLayout.addView(warningView, layoutParams);
        // Cancel and continue each receive the dialog and the ad, so the listener classes can
        // dismiss it and, on continue, go on with the download.
        warningView.getCancelButton().setOnClickListener(
                new DialogDismissListener(this, dialog, adInfo, context));
        warningView.getContinueButton().setOnClickListener(
                new DialogAdClickListener(this, context, adInfo, dialog));
        dialog.setContentView(dialogLayout);
        WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
        lay.gravity = Gravity.CENTER;
        // The translucent window fills the screen while the warning view, 420 units scaled to the
        // screen width, stays centred by the CENTER_IN_PARENT rule.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setAttributes(lay);
        dialog.show();
    }


    /***
     * 广告点击处理方法
     *
     * @param view
     *            点击的view
     * @param context
     *            上下文对象
     * @param adInfo
     *            广告信息
     */
    public void adonclik(View view, Context context, AdverInfo adInfo) {
        // All three arguments must be non-null; otherwise the click is silently dropped. The click
        // log (action 2) is queued before the click is handled, so it is sent even if opening or
        // downloading fails.
        if (null != adInfo && null != view && null != context) {
            LogRequest lrq = new LogRequest(context, adInfo.getAdType(),
                    adInfo.getAdId(), adInfo.getDownAppId(),
                    2);
            HighPriorityTaskQueue.post(new ClickLogRunnable(this, lrq));
            handleAdClick(context, adInfo);
            // A type-6 click also hides the banner; this is posted to the Handler so the view
            // change runs on the Looper thread.
            if (adInfo.getAdType() == 6) {
                handler.post(new HideBannerRunnable(this));
            }
        }
    }

    public void adonclik(View view, Context context, int type) {
        // Maps a slot type to its record: 2, 3 and 4 all use popInfo; type 7 and unknown values do
        // nothing.
        switch (type) {
            case 1:
                adonclik(view, context, splashInfo);
                break;
            case 2:
                adonclik(view, context, popInfo);
                break;
            case 3:
                adonclik(view, context, popInfo);
                break;
            case 4:
                adonclik(view, context, popInfo);
                break;
            case 5:
                adonclik(view, context, bannerInfo);
                break;
            case 6:
                adonclik(view, context, tlinkInfo);
                break;
        }
    }

    /*
     * 下载广告并展示 1、查询是否已经下载 2、若下载完成直接展示 3、若未完成下载 -- 3.1、判断当前网络是否为wifi 3.2、若为wifi
     * 将直接下载，不展示msg --> 3.3、若不为wifi，将展示msg
     *
     * @param context 调用这的上下文环境
     *
     * @param listener 下载监听对象
     *
     * @param adInfo 广告信息数据模型
     */
    public void downedAdvertise(Context context, DownloadListener listener,
                                AdverInfo adInfo) {
        // Pre-downloads silently: the listener is registered alongside this object and the
        // download runs with manual mode off, unlike the click path.
        long downAppId = adInfo.getDownAppId();
        int state = DownloadDao.getInstance(context).getDownloadState(
                downAppId);
        // A download already in state 5 skips straight to showing; a non-wifi network shows the ad
        // without downloading, leaving the download to a later click.
        if (state == 5) {
            showAdvert(context, adInfo);
        } else if (iswifi(context)) {
            startdownbySDK(context, adInfo, listener, false);
        } else if (!iswifi(context)) {
            showAdvert(context, adInfo);
        }
    }

    /**
     * Shows a slot's ad only when its per-session current flag is still false; a missing record or
     * context returns quietly.
     */
    private void showAdvertByType(int type) {
        AdverInfo adinfo = getAdverInfo(type);
        Context context = getAdverContext(type);
        if (null == adinfo || null == context)
            return;
        boolean showed = SdkPreferences.getInstance(context).isCurrent(
                getShowKey(adinfo), true);
        if (!showed) {
            showAdvert(context, adinfo);
        }
    }

    /** 非论坛应用: 上报该类型广告的下载完成 (TYPE 6) */
    public void UpLog(int adType) {
        // The log always uses splashContext, whatever the type, so it needs initAdInfo to have
        // run; action 6 marks download completion. Type 7 has no record in getAdverInfo, so
        // nothing is logged for it.
        AdverInfo adInfo = getAdverInfo(adType);
        if (null != adInfo) {
            LogRequest lrq = new LogRequest(splashContext, adType,
                    adInfo.getAdId(), adInfo.getDownAppId(), 6);
            HighPriorityTaskQueue.post(new AdLogRunnable(this, lrq));
        }
    }

    public AdverInfo getAdverInfo(int type) {
        // Types 2–4 all return the shared popInfo; 7 and unknown types return null.
        AdverInfo adinfo = null;
        switch (type) {
            case 1:
                adinfo = splashInfo;
                break;
            case 2:
                adinfo = popInfo;
                break;
            case 3:
                adinfo = popInfo;
                break;
            case 4:
                adinfo = popInfo;
                break;
            case 5:
                adinfo = bannerInfo;
                break;
            case 6:
                adinfo = tlinkInfo;
                break;
            default:
                break;
        }
        return adinfo;
    }

    public Context getAdverContext(int type) {
        // Unlike getAdverInfo, type 7 is mapped here (to marketContext); unknown types return
        // null.
        Context context = null;
        switch (type) {
            case 1:
                context = splashContext;
                break;
            case 2:
                context = popContext;
                break;
            case 3:
                context = popContext;
                break;
            case 4:
                context = popContext;
                break;
            case 5:
                context = bannerContext;
                break;
            case 6:
                context = tlinkContext;
                break;
            case 7:
                context = marketContext;
                break;
        }
        return context;
    }

    /***
     * 判断当前网络是否可用
     *
     * @return 若返回值为true，则代表网络可用
     */
    public static boolean isNetAvailable(Context context) {
        boolean netAvailable = false;
        // Either a mobile or a wifi connection counts as available; whether the connection
        // actually reaches the internet is not tested.
        netAvailable = ConfigManager.getInstance(context).isMobileConnected()
                || ConfigManager.getInstance(context).isWifiConnected();// 两种网络形式任一接上即认为网络可用。
        return netAvailable;
    }

    private void showAdvert(Context context, AdverInfo adInfo) {
        // The impression log (action 1) is queued before the show-eligibility test below, so it is
        // sent even when that test suppresses the ad.
        if (!isNetAvailable(context))
            return;
        LogRequest lrq = new LogRequest(context, adInfo.getAdType(),
                adInfo.getAdId(), adInfo.getDownAppId(),
                1);
        HighPriorityTaskQueue.post(new AdLogRunnable(this, lrq));

        if (null != context) {
            if (null == adInfo)
                return;
            // Shown when the ad is not a show-once ad (show type 1) or has never been shown, and
            // has not yet been shown in this session. Example: a show type 1 ad that was shown on
            // an earlier launch is never shown again.
            if ((adInfo.getShowType() != 1 || !SdkPreferences.getInstance(
                    context).isShowed(getShowKey(adInfo), false))
                    && !SdkPreferences.getInstance(context).isCurrent(
                    getShowKey(adInfo), false)) {
                // Both flags are set before launching anything, so repeated calls in the same
                // session hit the current-flag test and do nothing.
                putCurrentshowwed(context, adInfo);
                // Types 3, 4, 5 and 6 are skipped when the advertised package is already installed
                // at the same version code; type 2 always opens the dialog activity; type 1 has no
                // case, so it only has its flags set.
                switch (adInfo.getAdType()) {
                    case 4:
                        if (!PackageChecker.getInstance(context)
                                .isVersionEqual(adInfo.getDownPackageName(),
                                        adInfo.getDownVersionCode())) {
                            context.startActivity(new Intent(context,
                                    AdDialogActivity.class));
                        }
                        break;
                    case 2:
                        context.startActivity(new Intent(context,
                                AdDialogActivity.class));
                        break;
                    case 3:
                        if (!PackageChecker.getInstance(context)
                                .isVersionEqual(adInfo.getDownPackageName(),
                                        adInfo.getDownVersionCode())) {
                            context.startActivity(new Intent(context,
                                    AdDialogActivity.class));
                        }
                        break;
                    case 5:
                        if (!PackageChecker.getInstance(context)
                                .isVersionEqual(adInfo.getDownPackageName(),
                                        adInfo.getDownVersionCode())) {
                            // Banner type 3 uses a floating window tied to an Activity, which
                            // requires an Activity context here; other banner types open their own
                            // activity.
                            if (adInfo.getBannerType() == 3) {
                                FloatingAdWindow adw = new FloatingAdWindow(adInfo, context);
                                adw.show((Activity) context);
                            } else
                                context.startActivity(new Intent(context,
                                        AdsbinnerActivity.class));
                        }
                        break;
                    case 6:
                        if (!PackageChecker.getInstance(context)
                                .isVersionEqual(adInfo.getDownPackageName(),
                                        adInfo.getDownVersionCode())) {
                            handler.post(new ShowAdRunnable(this, context,
                                    adInfo));
                        }
                        break;
                }
            }
        }
    }

    public void initAdInfo(Context context) {

        // splashContext is set first because UpLog and getTypeByDownId always use it.
        splashContext = context.getApplicationContext();

        List data = AdvertiseInfoDao.getInstance(context).queryAll();
        // Slot fields are not cleared first: a slot filled by an earlier call keeps its record
        // when no eligible record exists now. Types 2, 3 and 4 share popInfo, so the last eligible
        // one in query order wins.
        if (null != data) {
            int type = -1;
            AdverInfo info;
            for (int i = 0; i < data.size(); i++) {
                info = (AdverInfo) data.get(i);
                // Resetting only the per-session current flag on every launch lets showAdvert show
                // the ad again, while the persistent showed flag still holds show-once ads back.
                clearShowFlag(context, info); // 从新启动重置展示
                type = info.getAdType();
                switch (type) {
                    case 2:
                        if (shouldShow(info, context)) {
                            popInfo = info;
                            loadRecList(context, info);
                        }
                        break;
                    case 3:
                        if (shouldShow(info, context))
                            popInfo = info;
                        break;
                    case 5:
                        if (shouldShow(info, context))
                            bannerInfo = info;
                        break;
                    case 4:
                        if (shouldShow(info, context))
                            popInfo = info;
                        break;
                    case 1:
                        if (shouldShow(info, context))
                            splashInfo = info;
                        break;
                    case 6:
                        if (shouldShow(info, context)) // 是否应该展示
                            tlinkInfo = info;
                        break;
                    case 7:
                        // The market record bypasses shouldShow, so it is kept whatever its delay
                        // counter, install state or expiry.
                        marketInfo = info;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Only the type-2 branch of initAdInfo calls this, so recList stays unset when no type-2 ad is
     * eligible.
     */
    private void loadRecList(Context context, AdverInfo info) {
        // 数据库中获取相关推荐列表信息
        recList = RecommendAppDao.getInstance(context).queryByAdId(
                info.getAdId());
    }

    public void putCurrentshowwed(Context context, AdverInfo adInfo) {
        // current marks the ad as shown in this session and is reset by initAdInfo; showed
        // persists across launches and feeds shouldShow and the show-once check.
        SdkPreferences.getInstance(context).setCurrent(getShowKey(adInfo),
                true);
        SdkPreferences.getInstance(context).setShowed(getShowKey(adInfo),
                true);
    }

    private void clearShowFlag(Context context, AdverInfo adInfo) {
        SdkPreferences.getInstance(context).setCurrent(getShowKey(adInfo),
                false);
    }

    public boolean getCurrentshowed(Context context, AdverInfo adInfo) {
        return SdkPreferences.getInstance(context).isCurrent(
                getShowKey(adInfo), false);
    }

    private int getShowCount(AdverInfo adInfo, Context context) {
        return SdkPreferences.getInstance(context).getCueTimes(
                getShowKey(adInfo));
    }

    private void setShowCount(AdverInfo adInfo, Context context, int count) {
        SdkPreferences
                .getInstance(context)
                .setCueTimes(getShowKey(adInfo), count);
    }

    private boolean shouldShow(AdverInfo info, Context context) {
        boolean result = true;
        // Market records are always eligible.
        if (info.getAdType() == 7)
            return true;
        int showNumber = info.getShowDelayedTimes();
        // A showDelayedTimes of -1 disables the delay counter. A stored count above 0 is
        // decremented and hides the ad for this launch; a stored -1 is set to showDelayedTimes and
        // the ad stays eligible now. Example: showDelayedTimes 2 with stored -1 shows and stores
        // 2; the next two launches store 1, then 0, and hide; once the stored count is 0 it is
        // never reset, so the ad stays eligible on every later launch.
        if (showNumber != -1) {
            if (getShowCount(info, context) > 0) {
                setShowCount(info, context, getShowCount(info, context) - 1);
                return false;
            } else if (getShowCount(info, context) == -1)
                setShowCount(info, context, showNumber);
        }

        // 判断 各种条件下是否影藏；开屏广告只在过期后隐藏
        if (PackageChecker.getInstance(context).isVersionEqual(
                info.getDownPackageName(), info.getDownVersionCode())) {
            result = false;
        } else if ((info.getEndTime() <= System.currentTimeMillis() / 1000
                || (SdkPreferences.getInstance(context).isShowed(getShowKey(info),
                false) && info.getShowType() != 2))
                && (info.getAdType() != 1
                || info.getEndTime() <= System.currentTimeMillis() / 1000)) {
            result = false;
        }
        return result;
    }

    public AdverInfo getSplashInfo() {
        return splashInfo;
    }

    public void setSplashInfo(AdverInfo splashInfo) {
        this.splashInfo = splashInfo;
    }

    public AdverInfo getPopInfo() {
        return popInfo;
    }

    public void setPopInfo(AdverInfo popInfo) {
        this.popInfo = popInfo;
    }

    public AdverInfo getTlinkInfo() {
        return tlinkInfo;
    }

    public void setTlinkInfo(AdverInfo tlinkInfo) {
        this.tlinkInfo = tlinkInfo;
    }

    public AdverInfo getBannerInfo() {
        return bannerInfo;
    }

    public void setBannerInfo(AdverInfo bannerInfo) {
        this.bannerInfo = bannerInfo;
    }

    public void azsetadverise(boolean fullscreenad, boolean textlink, boolean push, boolean dialog, boolean suspension, boolean banner) {
        // Only stores the six switches; ads already shown or already assigned to slots are not
        // affected.
        setFullscreenad(fullscreenad);
        setBanner(banner);
        setDialog(dialog);
        setPush(push);
        setSuspension(suspension);
        setTextlink(textlink);
    }

    /**
     * The key joins the ad type and the download app id, such as "5_1001" for a banner for app
     * 1001; a null ad gives an empty key. Both overloads produce the same format, so they match
     * for the same pair of values.
     */
    public static String getShowKey(AdverInfo adInfo) {
        if (null == adInfo)
            return "";
        else
            return adInfo.getAdType() + "_" + adInfo.getDownAppId();
    }

    public static String getShowKey(int adtype, long adid) {
        return adtype + "_" + adid;
    }

    public String getChannel() {
        return "YOUR_CHANNEL_KEY";

    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public boolean isFullscreenad() {
        return fullscreenAd;
    }

    public void setFullscreenad(boolean fullscreenad) {
        this.fullscreenAd = fullscreenad;
    }

    public boolean isTextlink() {
        return textLink;
    }

    public void setTextlink(boolean textlink) {
        this.textLink = textlink;
    }

    public boolean isPush() {
        return push;
    }

    public void setPush(boolean push) {
        this.push = push;
    }

    public boolean isDialog() {
        return dialog;
    }

    public void setDialog(boolean dialog) {
        this.dialog = dialog;
    }

    public boolean isSuspension() {
        return suspension;
    }

    public void setSuspension(boolean suspension) {
        this.suspension = suspension;
    }

    public boolean isBanner() {
        return banner;
    }

    public void setBanner(boolean banner) {
        this.banner = banner;
    }

    @Override
    public void onDownloadCreated(DownloadInfo downloadInfo) {
        // The download's extra app type is the ad type set in startdownbySDK, and it picks both
        // the context and the slot record; downloads with no stored context for their type produce
        // no toast.
        Context context = getAdverContext(downloadInfo.getExtraAppType());
        if (null != context) {
            switch (downloadInfo.getExtraAppType()) {
                case 2:
                    if (null != popInfo && getCurrentshowed(context, popInfo)) {
                        // Type-2 downloads may be recommended apps rather than the pop ad itself,
                        // so the name comes from RecommendAppDao by app id. The toast appears only
                        // if the pop ad was shown in this session.
                        showToast(
                                context,
                                "开始下载："
                                        + RecommendAppDao.getInstance(context)
                                        .getAppNameByAppId(
                                                downloadInfo.getAppId()));
                    }
                    break;
                case 3:
                    if (null != popInfo && getCurrentshowed(context, popInfo)) {
                        showToast(context, "开始下载：" + popInfo.getDownAppName());
                    }
                    break;
                case 4:
                    if (null != popInfo && getCurrentshowed(context, popInfo)) {
                        showToast(context, "开始下载：" + popInfo.getDownAppName());
                    }
                    break;
                case 1:
                    // Splash and market downloads toast whenever their record exists; the other
                    // slots also require the current-session flag.
                    if (null != splashInfo) {
                        showToast(context, "开始下载：" + splashInfo.getDownAppName());
                    }
                    break;
                case 5:
                    if (null != bannerInfo
                            && getCurrentshowed(context, bannerInfo)) {
                        showToast(context, "开始下载：" + bannerInfo.getDownAppName());
                    }
                    break;
                case 6:
                    if (null != tlinkInfo
                            && getCurrentshowed(context, tlinkInfo)) {
                        showToast(context, "开始下载：" + tlinkInfo.getDownAppName());
                    }
                    break;
                case 7:
                    if (null != marketInfo) {
                        showToast(context, "开始下载：" + marketInfo.getDownAppName());
                    }
                    break;
            }
        }
    }

    @Override
    public void onDownloadProgressed(long downloadid, long progress, long total) {
        // The float division truncates toward zero: 512 of 2048 gives 25, while 2047 of 2048 gives
        // 99, so 100 (and the sucess state) is reached only when progress equals total.
        int per = (int) (((float) progress / (float) total) * 100f);
        downloadState = NotificationState.downloading;
        if (per == 100) {
            downloadState = NotificationState.sucess;
        }
        // Progress arrives on the downloader's thread and is forwarded to the Handler's Looper
        // thread for UI updates.
        handler.post(new DownloadProgressRunnable(this, downloadid, per));
    }

    @Override
    public void onDownloadDeleted(long[] ids) {

    }

    /**
     * Builds a view intent for an APK URI with the package-archive MIME type;
     * FLAG_ACTIVITY_NEW_TASK allows it to be started from a non-Activity context.
     */
    public static Intent installIntent(Uri file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(file, "application/vnd.android.package-archive");
        return intent;
    }

    @Override
    public void onDownloadStateChanged(long[] list, int action) {
        // State changes are handed to the Looper thread together with the affected download ids.
        handler.post(new DownloadDispatchRunnable(this, action, list));
    }

    private void showToast(Context context, String msg) {
        // A null context drops the message; otherwise the toast is posted so it can be shown from
        // background callbacks.
        if (null != context)
            handler.post(new ToastRunnable(this, context, msg));
    }

    public int getTypeByDownId(long downloadid) {
        int type = -1;
        // Looks the id up as an ad id first and takes that record's type. Failing that, it returns
        // 2 when a pop ad is loaded and the id names a recommended app, and -1 otherwise. Both DAO
        // calls use stored contexts, so initAdInfo and azInitPopad must have run.
        if (null != AdvertiseInfoDao.getInstance(splashContext).findByAdId(
                downloadid)) {
            type = AdvertiseInfoDao.getInstance(splashContext).findByAdId(
                    downloadid).getAdType();
        } else if (null != popInfo
                && !TextUtils.isEmpty(RecommendAppDao.getInstance(popContext)
                .getAppNameByAppId(downloadid))) {
            type = 2;
        }
        return type;
    }

    @Override
    public void installedApp(String packageName, int versionCode, int state) {
        List ids = pendingMarketIds;
        // With nothing pending, install events are ignored.
        if (ids.size() < 1)
            return;
        Context context;
        // 遍历副本，循环中会从原列表移除已处理的项
        for (Object temp : new ArrayList(ids)) {
            // Entries are boxed Integers held as Object, so remove(temp) removes by value rather
            // than by index. Entries whose slot has no context, or whose type is 7 or unknown,
            // stay pending.
            context = getAdverContext((Integer) temp);
            if (null == context)
                continue;
            switch ((Integer) temp) {
                case 1:
                    // Only installation of the market package releases a pending entry;
                    // startDownByMarket then finds it installed and opens the app's market page.
                    if ("cn.goapk.market".equals(packageName)) {
                        startDownByMarket(context, splashInfo);
                        pendingMarketIds.remove(temp);
                    }
                    break;
                case 2:
                    if ("cn.goapk.market".equals(packageName)) {
                        startDownByMarket(context, popInfo);
                        pendingMarketIds.remove(temp);
                    }
                    break;
                case 3:
                    if ("cn.goapk.market".equals(packageName)) {
                        startDownByMarket(context, popInfo);
                        pendingMarketIds.remove(temp);
                    }
                    break;
                case 4:
                    if ("cn.goapk.market".equals(packageName)) {
                        startDownByMarket(context, popInfo);
                        pendingMarketIds.remove(temp);
                    }
                    break;
                case 5:
                    if ("cn.goapk.market".equals(packageName)) {
                        startDownByMarket(context, bannerInfo);
                        pendingMarketIds.remove(temp);
                    }
                    break;
                case 6:
                    if ("cn.goapk.market".equals(packageName)) {
                        startDownByMarket(context, tlinkInfo);
                        pendingMarketIds.remove(temp);
                    }
                    break;
            }
        }

    }

    public void startdownbySDK(Context context, AdverInfo adInfo, boolean ismanual) {
        // This object is added as a state listener on every call, so callbacks reach
        // onDownloadCreated and the progress handlers. With a null ad nothing is downloaded, but
        // the listener is still added.
        DownloadManager instance = DownloadManager.getInstance(context);
        instance.addStateListener(this);
        AppInfo app = new AppInfo();
        if (null != adInfo) {
            app.setAppName(adInfo.getDownAppName()); // 应用名称
            app.setPackageName(adInfo.getDownPackageName()); // 下载包名
            app.setIntegrateUrl(adInfo.getDownUrl());
            app.setAppId(adInfo.getDownAppId()); // 目标id
            app.setAppSize(adInfo.getDownSize());
            // The ad type rides along as the extra app type; the download callbacks use it to find
            // the slot and context again.
            app.setExtraAppType(adInfo.getAdType());
            app.setAppVersionCode(adInfo.getDownVersionCode());
            app.setAppVersionName(adInfo.getDownAppVersion());
            // Manual mode is set on the shared manager just before startDownload, so it applies to
            // this download.
            instance.setManualMode(ismanual);
            instance.startDownload(context, app);
        }
    }

    public void startdownbySDK(Context context, AdExtraInfo adInfo,
                               DownloadListener listener) {
        // Refuses only when offline and the download is not already in state 5, so a state-5
        // download starts even without a network.
        if (!isNetAvailable(context)
                && DownloadDao.getInstance(context).getDownloadState(adInfo.getStartTime()) != 5) {
            Toast.makeText(context, "网络连接失败，请稍后重试", Toast.LENGTH_LONG).show();
        } else {
            DownloadManager instance = DownloadManager.getInstance(context);
            instance.addStateListener(listener);
            instance.addStateListener(this);
            AppInfo app = new AppInfo();
            if (null != adInfo) {
                app.setAppName(adInfo.getPackageName());
                app.setPackageName(adInfo.getAppName());
                app.setIntegrateUrl(adInfo.getDownloadUrl());
                app.setAppId(adInfo.getStartTime());
                app.setAppSize(adInfo.getFileSize());
                app.setAppVersionCode(adInfo.getVersionCode());
                app.setAppVersionName(adInfo.getFilePath());
                // The type comes from popInfo, so this overload needs a loaded pop ad; the
                // recommended-app downloads it starts are reported under the pop slot.
                app.setExtraAppType(popInfo.getAdType());
                instance.startDownload(context, app);
            }
        }
    }

    public void startdownbySDK(Context context, AdverInfo adInfo,
                               DownloadListener listener, boolean ismanual) {
        // Same as the two-argument download, but it also registers the caller's listener and takes
        // the manual flag from the caller.
        DownloadManager instance = DownloadManager.getInstance(context);
        instance.addStateListener(listener);
        instance.addStateListener(this);

        AppInfo app = new AppInfo();
        if (null != adInfo) {
            app.setAppName(adInfo.getDownAppName()); // 应用名称
            app.setPackageName(adInfo.getDownPackageName()); // 下载包名
            app.setIntegrateUrl(adInfo.getDownUrl());
            app.setAppId(adInfo.getDownAppId()); // 目标id
            app.setAppSize(adInfo.getDownSize());
            app.setExtraAppType(adInfo.getAdType());
            app.setAppVersionCode(adInfo.getDownVersionCode());
            app.setAppVersionName(adInfo.getDownAppVersion());
            instance.setManualMode(ismanual);
            instance.startDownload(context, app);
        }
    }

    public void startDownByMarket(Context context, AdverInfo adInfo) {
        int adType;
        // The log type drops market type 7 and shifts higher types down by one: 5 stays 5, 8
        // becomes 7, and 7 becomes -1, which suppresses logging.
        if (adInfo.getAdType() < 7) {
            adType = adInfo.getAdType();
        } else if (adInfo.getAdType() > 7) {
            adType = adInfo.getAdType() - 1;
        } else
            adType = -1;
        marketContext = context;
        // If the market package is installed, the app's details page is opened by deep link and
        // action 5 is logged. Otherwise the ad type is queued in pendingMarketIds, the market app
        // itself is downloaded from marketInfo in manual mode, and action 8 is logged.
        if (PackageChecker.getInstance(context).isInstalled("cn.goapk.market")) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("anzhimarket://details?id="
                    + adInfo.getDownAppId() + "&flag=1"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (adType != -1) {
                LogRequest lrq = new LogRequest(marketContext, adType,
                        adInfo.getAdId(), adInfo.getDownAppId(),
                        5);
                HighPriorityTaskQueue
                        .post(new MarketLogRunnable(this, lrq));
            }
        } else {
            // installedApp later reads this entry to retry the original ad once the market package
            // arrives.
            pendingMarketIds.add(adInfo.getAdType());
            startdownbySDK(context, marketInfo, true);
            if (adType != -1) {

                LogRequest lrq = new LogRequest(marketContext, adType,
                        adInfo.getAdId(), adInfo.getDownAppId(),
                        8);
                HighPriorityTaskQueue.post(new MarketLogRunnable(this,
                        lrq));
            }
        }

    }

    public List getreclist(Context context) {
        List list = new ArrayList();
        // Returns null rather than an empty list when nothing is loaded or every entry is
        // installed at the same version code.
        if (null == recList || recList.size() < 1)
            return null;
        for (Object temp : recList) {
            if (!PackageChecker.getInstance(context).isVersionEqual(
                    ((AdExtraInfo) temp).getAppName(),
                    ((AdExtraInfo) temp).getVersionCode())) {
                list.add((AdExtraInfo) temp); // 加入未安装的列表
            }
        }
        if (list.size() > 0) {
            return list;
        } else {
            return null;
        }
    }

    public void openUrl(Context context, AdverInfo adInfo) {
        // URL type 1 opens the in-app web activity with the address in the "url" extra; type 2
        // tries an external ACTION_VIEW first; any other type does nothing.
        if (1 == adInfo.getAdOpenUrlType()) {
            Intent intent = new Intent(context, BaseWebActivity.class);
            intent.putExtra("url", adInfo.getAdOpenUrl());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (2 == adInfo.getAdOpenUrlType()) {
            try {
                Intent webIntent = new Intent();
                webIntent.setAction(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK is needed because callers may pass an application
                // context.
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webIntent.setData(Uri.parse(adInfo.getAdOpenUrl()));
                context.startActivity(webIntent);
            } catch (Exception e) {
                Intent intent = new Intent(context, BaseWebActivity.class);
                intent.putExtra("url", adInfo.getAdOpenUrl());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 获取所有已注册的监听对象
     *
     * @return
     */
    public List getInstalledlist() {
        // Returns the live list, so changes made by callers affect the registered listeners
        // directly.
        return installedList;
    }

    /**
     * 注册下载监听对象
     *
     * @param listener
     *            监听对象
     */
    public void registerInterface(AdTaskItem listener) {
        // ArrayList allows duplicates, so registering the same listener twice keeps two entries.
        installedList.add(listener);
    }

    /**
     * 注销下载监听对象
     *
     * @param listener
     *            监听对象
     */
    public void unRegisterInterface(AdTaskItem listener) {
        if (null != listener) {
            // remove drops only the first matching entry; a null listener is ignored.
            installedList.remove(listener);
        }
    }

    public boolean iswifi(Context context) {
        // A wifi connection whose gateway appears in the stored gateway list is treated as
        // non-wifi, which sends clicks to the warning dialog and keeps downedAdvertise from
        // downloading silently.
        boolean isWifi = ConfigManager.getInstance(context).isWifiConnected()
                && !isWhitelistedGateway(context);
        return isWifi;
    }

    private boolean isWhitelistedGateway(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
        // getDhcpInfo can return null, and then no gateway matches.
        DhcpInfo dhcpInfo = wm.getDhcpInfo();
        if (null != dhcpInfo) {
            // The gateway integer is formatted as dotted IPv4 text so that it compares as a string
            // against the stored addresses, which must therefore use the same dotted form.
            String gatway = Formatter.formatIpAddress(dhcpInfo.gateway);
            String[] addresses = SdkPreferences.getInstance(context)
                    .getGatewayAddresses();
            for (int i = 0; i < addresses.length; i++) {
                if (addresses[i].equals(gatway)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public CompletionCallback getmRefreshIcon() {
        return refreshIcon;
    }

    public void setmRefreshIcon(CompletionCallback mRefreshIcon) {
        this.refreshIcon = mRefreshIcon;
    }

}
