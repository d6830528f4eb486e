/*
 * Reloads the grid's AppAdapter; AppGridView.refresh posts it to the UI thread.
 */
package com.android.content.view;

final class RefreshTask implements Runnable{
	final AppGridView owner;
	RefreshTask(AppGridView owner){
		this.owner = owner;
	}
	@Override
	public void run() {
		((AppAdapter)owner.gridView.getAdapter()).reload();
	}
}
