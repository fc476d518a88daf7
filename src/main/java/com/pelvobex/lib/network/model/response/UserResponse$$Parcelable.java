/*
 * Lets a UserResponse travel in an Android Parcel, copying its errorMessages and the success and
 * message fields it inherits from DefaultResponse. All three fields are read and written by name
 * through Parceler's InjectionUtil. The static write and read share one layout: identity id, then
 * errorMessages, success and message. Each top-level call through writeToParcel or the Creator
 * uses its own IdentityCollection, so an instance seen twice in one pass is written as its id
 * alone and read back as the same object.
 */
package com.pelvobex.lib.network.model.response;

import android.os.Parcelable;

public class UserResponse$$Parcelable
    implements Parcelable, org.parceler.ParcelWrapper<com.pelvobex.lib.network.model.response.UserResponse>
{

    /**
     * The wrapped instance that getParcel returns.
     */
    private com.pelvobex.lib.network.model.response.UserResponse userResponse$$2;
    public final static Parcelable.Creator<com.pelvobex.lib.network.model.response.UserResponse$$Parcelable> CREATOR = new com.pelvobex.lib.network.model.response.UserResponse$$Parcelable.Creator$$3();

    public UserResponse$$Parcelable(com.pelvobex.lib.network.model.response.UserResponse userResponse$$3) {
        userResponse$$2 = userResponse$$3;
    }

    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        // A new IdentityCollection for each call keeps ids local to this one write.
        write(userResponse$$2, parcel$$0, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.pelvobex.lib.network.model.response.UserResponse userResponse, android.os.Parcel parcel$$1, int flags, org.parceler.IdentityCollection identityMap$$0) {
        // -1 means the instance has not been written in this pass; it then gets a new id from put,
        // which is written before its fields.
        int identity$$0 = identityMap$$0 .getKey(userResponse);
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            identity$$0 = identityMap$$0 .put(userResponse);
            parcel$$1 .writeInt(identity$$0);
            // The array is written as its length followed by each string, with -1 marking null, so
            // null and an empty array stay distinct; for example {"a","b"} writes 2, "a", "b".
            if (org.parceler.InjectionUtil.getField(java.lang.String[] .class, com.pelvobex.lib.network.model.response.UserResponse.class, userResponse, "errorMessages")== null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(org.parceler.InjectionUtil.getField(java.lang.String[] .class, com.pelvobex.lib.network.model.response.UserResponse.class, userResponse, "errorMessages").length);
                for (java.lang.String stringArray$$0: org.parceler.InjectionUtil.getField(java.lang.String[] .class, com.pelvobex.lib.network.model.response.UserResponse.class, userResponse, "errorMessages")) {
                    parcel$$1 .writeString(stringArray$$0);
                }
            }
            // success and message are declared on DefaultResponse, so the lookup names that class;
            // the boolean goes out as 1 or 0.
            parcel$$1 .writeInt(((int)(org.parceler.InjectionUtil.getField(java.lang.Boolean.TYPE, com.pelvobex.lib.network.model.response.DefaultResponse.class, userResponse, "success")? 1 : 0)));
            parcel$$1 .writeString(org.parceler.InjectionUtil.getField(java.lang.String.class, com.pelvobex.lib.network.model.response.DefaultResponse.class, userResponse, "message"));
        }
    }

    public int describeContents() {
        return  0;
    }

    public com.pelvobex.lib.network.model.response.UserResponse getParcel() {
        return userResponse$$2;
    }

    /**
     * Must consume values in exactly the order write produced them, or later fields receive the
     * wrong data.
     */
    public static com.pelvobex.lib.network.model.response.UserResponse read(android.os.Parcel parcel$$3, org.parceler.IdentityCollection identityMap$$1) {
        com.pelvobex.lib.network.model.response.UserResponse userResponse$$0;
        int identity$$1 = parcel$$3 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A reserved id names an instance still being built; meeting it again stops the read
            // with an exception.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            userResponse$$0 = ((com.pelvobex.lib.network.model.response.UserResponse) identityMap$$1 .get(identity$$1));
        } else {
            // The reserved slot is filled with the new, empty instance before any field is read.
            int reservation$$0 = identityMap$$1 .reserve();
            userResponse$$0 = new com.pelvobex.lib.network.model.response.UserResponse();
            identityMap$$1 .put(reservation$$0, userResponse$$0);
            java.lang.String[] stringArray$$1;
            int count$$0 = parcel$$3 .readInt();
            // Any negative length reads back as a null array.
            if (count$$0 < 0) {
                stringArray$$1 = null;
            } else {
                stringArray$$1 = new java.lang.String[ count$$0 ];
                for (int i$$0 = 0; i$$0 < count$$0; i$$0++) {
                    stringArray$$1 [i$$0] = parcel$$3 .readString();
                }
            }
            org.parceler.InjectionUtil.setField(com.pelvobex.lib.network.model.response.UserResponse.class, userResponse$$0, "errorMessages", stringArray$$1);
            // Only 1 reads back as true; any other int gives false.
            boolean boolean$$0 = (parcel$$3 .readInt() == 1);
            org.parceler.InjectionUtil.setField(com.pelvobex.lib.network.model.response.DefaultResponse.class, userResponse$$0, "success", boolean$$0);
            java.lang.String string$$1 = parcel$$3 .readString();
            org.parceler.InjectionUtil.setField(com.pelvobex.lib.network.model.response.DefaultResponse.class, userResponse$$0, "message", string$$1);
            // Registered under the id from the parcel, so later references to that id in this read
            // return this instance.
            identityMap$$1 .put(identity$$1, userResponse$$0);
        }
        return userResponse$$0;
    }

    private static class Creator$$3
        implements Parcelable.Creator<com.pelvobex.lib.network.model.response.UserResponse$$Parcelable>
    {


        public com.pelvobex.lib.network.model.response.UserResponse$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            // Uses a new IdentityCollection for each parcel, matching writeToParcel.
            return new com.pelvobex.lib.network.model.response.UserResponse$$Parcelable(read(parcel$$2, new org.parceler.IdentityCollection()));
        }

        public com.pelvobex.lib.network.model.response.UserResponse$$Parcelable[] newArray(int size) {
            return new com.pelvobex.lib.network.model.response.UserResponse$$Parcelable[size] ;
        }

    }

}
