/*
 * Handles the ad-wall response. It records the fetch time, stores the expiry from "dateline",
 * replaces the stored wall entries when any parse, and passes the parsed list to the listener.
 */
package dorvetro;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class WallAdCallback implements ResponseListener {
	private final Context context;
	private final ListCallback listener;

	WallAdCallback(Context context, ListCallback actionListener) {
		this.context = context;
		this.listener = actionListener;
	}

	@Override
	public void onResponse(String response) {
		if (!"error".equals(response)) {
			PrefsStore store = AdHelper.getStore(context);
			store.putValue("key_last_get_wall_data", Long.valueOf(System.currentTimeMillis()));
			try {
				JSONObject jsonroot = new JSONObject(response);
				// A missing or non-numeric "dateline" throws and aborts the rest, so the listener
				// is not called.
				long dataexpire = Long.parseLong(jsonroot.getString("dateline"));
				AppDataStore.replaceRecord(context, dataexpire);
				JSONArray jsonarray = jsonroot.getJSONArray("advertisement");
				int len = jsonarray.length();
				ArrayList items = new ArrayList();
				for (int i = 0; i < len; i++) {
					try {
						items.add(new WallAppInfo(jsonarray.getJSONObject(i)));							
					} catch (Exception e) {
					}
				}

				// An empty parse keeps the previously stored entries, though the listener still
				// receives the empty list.
				if (items.size() > 0) {
					AppDataStore.clearCases(context);
					AppDataStore.insertCases(context, items);
				}

				if (listener != null) {
					listener.onLoaded(items);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
