/*
 * Passes each tab selection to the strip's change listener. For a selection, it then clears every
 * other tab through applySelected, so no further callbacks fire. The strip is reached through
 * owner.owner.
 */
package com.android.content.view;

class TabSelectionRelay implements TabSelectionCallback {
    final TabInitializer owner;

    TabSelectionRelay(TabInitializer owner) {
        this.owner = owner;
    }

    public void onTabSelected(boolean selected, TabButton button) {
		if (owner.owner.changeListener != null)
			owner.owner.changeListener.onTabSelected(selected, button);
		if (selected) {
			int l = owner.owner.tabs.length;
			int index = button.childIndex;
			for (int i = 0; i < l; i++) {
				if (index != owner.owner.tabs[i].childIndex)
					owner.owner.tabs[i].applySelected(false);
			}
		}
	}
}
