package app.ads.identifier;

import android.os.Parcel;

/**
 * Booleans cross the binder as an int, 0 or 1.
 */
public final class ParcelUtils {

    public static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }

    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }
}
