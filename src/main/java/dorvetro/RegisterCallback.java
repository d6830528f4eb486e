/*
 * Stores the numeric user id returned by registration under key_id.
 */
package dorvetro;

import android.content.Context;

class RegisterCallback implements ResponseListener {
	private final Context context;

	RegisterCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onResponse(String response) {
		try {
			PrefsStore store = AdHelper.getStore(context);
			// A body that is not a number, such as "error", throws and is caught, leaving key_id
			// unchanged at its previous value.
			store.putValue("key_id", Long.valueOf(Long.parseLong(response.trim())));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
