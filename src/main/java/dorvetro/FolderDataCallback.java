/*
 * Handles the folder-data response: it records the fetch time, stores the folder name and icon,
 * and then takes one of two paths. A single entry with a blank package name is used directly to
 * make the folder shortcut. Otherwise, the parsed entries replace the stored folder list and the
 * icon is downloaded so FolderIconSaver can build the folder image. The listener runs on both
 * paths once the data is saved.
 */
package dorvetro;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class FolderDataCallback implements ResponseListener {
	
	private final Context context;
	private final Runnable listener;


	FolderDataCallback(Context context, Runnable listener) {
		this.context = context;		
		this.listener = listener;
	}

	@Override
	public void onResponse(final String response) {
		// On "error", nothing is recorded, so loadFolderData tries again on its next call.
		if (!"error".equals(response)) {
			PrefsStore store = AdHelper.getStore(context);
			store.putValue("key_last_get_folder_data", Long.valueOf(System.currentTimeMillis()));					
			ViewUtils.clearFolderFlag(context);
			try {
				JSONObject jsonroot = new JSONObject(response);
				String folderName = jsonroot.getString("name");
				String folderIcon = jsonroot.getString("icon");
				store.putValue("key_folder_name", folderName);
				store.putValue("key_folder_icon", folderIcon);
				JSONArray jsonarray = jsonroot.getJSONArray("list");
				int len = jsonarray.length();
				// A lone entry with no package name is a shortcut target. Here the shortcut is
				// created at most once, guarded by key_created_folder_shortcut, and the icon
				// download is skipped.
				if (len == 1){
					AppEntry ad = new AppEntry(jsonarray.getJSONObject(0), 7);
					if (ad.packageName == null || ad.packageName.trim().length() == 0){
						store.putValue("key_get_folder_data", Boolean.valueOf(false));
						if (listener != null){
							listener.run();
						}						
						
						if (!store.getBoolean2("key_created_folder_shortcut",false)){
							ViewUtils.createFolderShortcut(context, ad);
							store.putValue("key_created_folder_shortcut", Boolean.valueOf(true));	
						}
						return;
					}
				}
				ArrayList entries = new ArrayList();
				// Entries that fail to parse are dropped one by one rather than failing the whole
				// list.
				for (int i = 0; i < len; i++) {
					try {
						AppEntry item = new AppEntry(jsonarray.getJSONObject(i), 7);					
						entries.add(item);
					} catch (Exception e) {
					}
				}
				// An empty result leaves the previous folder list in place.
				if (entries.size() > 0) {
					AppDataStore.clearFolders(context);
					AppDataStore.insertFolders(context, entries);
				}	
				if (listener != null){
					listener.run();
				}
				// This path does not set key_created_folder_shortcut itself, so the icon is
				// downloaded again on each response until the flag is set.
				if (!store.getBoolean2("key_created_folder_shortcut",false)){
					File iconFile = ViewUtils.getFolderIconFile(context, folderIcon);
					FolderIconSaver iconSaver= new FolderIconSaver(FolderDataCallback.this, iconFile, context, folderName);
					ViewUtils.downloadFolderIcon(folderIcon, iconFile.getAbsolutePath(), iconSaver);
				}			
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
}
