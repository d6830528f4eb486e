package com.priravan.common.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of {@link CarouselSavedState}.
 */
class SavedStateCreator implements Parcelable.Creator {

	public Object createFromParcel(Parcel in) {
		return new CarouselSavedState(in);
	}

	public Object[] newArray(int size) {
		return new CarouselSavedState[size];
	}
}
