/*
 * Wraps a DefaultResponse so it can pass through an Android Parcel, using Parceler's
 * IdentityCollection to write each instance once and refer back to it by an int key. write emits
 * either a known key, or a new key followed by success as an int and message as a string. read
 * mirrors that order and sets the private fields through InjectionUtil by name. Each
 * createFromParcel starts a fresh IdentityCollection, and getParcel returns the wrapped object.
 */
package com.pelvobex.lib.network.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DefaultResponse$$Parcelable
    implements Parcelable, ParcelWrapper<DefaultResponse>
{

    private DefaultResponse defaultResponse$$0;

    public DefaultResponse$$Parcelable(DefaultResponse defaultResponse$$2) {
        defaultResponse$$0 = defaultResponse$$2;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(defaultResponse$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(DefaultResponse defaultResponse$$1, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey returns -1 when this instance has not yet been written into this
        // IdentityCollection. Any other value means it has been written, so only its key goes out
        // and read returns the earlier object.
        int identity = identityCollection.getKey(defaultResponse$$1);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(defaultResponse$$1));
            {
                // The flag is stored as 1 or 0, and read turns it back with == 1. The quoted name
                // must match DefaultResponse's private field, because InjectionUtil finds the
                // field by that string.
                parcel.writeInt(InjectionUtil.getField(Boolean.TYPE, DefaultResponse.class, defaultResponse$$1, "success") ? 1 : 0);
            }
            {
                parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, defaultResponse$$1, "message"));
            }
            return;
        }
    }

    public DefaultResponse getParcel() {
        return defaultResponse$$0;
    }

    public static final Parcelable.Creator<DefaultResponse$$Parcelable> CREATOR = new Creator<DefaultResponse$$Parcelable>() {


        public DefaultResponse$$Parcelable createFromParcel(Parcel parcel) {
            return new DefaultResponse$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public DefaultResponse$$Parcelable[] newArray(int size) {
            return new DefaultResponse$$Parcelable[size];
        }

    }
    ;

    public static DefaultResponse read(Parcel parcel, IdentityCollection identityCollection) {
        DefaultResponse defaultResponse$$3;
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            // A key that is known but still reserved belongs to an instance whose build has not
            // finished. read throws rather than return a half-built object.
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (DefaultResponse)identityCollection.get(identity);
        }
        // The slot is reserved and bound to the new instance before its fields are read. The final
        // put also records the object under the key read from the parcel, so later references to
        // that key return this same instance.
        int i = identityCollection.reserve();
        defaultResponse$$3 = new DefaultResponse();
        identityCollection.put(i, defaultResponse$$3);
        {
            // The reads keep write's order: the int for success first, then the message string.
            Boolean success = parcel.readInt() == 1;
            InjectionUtil.setField(DefaultResponse.class, defaultResponse$$3, "success", success);
        }
        {
            String message = parcel.readString();
            InjectionUtil.setField(DefaultResponse.class, defaultResponse$$3, "message", message);
        }
        identityCollection.put(identity, defaultResponse$$3);
        return defaultResponse$$3;
    }

}
