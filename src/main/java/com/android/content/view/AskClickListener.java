package com.android.content.view;

import android.view.View;

class AskClickListener implements View.OnClickListener {
    final com.android.content.view.AskView owner;

    AskClickListener(com.android.content.view.AskView view) {
        this.owner = view;
    }

    public void onClick(View v) {
		if (owner.callback != null)
			owner.callback.run();
	}
}
