/*
 * A DefaultResponse that also carries error messages, parcelled through Parceler's @Parcel.
 */
package com.pelvobex.lib.network.model.response;

import org.parceler.Parcel;

@Parcel
public class UserResponse extends DefaultResponse {
    private String[] errorMessages;

    public String[] getErrorMessages() {
        return errorMessages;
    }
}
