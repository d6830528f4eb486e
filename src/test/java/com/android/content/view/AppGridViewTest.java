package com.android.content.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import com.android.content.destopview.FolderActivity;
import dorvetro.AdApi;
import standin.StubServer;

/** The folder opened by its home-screen shortcut, with the stand-in's entries, and the AskView it downloads with. */
@RunWith(RobolectricTestRunner.class)
public class AppGridViewTest {
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start().asProxy();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static Activity openFolder() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		AdApi.loadFolderData(activity, new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return Robolectric.buildActivity(FolderActivity.class, new Intent("com.priravan.ads.test.dorvetro.FOLDER"))
				.setup().get();
	}

	private static void install(Context context, String packageName) {
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	private static AppGridView grid(Activity folder) {
		return (AppGridView) ((ViewGroup) folder.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void tap(Activity folder, int position) {
		grid(folder).gridView.performItemClick(null, position, position);
	}

	@Test
	public void folderListsItsEntriesAndLaunchesAnInstalledApp() throws Exception {
		Activity folder = openFolder();
		AppGridView grid = grid(folder);
		assertNotNull(AdRemovalDialogTest.findByText(grid, "Hot apps"));
		assertEquals(2, grid.gridView.getAdapter().getCount());
		assertNotNull(AdRemovalDialogTest.findByText(grid, "Folder Link"));
		install(folder, "com.example.folderapp");
		tap(folder, 0);
		assertEquals("com.example.folderapp", shadowOf(folder).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(folder.isFinishing());
	}

	@Test
	public void askViewDownloadsANewAppOrLaunchesAnInstalledOne() throws Exception {
		Activity folder = openFolder();
		tap(folder, 0);
		View ask = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		assertNotNull(AdRemovalDialogTest.findByText(ask, "Folder App"));
		AdRemovalDialogTest.findByText(ask, "下载").performClick();
		DownloadManager dm = (DownloadManager) folder.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(Uri.parse(server.base() + "/apk/folder_app.apk"),
				((ShadowDownloadManager.ShadowRequest) Shadow.extract(shadowOf(dm).getRequest(0))).getUri());
		assertTrue(folder.isFinishing());

		folder = openFolder();
		tap(folder, 0);
		install(folder, "com.example.folderapp");
		AdRemovalDialogTest.findByText(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), "下载")
				.performClick();
		assertEquals("com.example.folderapp", shadowOf(folder).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(folder.isFinishing());
	}
}
