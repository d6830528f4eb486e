/*
 * Empty click listener; having it set makes View.performClick return true for ToggleImageView.
 */
package com.android.content.view;

import android.view.View;

class ToggleClickListener implements View.OnClickListener{
	final ToggleImageView owner;
	
	ToggleClickListener(ToggleImageView owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
	}

}
