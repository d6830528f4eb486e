/*
 * Filters the popup-ad JSON array into ResourceItems and stores them. It drops items that fail to
 * parse, items needing a newer Android API than the device has, and apps that are already
 * installed.
 */
package dorvetro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

class ShortcutListCallback implements ResponseListener {
	
	private final Context context;
	private final Runnable listener;
	

	ShortcutListCallback(Context context,Runnable listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onResponse(final String response) {
		ArrayList ads = new ArrayList();
		try {
			JSONArray jsonarray = new JSONArray(response);
			int len = jsonarray.length();			
			int sys_api = Build.VERSION.SDK_INT;
			PackageManager pm = context.getPackageManager();			
			for (int i = 0; i < len; i++) {				
				ResourceItem ad;
				try {
					ad = new ResourceItem(jsonarray.getJSONObject(i));
					// For example, on API 21 an item with sdkCode "23" is skipped. A non-numeric
					// sdkCode throws and is skipped too.
					if (sys_api < Integer.parseInt(ad.sdkCode)) {
						continue;
					}
				} catch (Exception e) {
					continue;
				}
				// A non-null launch intent means the app is installed, so it is not advertised.
				Intent launch = pm.getLaunchIntentForPackage(ad.packageName);
				if (launch != null) {
					continue;
				}
				ads.add(ad);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The stored list is replaced only when at least one item survives. An "error" body fails
		// to parse, leaving the old list in place.
		if (ads.size() > 0) {
			AppDataStore.clearPicAds(context);
			AppDataStore.insertPicAds(context, ads);
		}
		if (listener != null) {
			listener.run();
		}

	}
}
