package com.pelvobex.lib.network.model;

/**
 * An error the server reported in an otherwise successful answer. Unchecked, so it can be thrown
 * inside Rx functions; its message is the one shown to the user.
 */
public class NetworkError extends RuntimeException {

    public NetworkError(String message) {
        super(message);
    }
}
