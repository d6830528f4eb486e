/*
 * Builds and sends the library's server calls: ad lists, popup and wall ads, folder data, update
 * checks, user registration, and reports of ad shows, downloads, installs and icon visits. Every
 * request goes through HttpRequest with method 6 (GET). Responses that matter go to a callback
 * that writes to PrefsStore or AppDataStore. The user id from AdHelper.getUserId is attached to
 * most calls. Several methods skip a request when the PrefsStore timestamp that a callback wrote
 * on its last good response falls on the same calendar day.
 */
package dorvetro;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Calendar;

public class AdApi {

	
	/**
	 * Runs asynchronously. ShortcutListCallback stores the returned popup list and then runs
	 * action, even when nothing usable came back.
	 */
	public static void loadPopupAd(final Context context, Runnable action) {
		long id = AdHelper.getUserId(context);
		String[] items = ViewUtils.getProductInfo(context);
		final Bundle params = new Bundle();
		params.putString("userid", Long.toString(id));
		params.putString("product", items[0]);
		HttpRequest request = new HttpRequest(context, params, ViewUtils.hengfuHost + "hengfu.php", 6, false);
		request.execute(new ShortcutListCallback(context,action));
	}


	/**
	 * Unlike the other reporters, this sends without checking the user id, so an unregistered id
	 * is sent as is.
	 */
	public static void reportAdDownload(Context context, String id) {
		String[] items = ViewUtils.getProductInfo(context);
		final Bundle params = new Bundle();
		params.putString("userid", Long.toString(AdHelper.getUserId(context)));
		params.putString("product", items[0]);
		params.putString("id", id);
		HttpRequest request = new HttpRequest(context, params, ViewUtils.adHost + "aer_down.php", 6, false);
		request.execute(null);
	}

	/**
	 * Skips only when the id is 0, not -1, so a device that is not registered still reports with
	 * userid -1.
	 */
	public static void reportPopupDownload(Context context, String id,int tid) {
		long userid = AdHelper.getUserId(context);
		if (userid != 0L) {
			String url = ViewUtils.hengfuHost + "hengfu_download.php";
			final Bundle params = new Bundle();
			params.putString("userid", Long.toString(userid));
			String[] items = ViewUtils.getProductInfo(context);
			params.putString("product", items[0]);
			params.putString("icid", id);
			params.putString("tid", Integer.toString(tid));
			HttpRequest request = new HttpRequest(context, params, url, 6, false);
			request.execute(null);
		}
	}

	/**
	 * With checkInterval, returns early when the last good fetch happened on the same day and
	 * year; for example, a fetch at 23:59 yesterday does not block one at 00:01 today. When job is
	 * false, the request runs synchronously on the calling thread.
	 */
	public static void loadWallAds(Context context, ListCallback actionListener, boolean promoteInstall,boolean job, boolean checkInterval) {
		if (checkInterval) {
			PrefsStore store = AdHelper.getStore(context);
			// The timestamp is written by WallAdCallback only after a response other than "error",
			// so failed fetches are retried on the next call.
			long last = store.getLong2("key_last_get_wall_data", 0L);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			int todaydate = calendar.get(Calendar.DAY_OF_YEAR);
			int todayyear = calendar.get(Calendar.YEAR);
			calendar.setTimeInMillis(last);
			if (todaydate == calendar.get(Calendar.DAY_OF_YEAR) && todayyear == calendar.get(Calendar.YEAR)) {
				return;
			}
		}
		String url = ViewUtils.hengfuHost + "aer.php";
		String[] info = ViewUtils.getProductInfo(context);
		final Bundle params = new Bundle();
		params.putString("userid", Long.toString(AdHelper.getUserId(context)));
		params.putString("product", info[0]);
		// Sent as "1" or "0".
		params.putString("showintro", promoteInstall?Integer.toString(1):Integer.toString(0));
		HttpRequest request = new HttpRequest(context, params, url, 6, !job);
		request.execute(new WallAdCallback(context, actionListener));
	}

	public static void reportPopupInstall(Context context, BaseItem ad) {
		long id = AdHelper.getUserId(context);
		// -1 is the "not registered" value that registerUser reads as its default.
		if (id == -1L || ad == null) {
			return;
		}
		String url = ViewUtils.hengfuHost + "hengfu_install.php";
		String[] info = ViewUtils.getProductInfo(context);
		final Bundle params = new Bundle();
		params.putString("userid", Long.toString(id));
		params.putString("product", info[0]);
		params.putString("icid", ad.id);
		params.putString("tid", Integer.toString(ad.tid));
		HttpRequest request = new HttpRequest(context, params, url, 6, false);
		request.execute(null);
	}

	public static void reportIconVisit(Context context, AppEntry item) {
		long id = AdHelper.getUserId(context);
		if (id == -1L || item == null) {
			return;
		}
		String url = ViewUtils.hengfuHost + "icon_visit.php";
		final Bundle params = new Bundle();
		params.putString("userid", Long.toString(id));
		String[] info = ViewUtils.getProductInfo(context);
		params.putString("product", info[0]);
		params.putString("icid", item.id);
		HttpRequest request = new HttpRequest(context, params, url, 6, false);
		request.execute(null);
	}

	public static void reportPopupShow(Context context, ResourceItem item) {
		long id = AdHelper.getUserId(context);
		// Checks for 0 rather than -1, like reportPopupDownload.
		if (id == 0L || item == null) {
			return;
		}
		String url = ViewUtils.hengfuHost + "hengfu_show.php";
		final Bundle params = new Bundle();
		params.putString("userid", Long.toString(id));
		String[] info = ViewUtils.getProductInfo(context);
		params.putString("product", info[0]);
		params.putString("icid", item.id);
		params.putString("tid", Integer.toString(item.tid));
		HttpRequest request = new HttpRequest(context, params, url, 6, false);
		request.execute(null);
	}

	/**
	 * Fetches only when the enabled preference is set and enough days have passed. The test takes
	 * the day-of-year difference against getCheckDelay, or any change of year. For example, with a
	 * delay of 3, a last check on day 10 and today on day 13, 13 - 10 = 3 >= 3, so it fetches.
	 */
	public static void checkUpdate(final Context context, boolean manualCheck) {
		if (PrefReader.isCheckUpdate(context)){
			PrefsStore store = AdHelper.getStore(context);
			long last = store.getLong2("key_last_check_update", 0L);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			int todaydate = calendar.get(Calendar.DAY_OF_YEAR);
			int todayyear = calendar.get(Calendar.YEAR);
			calendar.setTimeInMillis(last);
			if (todaydate - calendar.get(Calendar.DAY_OF_YEAR) >= PrefReader.getCheckDelay(context)
					|| todayyear != calendar.get(Calendar.YEAR)) {
				// Clears any cached update response before asking again. UpdateCallback refills it
				// only for automatic checks that find a newer version.
				store.putValue("key_update_data", "");
				String pack = context.getPackageName();
				String url = "http://api.updates.example/update_one_bylan.php";
				Bundle params = new Bundle();
				PackageManager pm = context.getPackageManager();
				params.putString("pa", pack);
				// If the manifest has no metadata, the exception is caught and "lan" is left out
				// of the query.
				try {
					ApplicationInfo packinfo = pm.getApplicationInfo(pack, PackageManager.GET_META_DATA);
					int lan = packinfo.metaData.getInt("APP_UPDATE_LANGUAGE");
					params.putString("lan", lan + "");
				} catch (Exception e) {
					e.printStackTrace();
				}

				HttpRequest request = new HttpRequest(context, params, url, 6, false);
				request.execute(new UpdateCallback(context, manualCheck));
			}
		}
	}

	/**
	 * Returns the stored id, or -1 when there is none. When job is false, the request runs
	 * synchronously, so RegisterCallback has already stored the new id before it is read back.
	 * When job is true, the call runs on the pool and this returns -1 for now.
	 */
	public static long registerUser(Context context, boolean job) {
		PrefsStore store = AdHelper.getStore(context);
		long id = store.getLong2("key_id", -1L);
		if (id == -1L) {
			String url = ViewUtils.adHost + "register.php";
			final Bundle params = new Bundle();
			params.putString("code", ViewUtils.getRegCode(context));
			HttpRequest request = new HttpRequest(context, params, url, 6, !job);
			request.execute(new RegisterCallback(context));
			if (!job) {
				id = store.getLong2("key_id", -1L);
			}
		}
		return id;
	}

	public static void loadFolderData(final Context context, Runnable action) {
		// An explicit action always forces a fetch. Without one, the preference must enable
		// folders, and the daily check below applies.
		if (action != null || PrefReader.isCreateFolder(context)) {
			if (action == null) {
				PrefsStore store = AdHelper.getStore(context);
				long last = store.getLong2("key_last_get_folder_data", 0L);
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				int todaydate = calendar.get(Calendar.DAY_OF_YEAR);
				int todayyear = calendar.get(Calendar.YEAR);
				calendar.setTimeInMillis(last);
				// Skips only when today's data was fetched and the folder shortcut already exists,
				// so a missing shortcut triggers a refetch on the same day.
				if (todaydate == calendar.get(Calendar.DAY_OF_YEAR) && todayyear == calendar.get(Calendar.YEAR)) {
					if (store.getBoolean2("key_created_folder_shortcut", false)) {
						return;
					}
				}
			}
			String url = ViewUtils.hengfuHost + "folder.php";
			final Bundle params = new Bundle();
			params.putString("userid", AdHelper.getUserId(context)+"");
			String[] items = ViewUtils.getProductInfo(context);
			params.putString("product", items[0]);
			// Only this request also sends the channel from the product info.
			params.putString("channel", items[1]);
			HttpRequest request = new HttpRequest(context, params, url, 6, false);
			request.execute(new FolderDataCallback(context, action));
		}
	}

	public static void reportAdInstall(Context context, BaseItem ad) {
		long id = AdHelper.getUserId(context);
		if (id == -1L || ad == null) {
			return;
		}
		String url = ViewUtils.adHost + "aer_install.php";
		final Bundle params = new Bundle();
		params.putString("userid", Long.toString(id));
		String[] items = ViewUtils.getProductInfo(context);
		params.putString("product", items[0]);
		params.putString("ad", ad.id);
		HttpRequest request = new HttpRequest(context, params, url, 6, false);
		request.execute(null);
	}
	
	
}
