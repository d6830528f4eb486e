/*
 * Runs the overlay's close callback when the overlay is tapped; nothing happens if none is set.
 */
package com.android.content.view;

import android.view.View;

final class OwnerClickListener implements View.OnClickListener{
	final AppGridView owner;
	OwnerClickListener(AppGridView owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		if(owner.closeCallback != null){
			owner.closeCallback.run();
		}
	}
}
