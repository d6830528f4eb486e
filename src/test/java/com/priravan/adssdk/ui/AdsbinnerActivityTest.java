package com.priravan.adssdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.priravan.adssdk.control.AzadveriseControl;
import com.priravan.adssdk.database.AdvertiseInfoDao;
import com.priravan.adssdk.database.CurAdvertiseInfoDao;
import com.priravan.adssdk.model.AdverInfo;
import com.priravan.adssdk.net.request.AdRequest;
import com.priravan.adssdk.ui.View.WifiWarningView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdsbinnerActivityTest {

	private StubServer server;
	private Application app;
	private Activity host;

	@Before
	public void fetchAds() throws Exception {
		server = StubServer.start().asProxy();
		app = RuntimeEnvironment.getApplication();
		new AdRequest(app).send(); // banner 105: a bottom banner downloading com.example.banner
		AdvertiseInfoDao.getInstance(app).saveAll(CurAdvertiseInfoDao.getInstance(app).queryAll());
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Fills the banner slot and caches its picture, as a splash launch and its LoadAdsRunnable do. */
	private AdverInfo banner() {
		AzadveriseControl.getInstance().initAdInfo(app);
		AdverInfo banner = AdvertiseInfoDao.getInstance(app).query("ad_type=5", null, null, null).get(0);
		AzadveriseControl.getInstance().setBannerInfo(banner);
		Robolectric.buildActivity(AdBaseActivity.class).setup().get().cacheAdImage(banner, 1);
		return banner;
	}

	private AdsbinnerActivity showBanner() {
		AzadveriseControl.getInstance().azInitBanner(host);
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(AdsbinnerActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(AdsbinnerActivity.class, started).setup().get();
	}

	@Test
	public void bannerShowsItsPictureInAnActivityOrAFloatingWindow() {
		banner();
		AdsbinnerActivity activity = showBanner();
		View bannerView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((ViewGroup) bannerView).getChildAt(0).getBackground() instanceof BitmapDrawable);

		banner().setBannerType(3);
		ShadowWindowManagerImpl windows = Shadow.extract(host.getWindowManager());
		int count = windows.getViews().size();
		AzadveriseControl.getInstance().azInitBanner(host);
		assertNull(shadowOf(host).getNextStartedActivity());
		assertEquals(count + 1, windows.getViews().size());
		ViewGroup window = (ViewGroup) windows.getViews().get(count);
		assertTrue(window.getChildAt(0).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void offWifiAClickAsksBeforeDownloadingAndWithoutNetworkItOnlyToasts() throws Exception {
		banner();
		AdsbinnerActivity activity = showBanner();
		View bannerView = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		bannerView.performClick();
		ViewGroup dialog = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		WifiWarningView warning = (WifiWarningView) ((ViewGroup) dialog.getChildAt(0)).getChildAt(0);
		assertNull(server.awaitGet("/apk/banner.apk", 300));
		warning.getContinueButton().performClick();
		assertTrue(server.awaitGet("/apk/banner.apk", 5000) != null);

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		ShadowDialog.reset();
		bannerView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("网络连接失败，请稍后重试"));
		assertNull(ShadowDialog.getLatestDialog());
		// no page: what was started, however fast the download above ran, is at most its installer
		for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; )
			assertEquals("application/vnd.android.package-archive", started.getType());
	}
}
