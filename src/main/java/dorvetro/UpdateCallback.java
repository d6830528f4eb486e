/*
 * Handles the update-check response. It records the check time, then shows the update dialog when
 * the server names this package with a higher version code.
 */
package dorvetro;

import android.content.Context;

import org.json.JSONObject;

class UpdateCallback implements ResponseListener {
	private final Context context;
	private final boolean manualCheck;

	UpdateCallback(Context context, boolean manualCheck) {
		this.context = context;
		this.manualCheck = manualCheck;
	}

	@Override
	public void onResponse(String response) {
		// On "error", no timestamp is written, so checkUpdate retries on its next call.
		if (!"error".equals(response)) {
			PrefsStore store = AdHelper.getStore(context);
			store.putValue("key_last_check_update", Long.valueOf(System.currentTimeMillis()));
			ViewUtils.clearUpdateFlag(context);
			try {
				JSONObject jsonroot = new JSONObject(response);
				String packname = jsonroot.getString("packname");
				if (packname.equals(context.getPackageName())) {
					int oldVersion = ViewUtils.getVersionCode(context.getPackageManager(), context.getPackageName());
					// For example, installed version 5 and "versioncode" "7" gives 7 > 5, so the
					// dialog is shown. An equal or lower version does nothing.
					int newVersion = Integer.parseInt(jsonroot.getString("versioncode"));
					if (newVersion > oldVersion) {
						// Only automatic checks keep the response in key_update_data; manual
						// checks show the dialog without caching it.
						if (!manualCheck) {
							store.putValue("key_update_data", response);
						}
						ViewUtils.showUpdateDialog(context, jsonroot, manualCheck,true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
