/*
 * Rebuilds PlanIntentParcel objects from a Parcel and allocates typed arrays of them, as Android's
 * Parcelable creator contract requires.
 */
package messages;

import android.os.Parcel;
import android.os.Parcelable;

final class PlanIntentCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
          return new PlanIntentParcel(in);
      }

    @Override
    public final Object[] newArray(int size) {
          return new PlanIntentParcel[size];
      }
  }
