package dorvetro;

import android.os.Parcel;

interface ParcelCreatorCallbacks {
	Object readFromParcel(Parcel in, ClassLoader loader);

	Object[] newArrayOf(int size);
}
