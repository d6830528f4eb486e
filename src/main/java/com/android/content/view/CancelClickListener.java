package com.android.content.view;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final UpdateView owner;
	CancelClickListener(UpdateView owner) {
		this.owner = owner;
	}
    @Override
    public void onClick(View v) {
        if (owner.onCancelListener != null) {
            owner.onCancelListener.run();
        }
    }
}
