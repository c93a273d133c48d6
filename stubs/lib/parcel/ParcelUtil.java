// Stand-in for MediaSessionCompat's parcel conversion, compile-only support for library internals the app's sources carry.
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelUtil {
    /** Writes the value to a parcel and reads it back through the creator. */
    public static <T> T convert(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
