package com.priravan.adssdk.control;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.priravan.adssdk.database.AdvertiseInfoDao;
import com.priravan.adssdk.database.DownloadDao;
import com.priravan.adssdk.model.AdverInfo;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StubServer;

/** Test support: the stand-in's ad apps (as in stubs/ads.json) and SDK singletons made anew for this test. */
public final class StandinApps {
	private StandinApps() {
	}

	/**
	 * This test's Application, with the SDK started as the splash starts it (initAdInfo), after dropping the singletons
	 * that keep an earlier test's Context (installs, notifications).
	 */
	public static Context freshSdk() {
		ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
		ReflectionHelpers.setStaticField(NotificationHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(AzadveriseControl.class, "instance", null);
		Context ctx = RuntimeEnvironment.getApplication();
		AzadveriseControl.getInstance().initAdInfo(ctx);
		return ctx;
	}

	/** The ad of one stand-in app, saved as the ad of its type, with no download row left from an earlier test. */
	public static AdverInfo ad(StubServer server, int type, long appId, String pkg, int code, String version, String apk) {
		AdverInfo ad = new AdverInfo();
		ad.setAdType(type);
		ad.setAdId(100 + type);
		ad.setAdOpenType(2);
		ad.setDownAppId(appId);
		ad.setDownPackageName(pkg);
		ad.setDownAppName(apk);
		ad.setDownVersionCode(code);
		ad.setDownAppVersion(version);
		ad.setDownSize(20480);
		ad.setDownUrl(server.base() + "/apk/" + apk + ".apk");
		ad.setEndTime(4102444800L);
		Context ctx = RuntimeEnvironment.getApplication();
		AdvertiseInfoDao.getInstance(ctx).save(ad);
		DownloadDao.getInstance(ctx).deleteByAid(appId);
		return ad;
	}

	/** Runs the main looper until the condition holds (up to 15 s), and fails if it never does. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	public static int state(long appId) {
		return DownloadDao.getInstance(RuntimeEnvironment.getApplication()).getDownloadState(appId);
	}
}
