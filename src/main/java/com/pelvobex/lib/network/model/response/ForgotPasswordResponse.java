/*
 * Extends DefaultResponse with a nested DefaultResponse held in status and returned by getStatus.
 */
package com.pelvobex.lib.network.model.response;

public class ForgotPasswordResponse extends DefaultResponse {

    private DefaultResponse status;

    public DefaultResponse getStatus() {
        return status;
    }
}
