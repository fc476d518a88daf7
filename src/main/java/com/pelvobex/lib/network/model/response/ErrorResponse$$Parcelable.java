/*
 * Wraps an ErrorResponse so it can pass through an Android Parcel. Parceler's IdentityCollection
 * writes each instance once and later writes only its int key. write emits the key and then the
 * message string. read takes the key, returns an already-built instance for a known key, or else
 * builds a new ErrorResponse and sets message through InjectionUtil by field name.
 */
package com.pelvobex.lib.network.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ErrorResponse$$Parcelable
    implements Parcelable, ParcelWrapper<ErrorResponse>
{

    private ErrorResponse errorResponse$$0;

    public ErrorResponse$$Parcelable(ErrorResponse errorResponse$$2) {
        errorResponse$$0 = errorResponse$$2;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(errorResponse$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(ErrorResponse errorResponse$$1, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // A result of -1 means this instance is new to this IdentityCollection. Any other value is
        // the key of an earlier write, and only that key is written.
        int identity = identityCollection.getKey(errorResponse$$1);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(errorResponse$$1));
            {
                // Only message is written, as a plain string. Adding a field to ErrorResponse
                // needs a matching write here and read below in the same position, with the quoted
                // name equal to the Java field name.
                parcel.writeString(InjectionUtil.getField(String.class, ErrorResponse.class, errorResponse$$1, "message"));
            }
            return;
        }
    }

    public ErrorResponse getParcel() {
        return errorResponse$$0;
    }

    public static final Parcelable.Creator<ErrorResponse$$Parcelable> CREATOR = new Creator<ErrorResponse$$Parcelable>() {


        public ErrorResponse$$Parcelable createFromParcel(Parcel parcel) {
            return new ErrorResponse$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public ErrorResponse$$Parcelable[] newArray(int size) {
            return new ErrorResponse$$Parcelable[size];
        }

    }
    ;

    public static ErrorResponse read(Parcel parcel, IdentityCollection identityCollection) {
        ErrorResponse errorResponse$$3;
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            // A reserved key means the instance is still being built, so read throws instead of
            // returning it incomplete.
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ErrorResponse)identityCollection.get(identity);
        }
        // The object is bound to a reserved slot before its field is read, then also stored under
        // the parcel's key so repeated keys resolve to it.
        int i = identityCollection.reserve();
        errorResponse$$3 = new ErrorResponse();
        identityCollection.put(i, errorResponse$$3);
        {
            String message = parcel.readString();
            InjectionUtil.setField(ErrorResponse.class, errorResponse$$3, "message", message);
        }
        identityCollection.put(identity, errorResponse$$3);
        return errorResponse$$3;
    }

}
