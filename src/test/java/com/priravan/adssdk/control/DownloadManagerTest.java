package com.priravan.adssdk.control;

import static com.priravan.adssdk.control.StandinApps.await;
import static com.priravan.adssdk.control.StandinApps.state;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.priravan.adssdk.database.DownloadDao;
import com.priravan.adssdk.model.AdverInfo;
import com.priravan.adssdk.model.AppInfo;
import com.priravan.adssdk.model.DownloadInfo;
import com.priravan.adssdk.task.ControlTaskQueue;
import com.priravan.adssdk.storage.StoragePaths;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StubServer;

/** APK downloads through AzadveriseControl.startdownbySDK against the stand-in: to the end, stopped, resumed. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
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

	@Test
	public void downloadRunsToTheEndAndOpensTheInstaller() throws Exception {
		AdverInfo game = StandinApps.ad(server, 3, 3002, "com.example.game", 2, "2.0", "game");
		AzadveriseControl.getInstance().putCurrentshowwed(ctx, game);

		AzadveriseControl.getInstance().startdownbySDK(ctx, game, true);

		await(() -> state(3002) == 5);
		String path = DownloadDao.getInstance(ctx).getApkPath(3002);
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/apk/game.apk")), Files.readAllBytes(Paths.get(path)));
		Intent install = shadowOf((Application) ctx).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(new File(path)), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	/** The only notification up, or null. */
	private Notification notification() {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications().size() == 1 ? shadowOf(nm).getAllNotifications().get(0) : null;
	}

	private boolean notificationTitled(String title) {
		Notification n = notification();
		return n != null && String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)).startsWith(title);
	}

	@Test
	public void closingOneAppsDownloadNotificationLeavesTheOthersUp() {
		NotificationHelper helper = NotificationHelper.getInstance(ctx);
		helper.showDownloadState(NotificationState.downloading, 10, "one", 1L);
		helper.showDownloadState(NotificationState.downloading, 20, "two", 2L);
		helper.showDownloadState(NotificationState.close, -1, null, 1L);
		assertTrue(notificationTitled("正在下载:two"));
		helper.showDownloadState(NotificationState.close, -1, null, 2L);
		assertEquals(0, shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().size());
	}

	/** The text of view idName in the notification whose title is the given one, or null. */
	private String notificationText(String title, String idName) {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			View v = n.contentView.apply(ctx, null);
			if (title.equals(((TextView) v.findViewById(id("title"))).getText().toString())) {
				return ((TextView) v.findViewById(id(idName))).getText().toString();
			}
		}
		return null;
	}

	private int id(String name) {
		return ctx.getResources().getIdentifier(name, "id", ctx.getPackageName());
	}

	@Test
	public void twoDownloadsEachShowTheirOwnProgress() {
		NotificationDisplay display = new NotificationDisplay(ctx);
		AdverInfo one = new AdverInfo();
		one.setAdId(1);
		one.setDownAppName("one");
		AdverInfo two = new AdverInfo();
		two.setAdId(2);
		two.setDownAppName("two");
		display.showDownloading(one);
		display.showDownloading(two);

		display.updateProgress(one, 50, 100);

		assertEquals("50%", notificationText("one", "progress_tv"));
		assertEquals("0%", notificationText("two", "progress_tv"));
	}

	@Test
	public void downloadFolderIsTheWorkDirsAndMovesWithItsApksWhenTheWorkDirMoves() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StoragePaths.initPaths(ctx);
		String downloads = StoragePaths.getDownloadDirectory(ctx);
		assertEquals(downloads, StoragePaths.getDownloadPath(ctx));

		String oldDir = downloads.substring(0, downloads.length() - "download/".length());
		String newDir = StoragePaths.getRootPath() + "azad_moved/";
		Files.write(Paths.get(downloads, "game.apk"), new byte[] { 1, 2, 3 });
		StoragePaths.switchWorkDir(oldDir, newDir);
		try {
			assertEquals(newDir + "download/", StoragePaths.getDownloadDirectory(ctx));
			assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(Paths.get(newDir, "download", "game.apk")));
		} finally {
			StoragePaths.switchWorkDir(newDir, oldDir);
			Files.deleteIfExists(Paths.get(oldDir, "download", "game.apk"));
		}
	}

	@Test
	public void downloadTheServerFailsPartWayEndsFailedAndItsProgressNotificationSaysSo() throws Exception {
		AdverInfo market = StandinApps.ad(server, 7, 3001, "cn.goapk.market", 0, "5.0", "market");
		AzadveriseControl.getInstance().initAdInfo(ctx); // the market ad's slot
		server.slow(200);
		AzadveriseControl.getInstance().startdownbySDK(ctx, market, true);
		await(() -> notificationTitled("正在下载:"));

		server.fail(StubServer.Failure.STATUS); // the APK's body breaks off, then every request answers 500

		await(() -> notificationTitled("下载失败"));
		assertEquals(4, state(3001));
		assertEquals(0, notification().flags & Notification.FLAG_ONGOING_EVENT);
	}

	@Test
	public void stoppingAFailedDownloadLeavesItFailedSoItCanBeStartedAgain() throws Exception {
		AdverInfo game = StandinApps.ad(server, 3, 3002, "com.example.game", 2, "2.0", "game");
		server.fail(StubServer.Failure.STATUS);
		AzadveriseControl.getInstance().startdownbySDK(ctx, game, true);
		await(() -> state(3002) == 4);
		DownloadManager manager = DownloadManager.getInstance(ctx);

		assertFalse(manager.stopDownloadById(3002));
		assertEquals(4, manager.getDownloadInfo(3002).getDownloadState());

		server.fail(StubServer.Failure.NONE);
		AzadveriseControl.getInstance().startdownbySDK(ctx, game, true);
		await(() -> state(3002) == 5);
	}

	@Test
	public void themeDownloadRunsWithoutTheTooManyDownloadsNotice() throws Exception {
		AppInfo theme = app(6001, "com.example.theme", "theme");
		theme.setFileType(0);

		DownloadManager.getInstance(ctx).startDownload(ctx, theme);

		await(() -> state(6001) == 5);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void stopAllOverADownloadWhoseStartWasCalledOffLetsItFinishLater() throws Exception {
		DownloadDao dao = DownloadDao.getInstance(ctx);
		for (long id : new long[] { 6101, 6102 }) { // waiting downloads left from an earlier run
			DownloadInfo waiting = DownloadInfo.fromAppInfo(app(id, "com.example.wait" + id, "wait" + id));
			waiting.setDownloadState(2);
			assertTrue(dao.insert(waiting) >= 0);
		}
		DownloadManager manager = DownloadManager.getInstance(StandinApps.freshSdk());
		manager.apps.add(6101L); // its start was already called off

		manager.stopAll();
		await(() -> state(6102) == 3);
		manager.startAll();

		await(() -> state(6101) == 5 && state(6102) == 5);
	}

	@Test
	public void silentDownloadCutOffByLosingWifiLetsTheNextDownloadOfTheAppRun() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		List<String> heard = new CopyOnWriteArrayList<String>();
		server.slow(200);
		ApkDownloadTask silent = post(6201, true, heard, "silent");
		await(() -> silent.downloadInfo.getDownloadedBytes() > 0);

		shadowOf(cm).setActiveNetworkInfo(mobile);
		await(() -> heard.contains("silent error"));
		server.slow(0);
		post(6201, false, heard, "next");

		await(() -> heard.contains("next end"));
	}

	@Test
	public void stoppedDownloadEndingLateLeavesTheAppToTheDownloadAfterIt() throws Exception {
		List<String> heard = new CopyOnWriteArrayList<String>();
		server.slow(200);
		ApkDownloadTask first = post(6301, false, heard, "first");
		await(() -> first.downloadInfo.getDownloadedBytes() > 0);
		assertTrue(ControlTaskQueue.cancel(6301)); // as stopping the download does; its thread ends a little later

		post(6301, false, heard, "second");
		await(() -> heard.contains("second start"));
		post(6301, false, heard, "third");
		await(() -> heard.contains("third start"));
		server.slow(0);

		assertTrue(heard.indexOf("second end") >= 0 && heard.indexOf("second end") < heard.indexOf("third start"));
		await(() -> heard.contains("third end"));
	}

	/** An app of made-up stand-in bytes (no ad), with no download row left from an earlier test. */
	private AppInfo app(long id, String pkg, String apk) {
		AppInfo app = new AppInfo();
		app.setAppId(id);
		app.setAppName(apk);
		app.setPackageName(pkg);
		app.setIntegrateUrl(server.base() + "/apk/" + apk + ".apk");
		app.setAppSize(20480);
		DownloadDao.getInstance(ctx).deleteByAid(id);
		return app;
	}

	/** Posts a download task of the app to its own file, as DownloadCache does; its listener adds "name event". */
	private ApkDownloadTask post(long id, boolean silent, List<String> heard, String name) {
		DownloadInfo info = DownloadInfo.fromAppInfo(app(id, "com.example.app" + id, "app" + id));
		info.setApkPath(new File(ctx.getCacheDir(), name + id + ".apk.go").getPath());
		ApkDownloadTask task = new ApkDownloadTask(ctx, info, silent);
		task.setListener(new DownloadStateListener() {
			public void onStart(DownloadInfo t) {
				heard.add(name + " start");
			}

			public void onPause(DownloadInfo t) {
			}

			public void onResume(DownloadInfo t) {
			}

			public void onComplete(DownloadInfo t) {
				heard.add(name + " end");
			}

			public void onError(DownloadInfo t) {
				heard.add(name + " error");
			}
		});
		ControlTaskQueue.post(task);
		return task;
	}

	/** Starts the ad's download slowly and stops it once some bytes have come; returns them. */
	private int stopHalfWay(AdverInfo ad) throws Exception {
		server.slow(200);
		AzadveriseControl.getInstance().startdownbySDK(ctx, ad, true);
		DownloadManager manager = DownloadManager.getInstance(ctx);
		await(() -> manager.getDownloadInfo(ad.getDownAppId()) != null
				&& manager.getDownloadInfo(ad.getDownAppId()).getDownloadedBytes() > 0);
		assertTrue(manager.stopDownloadById(ad.getDownAppId()));
		await(() -> state(ad.getDownAppId()) == 3);
		Thread.sleep(2500);
		return manager.getDownloadInfo(ad.getDownAppId()).getDownloadedBytes();
	}

	@Test
	public void cancelledDownloadStopsInStatePaused() throws Exception {
		AdverInfo banner = StandinApps.ad(server, 5, 5001, "com.example.banner", 12, "1.2", "banner");
		int bytes = stopHalfWay(banner);

		Thread.sleep(1000);
		assertEquals(bytes, DownloadManager.getInstance(ctx).getDownloadInfo(5001).getDownloadedBytes());
		assertTrue(bytes < 20480);
		assertEquals(3, state(5001));
		assertEquals(1, server.ranges().size());
	}

	@Test
	public void pausedDownloadResumesFromItsOffset() throws Exception {
		AdverInfo app = StandinApps.ad(server, 2, 2001, "com.example.rec.one", 1, "1.0", "rec_one");
		int bytes = stopHalfWay(app);
		server.slow(0);

		AzadveriseControl.getInstance().startdownbySDK(ctx, app, true);

		await(() -> state(2001) == 5);
		assertEquals("bytes=" + bytes + "-", server.ranges().get(server.ranges().size() - 1));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/apk/rec_one.apk")),
				Files.readAllBytes(Paths.get(DownloadDao.getInstance(ctx).getApkPath(2001))));
	}
}
