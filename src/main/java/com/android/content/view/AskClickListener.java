/*
 * Runs the owning AskView's callback when clicked, and does nothing if no callback is set.
 */
package com.android.content.view;

import android.view.View;

class AskClickListener implements View.OnClickListener {
    final AskView owner;

    AskClickListener(AskView view) {
        this.owner = view;
    }

    public void onClick(View v) {
		if (owner.callback != null)
			owner.callback.run();
	}
}
