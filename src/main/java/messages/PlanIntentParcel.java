/*
 * Parcelable with no state. The constructor reads nothing from the Parcel and writeToParcel writes
 * nothing, so a round trip carries only the type.
 */
package messages;

import android.os.Parcel;
import android.os.Parcelable;

public final class PlanIntentParcel implements Parcelable {
    public static final Parcelable.Creator CREATOR = new PlanIntentCreator();

    PlanIntentParcel(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
