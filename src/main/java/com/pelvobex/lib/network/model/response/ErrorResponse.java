/*
 * Holds one message, read through getErrorMessage and parcelled by ErrorResponse$$Parcelable.
 */
package com.pelvobex.lib.network.model.response;

import org.parceler.Parcel;

@Parcel
public class ErrorResponse
{
    private String message;

    public String getErrorMessage() {
        return message;
    }
}
