/*
 * Acts on an ad chosen in a dialog: it launches the app if installed, starts a download if not, or
 * opens the ad's URL when there is no package name. It then runs onFinish and cancels the dialog.
 */
package dorvetro;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

class LaunchOrDownloadTask implements Runnable {

	private final Dialog dialog;
	private final AppEntry ad;
	private final Context context;
	private final Runnable onFinish;

	LaunchOrDownloadTask(Dialog dialog, AppEntry ad, Context context, Runnable onFinish) {
		this.dialog = dialog;
		this.ad = ad;
		this.context = context;
		this.onFinish = onFinish;
	}

	@Override
	public void run() {
		// Removed first, so the cancel at the end does not also fire the dialog's dismiss action
		// on top of onFinish.
		dialog.setOnDismissListener(null);
		if (ad.packageName != null && ad.packageName.length() > 0) {
			PackageManager pm = context.getPackageManager();
			Intent launch = pm.getLaunchIntentForPackage(ad.packageName);
			if (launch != null) {
				launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launch);
			} else {
				ViewUtils.startDownload(context, ad, true);
				Toast.makeText(context, "开始下载!", Toast.LENGTH_LONG).show();
			}
		} else {
			ViewUtils.openUrl(context, ad.url);
		}

		// Runs before the dialog is cancelled, whichever branch was taken.
		if (onFinish != null) {
			onFinish.run();
		}
		dialog.cancel();
	}

}
