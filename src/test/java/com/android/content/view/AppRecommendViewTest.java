package com.android.content.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dorvetro.AdHelper;
import dorvetro.AppDataStore;
import dorvetro.DownloadService;
import dorvetro.KeyValueRecord;
import standin.StubServer;

/** The offer wall through AdHelper, against the stand-in: tabs, apps, a download through the service. */
@RunWith(RobolectricTestRunner.class)
public class AppRecommendViewTest {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start().asProxy();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds (background threads run for real). */
	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	private static String buttonText(AppListAdapter adapter) {
		return ((AppItemView) adapter.getView(0, null, null)).downloadButton.getText().toString();
	}

	/** Waits until the wall just shown has its first tab's apps, so no load of it is left for a later test. */
	static AppRecommendView awaitApps() throws Exception {
		final AppRecommendView wall = (AppRecommendView) ((ViewGroup) ShadowDialog.getLatestDialog()
				.findViewById(android.R.id.content)).getChildAt(0);
		await(new Callable<Boolean>() {
			public Boolean call() {
				ListContainerView page = (ListContainerView) wall.pages.get(0);
				return page != null && page.listView.getAdapter().getCount() > 0;
			}
		});
		return wall;
	}

	/** Opens the wall as a host does and returns the first tab's list once its apps are there. */
	private static AppListAdapter openWall(Activity activity) throws Exception {
		AdHelper.showOfferWall(activity, true, true);
		shadowOf(Looper.getMainLooper()).idle();
		AppRecommendView wall = awaitApps();
		assertEquals(2, wall.types.size());
		assertEquals("Tools", ((KeyValueRecord) wall.types.get(1)).typeName);
		return (AppListAdapter) ((ListContainerView) wall.pages.get(0)).listView.getAdapter();
	}

	/** Taps the first app's button and hands the wall's request to the service, as Android would. */
	private static void tapDownload(Activity activity, AppListAdapter games) {
		((AppItemView) games.getView(0, null, null)).downloadButton.performClick();
		Intent start = shadowOf(activity.getApplication()).getNextStartedService();
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
	}

	@Test
	public void wallShowsTabsAndAppsAndDownloadsAnAppThroughTheService() throws Exception {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppListAdapter games = openWall(activity);
		assertEquals("Wall Game", ((AppItemView) games.getView(0, null, null)).titleView.getText().toString());
		assertEquals("下载", buttonText(games));

		tapDownload(activity, games);
		for (int i = 0; i < 500 && !AppDataStore.getDownloadMap(activity).get("401").readyToInstall; i++) {
			Thread.sleep(20);
		}
		// the service's broadcasts, one at a time: first the progress, then install
		for (int i = 0; i < 10 && !buttonText(games).endsWith("%"); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals("100%", buttonText(games));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("安装", buttonText(games));
		assertEquals(30, AdHelper.getPoints(activity));
		assertTrue(server.gets().toString().contains("/apk/wall_game.apk"));
	}

	@Test
	public void downloadPausedAndStartedAgainAtOnceWritesTheFileOnce() throws Exception {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final AppListAdapter games = openWall(activity);
		((AppItemView) games.getView(0, null, null)).downloadButton.performClick();
		Intent start = shadowOf(activity.getApplication()).getNextStartedService();
		Bundle pause = new Bundle();
		pause.putInt("what", 583);
		pause.putString("obj", "401");
		final File apk = new File(activity.getExternalFilesDir(null), "401.apk");
		server.slow(20);
		try {
			DownloadService service = Robolectric.buildService(DownloadService.class, start).create().get();
			service.onStartCommand(start, 0, 1);
			await(new Callable<Boolean>() {
				public Boolean call() {
					return apk.length() > 0;
				}
			});
			service.onStartCommand(AdHelper.createServiceIntent(activity).putExtra("data", pause), 0, 2);
			service.onStartCommand(start, 0, 3);
			await(new Callable<Boolean>() {
				public Boolean call() {
					return "安装".equals(buttonText(games)) && AdHelper.getPoints(activity) == 30;
				}
			});
		} finally {
			server.slow(0);
		}
		assertEquals(20480, apk.length());
	}

	@Test
	public void tabClickDeselectsTheOtherTabsWhenTheStripHoldsOtherViews() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TabStrip strip = new TabStrip(activity);
		TabButton first = new TabButton(activity, false);
		TabButton second = new TabButton(activity, true);
		strip.addView(new TextView(activity));
		strip.addView(first);
		strip.addView(second);
		activity.setContentView(strip);
		strip.refreshTabs();
		shadowOf(Looper.getMainLooper()).idle();
		second.performClick();
		first.performClick();
		assertTrue(first.selected);
		assertFalse(second.selected);
		strip.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
		assertTrue(second.getMeasuredWidth() <= 480 && second.getMeasuredHeight() <= 100);
	}

	@Test
	public void failedDownloadLeavesTheAppPaused() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final AppListAdapter games = openWall(activity);
		server.fail(StubServer.Failure.STATUS);
		try {
			tapDownload(activity, games);
			await(new Callable<Boolean>() {
				public Boolean call() {
					return "暂停中".equals(buttonText(games));
				}
			});
		} finally {
			server.fail(StubServer.Failure.NONE);
		}
		assertEquals(0, AdHelper.getPoints(activity));
	}
}
