package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseSavedState implements Parcelable {
    public final Parcelable superState;
    public static final EmptyState EMPTY_STATE = new EmptyState();
    public static final Parcelable.Creator<BaseSavedState> CREATOR = new SavedStateCreator(3);

    public BaseSavedState() {
        this.superState = null;
    }

    public BaseSavedState(Parcelable superState) {
        if (superState == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        this.superState = superState == EMPTY_STATE ? null : superState;
    }

    public BaseSavedState(Parcel parcel, ClassLoader classLoader) {
        Parcelable parcelable = parcel.readParcelable(classLoader);
        this.superState = parcelable == null ? EMPTY_STATE : parcelable;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.superState, flags);
    }
}
