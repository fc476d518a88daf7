/*
 * Wraps a LoginResponse so it can pass through an Android Parcel, tracking instances with
 * Parceler's IdentityCollection so each is written once and then referred to by its int key. write
 * emits a new key followed by access_token and refresh_token as strings. read takes the same
 * sequence, returns an already-known instance, or builds a new LoginResponse and sets both private
 * fields through InjectionUtil by name.
 */
package com.pelvobex.lib.network.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LoginResponse$$Parcelable
    implements Parcelable, ParcelWrapper<LoginResponse>
{

    private LoginResponse loginResponse$$0;

    public LoginResponse$$Parcelable(LoginResponse loginResponse$$2) {
        loginResponse$$0 = loginResponse$$2;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(loginResponse$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(LoginResponse loginResponse$$1, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(loginResponse$$1);
        // Any value other than -1 means this instance was already written, so only its key is sent
        // and read will hand back the same object.
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(loginResponse$$1));
            {
                // access_token goes first and refresh_token second, and read must take them in
                // that order. The quoted names must match LoginResponse's private fields, because
                // InjectionUtil looks them up by string.
                parcel.writeString(InjectionUtil.getField(String.class, LoginResponse.class, loginResponse$$1, "access_token"));
            }
            {
                parcel.writeString(InjectionUtil.getField(String.class, LoginResponse.class, loginResponse$$1, "refresh_token"));
            }
            return;
        }
    }

    public LoginResponse getParcel() {
        return loginResponse$$0;
    }

    public static final Parcelable.Creator<LoginResponse$$Parcelable> CREATOR = new Creator<LoginResponse$$Parcelable>() {


        public LoginResponse$$Parcelable createFromParcel(Parcel parcel) {
            return new LoginResponse$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public LoginResponse$$Parcelable[] newArray(int size) {
            return new LoginResponse$$Parcelable[size];
        }

    }
    ;

    public static LoginResponse read(Parcel parcel, IdentityCollection identityCollection) {
        LoginResponse loginResponse$$3;
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            // A known key that is still reserved means the instance is mid-build, so read throws
            // rather than return it unfinished.
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (LoginResponse)identityCollection.get(identity);
        }
        // The instance is bound to a reserved slot before its fields are read.
        int i = identityCollection.reserve();
        loginResponse$$3 = new LoginResponse();
        identityCollection.put(i, loginResponse$$3);
        {
            String access_token = parcel.readString();
            InjectionUtil.setField(LoginResponse.class, loginResponse$$3, "access_token", access_token);
        }
        {
            String refresh_token = parcel.readString();
            InjectionUtil.setField(LoginResponse.class, loginResponse$$3, "refresh_token", refresh_token);
        }
        // Storing the object under the parcel's key lets later occurrences of that key resolve to
        // this instance.
        identityCollection.put(identity, loginResponse$$3);
        return loginResponse$$3;
    }

}
