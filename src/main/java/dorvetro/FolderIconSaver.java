/*
 * Download callback for the folder icon: once the file exists, it decodes the bitmap and saves it
 * under the folder name.
 */
package dorvetro;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

class FolderIconSaver extends Callback {
	
	private final File file;
	private final Context context;
	final FolderDataCallback parent;
	private final String folderName;

	FolderIconSaver(final FolderDataCallback folderDataCallback, File file, Context context, String folderName) {
		this.parent = folderDataCallback;
		this.file = file;
		this.context = context;
		this.folderName = folderName;
	}

	@Override
	public void onProgress(Object... args) {
		// Does nothing when the download left no file or the bitmap could not be decoded.
		if (file.exists()) {
			Bitmap bm = BitmapLoader.loadBitmap(context, this.file);
			if (bm != null) {
				ViewUtils.saveFolderBitmap(context, folderName, bm);
			}
		}
	}
}
