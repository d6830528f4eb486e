package com.priravan.common.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator of {@link CarouselView$SavedState}.
 */
class SavedStateCreator implements Parcelable.Creator {

	public Object createFromParcel(Parcel in) {
		return new CarouselView$SavedState(in);
	}

	public Object[] newArray(int size) {
		return new CarouselView$SavedState[size];
	}
}
