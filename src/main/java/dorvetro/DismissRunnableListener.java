/*
 * Runs a stored Runnable, if one was given, when a dialog is dismissed.
 */
package dorvetro;

import android.content.DialogInterface;

class DismissRunnableListener implements DialogInterface.OnDismissListener {
	private final Runnable dismissAction;

	DismissRunnableListener(Runnable dismissAction) {
		this.dismissAction = dismissAction;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (dismissAction != null) {
			dismissAction.run();
		}
	}
}
