package com.priravan.adssdk.service;

import static com.priravan.adssdk.control.StandinApps.await;
import static com.priravan.adssdk.control.StandinApps.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.priravan.adssdk.broadcast.AzbootBootReceiver;
import com.priravan.adssdk.control.AzadveriseControl;
import com.priravan.adssdk.control.StandinApps;
import com.priravan.adssdk.model.AdverInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StubServer;

/** The download notifications' PendingIntents, run through DownloadService2. */
@RunWith(RobolectricTestRunner.class)
public class DownloadService2Test {
	private StubServer server;
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start().asProxy();
		ctx = StandinApps.freshSdk();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs the service the way a tap on the app's only notification would, and returns the activity it starts. */
	private Intent tapNotification() {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		PendingIntent tap = shadowOf(nm).getAllNotifications().get(0).contentIntent;
		assertTrue(shadowOf(tap).isServiceIntent());
		Robolectric.buildService(DownloadService2.class, shadowOf(tap).getSavedIntent()).create().startCommand(0, 1);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		return shadowOf((Application) ctx).getNextStartedActivity();
	}

	@Test
	public void downloadedNotificationInstalls() throws Exception {
		AdverInfo market = StandinApps.ad(server, 7, 3001, "cn.goapk.market", 0, "5.0", "market");
		AzadveriseControl.getInstance().initAdInfo(ctx); // the market ad's slot
		AzadveriseControl.getInstance().startdownbySDK(ctx, market, true);
		await(() -> state(3001) == 5);
		shadowOf((Application) ctx).clearNextStartedActivities();

		Intent install = tapNotification();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("cn.goapk.market_3001.apk"));
	}

	@Test
	public void installedNotificationOpensTheApp() throws Exception {
		StandinApps.ad(server, 3, 3002, "com.example.game", 2, "2.0", "game");
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.game";
		launcher.activityInfo.name = "com.example.game.Main";
		shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game"), launcher);
		new AzbootBootReceiver().onReceive(ctx, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));

		assertEquals(new ComponentName("com.example.game", "com.example.game.Main"), tapNotification().getComponent());
	}
}
