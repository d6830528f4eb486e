package com.android.content.view;

import android.view.View;

class UpdateClickListener implements View.OnClickListener {
	final UpdateView owner;
	UpdateClickListener(UpdateView view) {
		this.owner = view;
	}

    @Override
    public void onClick(View v) {
        if(owner.onUpdateListener != null)
            owner.onUpdateListener.run();
    }
}
