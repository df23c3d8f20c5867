/*
 * Parcelable.Creator for Status: each creator method forwards to a typed helper, and newArray
 * returns a Status array of the requested length with null slots.
 */
package talk.engine;

import android.os.Parcel;
import android.os.Parcelable;

class StatusCreator implements Parcelable.Creator {
    StatusCreator() {
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return readStatus(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newStatusArray(size);
    }

    public Status readStatus(Parcel in) {
        return null;
    }

    public Status[] newStatusArray(int size) {
        return new Status[size];
    }
}
