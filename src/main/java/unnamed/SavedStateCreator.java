/*
 * Rebuilds the base saved state from a Parcel. The overload without a class loader passes null,
 * and newArray gives a null-filled array for Parcelable array reading.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads the base state back from a Parcel: the super state it wrote is read and EMPTY_STATE given. */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator<BaseSavedState> {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final BaseSavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
        // The super state is still read so the parcel position moves past it, even though its
        // value is dropped and EMPTY_STATE is returned.
        parcel.readParcelable(classLoader);
        return BaseSavedState.EMPTY_STATE;
    }

    @Override
    public final BaseSavedState createFromParcel(Parcel parcel) {
        return createFromParcel(parcel, null);
    }

    @Override
    public final BaseSavedState[] newArray(int size) {
        return new BaseSavedState[size];
    }
}
