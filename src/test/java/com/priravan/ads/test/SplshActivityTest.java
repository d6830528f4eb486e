package com.priravan.ads.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.priravan.adssdk.control.AzadveriseControl;
import com.priravan.adssdk.model.AdverInfo;
import com.priravan.adssdk.net.request.AdRequest;
import com.priravan.adssdk.service.AdService;
import com.priravan.adssdk.task.HighPriorityTaskQueue;
import com.priravan.adssdk.ui.BaseWebActivity;
import com.priravan.adssdk.ui.View.WifiWarningView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SplshActivityTest {

	private StubServer server;
	private Application app;

	@Before
	public void fetchAds() throws Exception {
		server = StubServer.start().asProxy();
		app = RuntimeEnvironment.getApplication();
		new AdRequest(app).send(); // the ads an earlier launch fetched: splash 101 links to its page
	}

	@After
	public void stop() throws Exception {
		// the countdowns of skipped or clicked splashes still run on the SDK's serial queue: let them run out
		AtomicBoolean drained = new AtomicBoolean();
		HighPriorityTaskQueue.post(() -> drained.set(true));
		for (int i = 0; i < 3 && !drained.get(); i++) waitFor(drained::get);
		server.stop();
	}

	private static SplshActivity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(SplshActivity.class, main).setup().get();
	}

	private static View splashView(Activity splash) {
		return ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Asserts that the activity started these (among all it started). */
	static void assertStarted(Activity from, Class<?>... classes) {
		List<String> started = new ArrayList<String>();
		for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) started.add(i.getComponent().getClassName());
		for (Class<?> cls : classes) assertTrue(started.toString(), started.contains(cls.getName()));
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED));
	}

	/** Waits up to 5 s for the condition, running the main looper meanwhile. */
	static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.getAsBoolean();
	}

	private boolean fetched(String path) {
		return server.gets().stream().anyMatch(g -> g.startsWith(path + "?"));
	}

	private boolean logged(int type, long adId) {
		for (JSONObject log : server.logs())
			if (log.optInt("TYPE") == type && log.optLong("ADVERTISEID") == adId) return true;
		return false;
	}

	@Test
	public void showsTheCachedSplashAdLogsItAndOpensFirstActivityOnSkipOrAfterTheCountdown() throws Exception {
		SplshActivity splash = launch();
		AdverInfo ad = AzadveriseControl.getInstance().getSplashInfo();
		assertEquals(101, ad.getAdId());
		assertFalse(splashView(splash).isClickable()); // the default asset: the picture is cached on this launch
		assertEquals(80, ((BitmapDrawable) splashView(splash).getBackground()).getBitmap().getHeight()); // 48x80
		splash.findViewById(1).performClick(); // skip
		assertStarted(splash, FirstActivity.class);
		assertEquals(AdService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
		SplshActivity skipped = splash;
		assertTrue(waitFor(() -> skipped.loadAdBitmap(ad) != null));

		ActivityController<SplshActivity> controller = Robolectric.buildActivity(SplshActivity.class).setup();
		splash = controller.get();
		assertTrue(splashView(splash).isClickable());
		assertEquals(48, ((BitmapDrawable) splashView(splash).getBackground()).getBitmap().getHeight());
		assertTrue(waitFor(() -> logged(1, 101)));
		Configuration landscape = new Configuration(splash.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		assertSame(splash, controller.get()); // turned in place: no second splash, fetch and countdown
		SplshActivity counting = splash;
		assertTrue(waitFor(counting::isFinishing));
		assertStarted(splash, FirstActivity.class);
	}

	@Test
	public void aClickOnTheSplashAdOpensItsPageOrStartsItsDownloadAskingFirstOffWifi() throws Exception {
		SplshActivity splash = launch();
		splashView(splash).performClick();
		Intent page = shadowOf(splash).getNextStartedActivity();
		BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class, page).setup().get();
		WebView webView = (WebView) ((ViewGroup) splashView(web)).getChildAt(1);
		assertEquals("http://www.example.com/ad/101", shadowOf(webView).getLastLoadedUrl());

		network(ConnectivityManager.TYPE_WIFI);
		splash = launch();
		download(AzadveriseControl.getInstance().getSplashInfo(), 7001);
		splashView(splash).performClick();
		assertTrue(waitFor(() -> fetched("/apk/splash7001.apk")));
		assertStarted(splash, FirstActivity.class);

		network(ConnectivityManager.TYPE_MOBILE);
		splash = launch();
		download(AzadveriseControl.getInstance().getSplashInfo(), 7002);
		splashView(splash).performClick();
		View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		WifiWarningView warning = (WifiWarningView) ((ViewGroup) ((ViewGroup) dialog).getChildAt(0)).getChildAt(0);
		assertFalse(waitFor(() -> fetched("/apk/splash7002.apk")));
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo(); // as a device lists the app's task
		task.topActivity = splash.getComponentName();
		shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		warning.getContinueButton().performClick();
		assertTrue(waitFor(() -> fetched("/apk/splash7002.apk")));
		assertStarted(splash, FirstActivity.class);
	}

	/** Makes the splash ad a download ad (downType 1: through the SDK). */
	private void download(AdverInfo ad, long appId) {
		ad.setAdOpenType(2);
		ad.setDownType(1);
		ad.setDownAppId(appId);
		ad.setDownPackageName("com.example.splash" + appId);
		ad.setDownAppName("Splash " + appId);
		ad.setDownSize(20480);
		ad.setDownUrl(server.base() + "/apk/splash" + appId + ".apk");
	}
}
