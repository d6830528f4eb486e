package dorvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StubServer;

/** The points-wall server jobs, called as AdHelper.init calls them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdApiTest {
	private static StubServer server;
	private final Context context = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start().asProxy();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static Runnable countDown(final CountDownLatch latch) {
		return new Runnable() {
			public void run() {
				latch.countDown();
			}
		};
	}

	@Test
	public void registerUserStoresTheUserId() {
		assertEquals(1001L, AdApi.registerUser(context, false));
		assertEquals(1001L, AdHelper.getUserId(context));
		assertTrue(server.gets().toString().contains("register.php?code="));
	}

	@Test
	public void popupAdsAreStoredWithoutTheOnesNeedingANewerSdk() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		AdApi.loadPopupAd(context, countDown(done));
		assertTrue(done.await(10, TimeUnit.SECONDS));
		Cursor cur = AppDataStore.db(context).query(AppDataStore.PIC_ADS, null, null, null, null, null, null);
		assertEquals(1, cur.getCount());
		cur.moveToFirst();
		ResourceItem ad = new ResourceItem(cur);
		cur.close();
		assertEquals("301", ad.id);
		assertEquals(server.base() + "/pic/hengfu_301_tan.png", ad.imageTan);
	}

	@Test
	public void popupAdsSkipEntriesWithAMissingOrBadField() throws Exception {
		server.answer("hengfu.php", "[{\"id\":\"301\",\"name\":\"Pop App\",\"type\":\"1\",\"image\":\"i\",\"url\":\"u\","
				+ "\"intro\":\"A\",\"packname\":\"com.example.popapp\",\"sdkcode\":\"9\",\"image_tan\":\"t\",\"sizebytes\":20480},"
				+ "{\"id\":\"304\",\"name\":\"Bad Sdk\",\"type\":\"1\",\"image\":\"i\",\"url\":\"u\","
				+ "\"intro\":\"C\",\"packname\":\"com.example.badsdk\",\"sdkcode\":\"\",\"image_tan\":\"t\",\"sizebytes\":20480},"
				+ "{\"id\":\"303\",\"name\":\"No Picture\",\"type\":\"1\",\"image\":\"i\",\"url\":\"u\","
				+ "\"intro\":\"B\",\"packname\":\"com.example.nopic\",\"sdkcode\":\"9\",\"sizebytes\":20480}]");
		try {
			CountDownLatch done = new CountDownLatch(1);
			AdApi.loadPopupAd(context, countDown(done));
			assertTrue(done.await(10, TimeUnit.SECONDS));
		} finally {
			server.answer("hengfu.php", null);
		}
		Cursor cur = AppDataStore.db(context).query(AppDataStore.PIC_ADS, null, null, null, null, null, null);
		assertEquals(1, cur.getCount());
		cur.moveToFirst();
		assertEquals("301", new ResourceItem(cur).id);
		cur.close();
	}

	@Test
	public void wallAdsAreStoredByTabAndCalledBack() throws Exception {
		final ArrayList<ArrayList> loaded = new ArrayList<ArrayList>();
		final CountDownLatch done = new CountDownLatch(1);
		AdApi.loadWallAds(context, new ListCallback() {
			public void onLoaded(ArrayList list) {
				loaded.add(list);
				done.countDown();
			}
		}, true, true, true);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(2, loaded.get(0).size());
		ArrayList<KeyValueRecord> tabs = AppDataStore.queryTypes(context);
		assertEquals(2, tabs.size());
		assertEquals("Tools", tabs.get(1).typeName);
		WallAppInfo tool = AppDataStore.queryCasesByType(context, tabs.get(1).typeId).get(0);
		assertEquals("402", tool.key);
		assertEquals("40", tool.installPoints);
	}

	@Test
	public void folderEntriesAreStored() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		AdApi.loadFolderData(context, countDown(done));
		assertTrue(done.await(10, TimeUnit.SECONDS));
		ArrayList<AppEntry> entries = AppDataStore.queryFolders(context);
		assertEquals(2, entries.size());
		assertEquals("com.example.folderapp", entries.get(0).packageName);
		assertEquals("http://www.example.com/folder/502", entries.get(1).url);
		assertEquals("Hot apps", AdHelper.getStore(context).getString2("key_folder_name", null));
	}

	@Test
	public void folderEntryMissingAFieldIsNotStored() throws Exception {
		server.answer("folder.php", "{\"name\":\"Hot apps\",\"icon\":\"i\",\"list\":["
				+ "{\"id\":\"501\",\"name\":\"Folder App\",\"type\":\"1\",\"url\":\"u\",\"icon\":\"i\",\"packname\":\"com.example.folderapp\","
				+ "\"intro\":\"An app\",\"sdkcode\":\"9\",\"install\":0,\"wifiauto\":0},"
				+ "{\"id\":\"503\",\"name\":\"No Intro\",\"type\":\"1\",\"url\":\"u\",\"icon\":\"i\",\"packname\":\"com.example.nointro\","
				+ "\"sdkcode\":\"9\",\"install\":0,\"wifiauto\":0}]}");
		try {
			CountDownLatch done = new CountDownLatch(1);
			AdApi.loadFolderData(context, countDown(done));
			assertTrue(done.await(10, TimeUnit.SECONDS));
		} finally {
			server.answer("folder.php", null);
		}
		ArrayList<AppEntry> entries = AppDataStore.queryFolders(context);
		assertEquals(1, entries.size());
		assertEquals("501", entries.get(0).id);
	}

	@Test
	public void dailyFetchesRunAgainOnTheSameDayOfAnotherYear() throws Exception {
		Calendar lastYear = Calendar.getInstance();
		int day = lastYear.get(Calendar.DAY_OF_YEAR);
		lastYear.add(Calendar.YEAR, -1);
		lastYear.set(Calendar.DAY_OF_YEAR, day);
		PrefsStore store = AdHelper.getStore(context);
		store.putValue("key_last_get_wall_data", Long.valueOf(lastYear.getTimeInMillis()));
		store.putValue("key_last_get_folder_data", Long.valueOf(lastYear.getTimeInMillis()));
		store.putValue("key_created_folder_shortcut", Boolean.TRUE);
		final CountDownLatch done = new CountDownLatch(1);
		AdApi.loadWallAds(context, new ListCallback() {
			public void onLoaded(ArrayList list) {
				done.countDown();
			}
		}, true, true, true);
		AdApi.loadFolderData(context, null);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		for (int i = 0; i < 500 && store.getLong2("key_last_get_folder_data", 0L) == lastYear.getTimeInMillis(); i++) {
			Thread.sleep(20);
		}
		assertTrue(store.getLong2("key_last_get_folder_data", 0L) > lastYear.getTimeInMillis());
	}

	@Test
	public void updateDialogOnlyForANewerVersion() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		server.answer("update_one_bylan.php", "{\"packname\":\"com.priravan.ads.test\",\"versioncode\":\"1\"}");
		assertNull(checkUpdate(activity, false));
		server.answer("update_one_bylan.php", null);
		Dialog dialog = checkUpdate(activity, true);
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertTrue(AdHelper.getStore(context).getString2("key_update_data", "").contains("Version 2.0"));
	}

	/** Runs a check and returns the dialog it showed, or null once the answer was handled without one. */
	private Dialog checkUpdate(Activity activity, boolean expectDialog) throws Exception {
		PrefsStore store = AdHelper.getStore(context);
		store.putValue("key_last_check_update", Long.valueOf(0L));
		AdApi.checkUpdate(activity, false);
		for (int i = 0; i < 500 && store.getLong2("key_last_check_update", 0L) == 0L; i++) {
			Thread.sleep(20);
		}
		for (int i = 0; i < (expectDialog ? 250 : 10); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowDialog.getLatestDialog() != null) {
				break;
			}
		}
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void reportReachesTheServerWithItsIds() throws Exception {
		AdHelper.getStore(context).putValue("key_id", Long.valueOf(1001L));
		AdApi.reportAdDownload(context, "401");
		String get = server.awaitGet("/aer_down.php", 10000);
		assertNotNull(get);
		assertTrue(get, get.contains("id=401") && get.contains("userid=1001"));
		assertTrue(get, get.contains("product=com.priravan.ads.test"));
	}
}
