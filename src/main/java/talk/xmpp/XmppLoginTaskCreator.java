/*
 * Rebuilds XmppLoginTask objects from a Parcel for Android's Parcelable system; the untyped
 * interface methods delegate to typed helpers.
 */
package talk.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

class XmppLoginTaskCreator implements Parcelable.Creator {
    
    @Override
    public Object createFromParcel(Parcel in) {
        return createLoginTask(in);
    }
    
    @Override
    public Object[] newArray(int size) {
        return newLoginTaskArray(size);
    }
    
    public XmppLoginTask createLoginTask(Parcel in) {
        // The XmppLoginTask constructor reads the fields, so its read order must match the written
        // order.
        return new XmppLoginTask(in);
    }
    
    public XmppLoginTask[] newLoginTaskArray(int size) {
        return new XmppLoginTask[size];
    }
}
