/*
 * Parcelable creator that forwards every call to a ParcelCreatorCallbacks helper.
 */
package dorvetro;

import android.os.Parcel;
import android.os.Parcelable;

class ParcelCreatorAdapter implements Parcelable.ClassLoaderCreator {
	
	private final ParcelCreatorCallbacks helper;	

	public ParcelCreatorAdapter(ParcelCreatorCallbacks helper) {
		this.helper = helper;
	}

	@Override
	public Object createFromParcel(Parcel in) {
		// The one-argument form passes a null class loader.
		return helper.readFromParcel(in, null);
	}

	@Override
	public Object createFromParcel(Parcel in, ClassLoader loader) {
		return helper.readFromParcel(in, loader);
	}

	@Override
	public Object[] newArray(int size) {
		return helper.newArrayOf(size);
	}
}
