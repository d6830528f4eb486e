/*
 * Shows a splash screen at launch, then starts the host activity named by this activity's
 * "launch_class" meta-data. initAds copies the current ad records, registers this activity as a
 * download listener, registers an ad task, and loads the splash ad. It shows the ad's bitmap, or a
 * bundled image for the current orientation, and posts logging, preload and ad-loading work to
 * HighPriorityTaskQueue. The countdown starts in onResume, and the countdown, the skip button and
 * taps on the ad all lead to launching the target. The finished flag is shared state: onPause,
 * onDestroy and ad taps set it, so a later onResume launches the target and closes instead of
 * counting down again.
 */
package com.priravan.adssdk.ui;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.adssdk.callback.InstalledAppListener;
import com.priravan.adssdk.control.AzadveriseControl;
import com.priravan.adssdk.control.DownloadListener;
import com.priravan.adssdk.control.DownloadManager;
import com.priravan.adssdk.control.SdkPreferences;
import com.priravan.adssdk.database.AdvertiseInfoDao;
import com.priravan.adssdk.database.CurAdvertiseInfoDao;
import com.priravan.adssdk.model.AdExtraInfo;
import com.priravan.adssdk.model.AdTaskItem;
import com.priravan.adssdk.model.AdverInfo;
import com.priravan.adssdk.model.DownloadInfo;
import com.priravan.adssdk.net.AdNetworkClient;
import com.priravan.adssdk.net.request.LogRequest;
import com.priravan.adssdk.service.AdService;
import com.priravan.adssdk.storage.StoragePaths;
import com.priravan.adssdk.storage.UiUtils;
import com.priravan.adssdk.task.HighPriorityTaskQueue;
import com.priravan.adssdk.ui.View.AzadSplashView;
import com.priravan.adssdk.ui.View.WifiWarningView;
import com.priravan.common.net.ConfigManager;
import com.priravan.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AdsSplshActivity extends AdBaseActivity implements
		InstalledAppListener, DownloadListener {

	private Bitmap splashBitmap;

	private AzadSplashView splashView;

	public final String LAYOUTNAME = "azad_spalsh";

	private AdTaskItem adInterface = null;

	AdverInfo adInfo = null;

	public final String TV_TIME = "azad_countdown";
	public final String TV_CLIK = "azad_clik";
	public final String RL_SPLASH = "azad_splsh";
	public final int CODE_CHANGE_TIME = 1;
	public final int CODE_INIT_AD = 2;
	TextView countdownText;
	boolean finished = false;
	/**
	 * Seconds shown when the countdown starts; startCountdown writes this value into the countdown
	 * text before posting CountdownRunnable.
	 */
	int countdownSeconds = 3;

	Handler timerHandler = new CountdownHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAds();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Reached when the user comes back after a pause or after tapping the ad; the target is
		// launched right away and the splash closes.
		if (finished) {
			azstartapp();
			finish();
			return;
		}

		startCountdown();
	}

	@Override
	public void finish() {
		super.finish();
	}

	private void startCountdown() {
		countdownText.setText(countdownSeconds + "");
		HighPriorityTaskQueue.post(new CountdownRunnable(this));
	}

	/**
	 * Synchronized and guarded by finished so that concurrent callers launch the target only once.
	 * The guard holds only when isFinish is true: a call with false leaves the flag false, so a
	 * second call launches again.
	 */
	synchronized void finishSplash(boolean isFinish) {
		if (!finished) {
			finished = isFinish;
			azstartapp();
			finish();
		}
	}

	public void azstartapp() {

		launchTargetActivity();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reloads the ad bitmap after rotation. Without one, it falls back to the bundled
		// landscape or portrait image that matches the new orientation.
		splashBitmap = loadAdBitmap(adInfo);
		if ((null != splashBitmap) && (null != splashView)) {

			splashView.setBackgroundDrawable(new BitmapDrawable(getResources(),
					splashBitmap));

		} else {

			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				splashView
						.setBackgroundDrawable(UiUtils.loadAssetDrawable(this,
								"azad_splsh_l.jpg"));
			else
				splashView
						.setBackgroundDrawable(UiUtils.loadAssetDrawable(this,
								"azad_splsh_p.jpg"));
		}

	}

	private void initAds() {

		// Copies every CurAdvertiseInfoDao record into AdvertiseInfoDao before initAdInfo chooses
		// the splash ad.
		AdvertiseInfoDao.getInstance(this).saveAll(
				CurAdvertiseInfoDao.getInstance(this).queryAll());
		DownloadManager.getInstance(this).addStateListener(this);

		adInterface = new AdTaskItem(this, 1);

		AzadveriseControl.getInstance().registerInterface(adInterface);

		StoragePaths.initPaths(this);

		AzadveriseControl.getInstance().initAdInfo(this);
		adInfo = AzadveriseControl.getInstance().getSplashInfo();
		// The view must be set here because the code below uses splashView; createSplashView is
		// what assigns it and countdownText.
		setContentView(createSplashView());
		splashBitmap = loadAdBitmap(adInfo);

		// The ad image is used only when a bitmap exists and the network is available. Only then
		// is the view clickable and an impression log posted; otherwise the bundled image is shown
		// and taps are ignored.
		if ((null != splashBitmap)
				&& (AzadveriseControl.isNetAvailable(this))) {
			splashView.setBackgroundDrawable(new BitmapDrawable(splashBitmap));
			splashView.setClickable(true);
			LogRequest request = new LogRequest(this, 1, adInfo.getAdId(),
					adInfo.getDownAppId(), 1);
			HighPriorityTaskQueue.post(new SendLogRunnable(this, request));
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				splashView
						.setBackgroundDrawable(UiUtils.loadAssetDrawable(this,
								"azad_splsh_l.jpg"));
			else
				splashView
						.setBackgroundDrawable(UiUtils.loadAssetDrawable(this,
								"azad_splsh_p.jpg"));
			splashView.setClickable(false);
		}

		loadAdData();

		startAdService();

		HighPriorityTaskQueue.post(new LoadAdsRunnable(this));
	}

	/**
	 * Downloads each app icon, buffers it in memory, writes it to cachePath under the URL's hash
	 * with a ".tmp" suffix, then renames it to drop the suffix. The refresh callback runs after
	 * each icon. An empty list skips the loop, and a null item or a missing stream ends the whole
	 * pass. An exception is logged and the loop goes on to the next item.
	 */
	protected void cacheAppIcons(List<AdExtraInfo> apps) {
		if (apps == null || apps.size() < 0)
			return;

		for (AdExtraInfo item : apps) {
			if (item == null)
				return;

			InputStream inputStream = null;
			try {
				String url = item.getIconUrl();
				// Any leftover temp file for this URL is removed so the write below starts from an
				// empty file.
				File tempFile = new File(cachePath, "" + url.hashCode() + ".tmp");
				if (tempFile.exists()) {
					tempFile.delete();


				}

				// The stream is element 0 of the returned array, and a null array is treated like
				// a missing stream.
				Object[] openUrlInfo = AdNetworkClient.openDownloadStream(
						AdsSplshActivity.this, url);
				if (openUrlInfo != null)
					inputStream = (InputStream) openUrlInfo[0];

				// without a stream the remaining items are skipped as well
				if (inputStream == null)
					return;

				byte[] buffer = new byte[1024];
				int count = 0;
				ByteArrayOutputStream os = new ByteArrayOutputStream();

				while (true) {
					count = inputStream.read(buffer);
					if (count == -1) {
						break;

					}
					os.write(buffer, 0, count);
				}
				String filename = cachePath + "/"
						+ url.hashCode();
				File file = new File(filename + ".tmp");
				file.createNewFile();
				FileOutputStream outputStream = new FileOutputStream(file);
				try {
					outputStream.write(os.toByteArray(), 0, os.size());
					// The rename happens only after a complete write, so a file without ".tmp"
					// holds a whole icon; the stream is closed in either case.
					file.renameTo(new File(filename));
				} finally {
					outputStream.close();
				}
				if (null != AzadveriseControl.getInstance()
						.getmRefreshIcon()) {
					AzadveriseControl.getInstance().getmRefreshIcon()
							.onComplete();

				}
				Logger.error("write splash to file " + url.hashCode());
			} catch (Exception e) {
				Logger.error(e);

			} finally {
				if (inputStream != null)
					try {
						inputStream.close();
					} catch (IOException e) {
						Logger.error(e);
					}
			}
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		finished = true;
	}

	private void loadAdData() {
		HighPriorityTaskQueue.post(new PreloadRunnable(this));
	}

	public void openAd() {

	}

	private void startAdService() {
		Intent service = new Intent(this, AdService.class);
		service.putExtra("EXTRA_OPT_TYPE", 1);
		startService(service);
	}

	/**
	 * Setting finished first means that when the user comes back, onResume launches the target
	 * instead of restarting the countdown. Open type 1 opens a URL. Type 2 downloads directly when
	 * Wi-Fi is connected and the gateway is not in the stored list, through the SDK for down types
	 * 1 and 3 and through the market for the rest. Otherwise it shows the warning dialog.
	 */
	public void openAd(View v) {

		if (v.getId() == splashView.getId()) {
			if (null != adInfo) {
				finished = true;
				if (1 == adInfo.getAdOpenType()) {
					AzadveriseControl.getInstance().openUrl(this, adInfo);
				} else if (2 == adInfo.getAdOpenType()) {
					if (ConfigManager.getInstance(this).isWifiConnected()
							&& !isGatewayWhitelisted()) {

						if (1 != adInfo.getDownType()
								&& 3 != adInfo.getDownType()) {

							AzadveriseControl.getInstance().startDownByMarket(
									this, adInfo);
						} else {
							AzadveriseControl.getInstance().startdownbySDK(
									this, adInfo, true);
						}
						azstartapp();
						finish();
					} else {
						showExitDialog();
					}
				}
			}
		} else if (v.getId() == splashView.createSkipLayout().getId()) {
			finishSplash(true);
		}
	}

	@Override
	protected void onPause() {

		// Any pause, such as opening the ad or the dialog's targets, marks the splash done so the
		// next resume hands off to the host activity.
		finished = true;
		super.onPause();
	}

	private void showExitDialog() {

		// A translucent, full-screen dialog centres the warning view at a scaled width of 420;
		// continue is handled by DownloadClickListener and cancel by SkipClickListener.
		Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		WifiWarningView warningView = new WifiWarningView(this);
		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundDrawable(UiUtils
				.loadAssetDrawable(this, "bg.9.png"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				UiUtils.scaleToScreen(420, this),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(warningView, params);
		warningView.getContinueButton().setOnClickListener(
				new DownloadClickListener(this, dialog));

		warningView.getCancelButton().setOnClickListener(
				new SkipClickListener(this, dialog));

		dialog.setContentView(layout);
		WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
		windowParams.gravity = Gravity.CENTER;

		dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		dialog.getWindow().setAttributes(windowParams);
		// 弹出对话框
		dialog.show();
	}

	private View createSplashView() {
		splashView = new AzadSplashView(this);
		countdownText = splashView.getCountdownView();

		return splashView;
	}

	/**
	 * Reads "launch_class" from this activity's own meta-data and starts that class inside this
	 * package. Banner and popup ads are initialised only when this package is still the top task.
	 * A lookup failure is only printed, so nothing is launched.
	 */
	final void launchTargetActivity() {

		try {
			String clsName = "";
			Intent i = null;
			clsName = getPackageManager()
					.getActivityInfo(getComponentName(),
							PackageManager.GET_META_DATA).metaData
					.getString("launch_class");
			i = new Intent();
			i.setClassName(getPackageName(), clsName);

			startActivity(i);
			if (getPackageName().equals(gettopActivity(this))) {
				AzadveriseControl.getInstance().azInitBanner(this);
				AzadveriseControl.getInstance().azInitPopad(this);

			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks ActivityManager for the single most recent task and returns the package of its top
	 * activity, or null when no list comes back.
	 */
	public String gettopActivity(Context context) {
		String result = null;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> listTaskInfo = am.getRunningTasks(1);
		if (listTaskInfo != null) {
			ComponentName co = listTaskInfo.get(0).topActivity;
			result = co.getPackageName();
		}
		return result;
	}

	@Override
	public void onDownloadCreated(DownloadInfo downloadInfo) {

	}

	@Override
	public void onDownloadStateChanged(long[] ids, int state) {

	}

	@Override
	public void onDownloadProgressed(long id, long read, long total) {

	}

	@Override
	public void onDownloadDeleted(long[] ids) {

	}

	/**
	 * Formats the DHCP gateway as a dotted address and looks for an exact match among the
	 * addresses stored in SdkPreferences. Without DHCP info it returns false.
	 */
	private boolean isGatewayWhitelisted() {
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wifi.getDhcpInfo();
		if (dhcp == null)
			return false;

		String gatewayAddress = Formatter.formatIpAddress(dhcp.gateway);
		SdkPreferences sdkPrefs = SdkPreferences
				.getInstance(this);
		for (String address : sdkPrefs.getGatewayAddresses()) {
			if (address.equals(gatewayAddress)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * No path in this callback has any effect; it returns either way.
	 */
	@Override
	public void installedApp(String packageName, int position, int adType) {
		if (1 == position) {

			if ("cn.goapk.market".equals(packageName))
				return;
		}

	}
}
