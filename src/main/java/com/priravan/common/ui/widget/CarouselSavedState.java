package com.priravan.common.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Custom state used to restore.
 */
class CarouselSavedState extends View.BaseSavedState {

	/**
	 * Standard creator for a saved state instance.
	 */
	public static final Parcelable.Creator CREATOR = new SavedStateCreator();

	/**
	 * Boolean state written to and read from the parcel.
	 */
	boolean flag;

	/**
	 * Creates a new empty saved state.
	 * 
	 * @param superState
	 *            the previous saved state
	 */
	public CarouselSavedState(Parcelable superState) {
		super(superState);
	}

	/**
	 * Creates a new saved state using the specified parcel.
	 * 
	 * @param in
	 *            a parcel containing a saved state
	 */
	public CarouselSavedState(Parcel in) {
		super(in);
		flag = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeByte((byte) (flag ? 1 : 0));
	}
}
