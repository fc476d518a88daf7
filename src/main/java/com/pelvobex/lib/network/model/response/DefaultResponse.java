/*
 * Holds a success flag and a message. DefaultResponse$$Parcelable parcels them by setting these
 * private fields by name.
 */
package com.pelvobex.lib.network.model.response;

import org.parceler.Parcel;

@Parcel
public class DefaultResponse
{
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
