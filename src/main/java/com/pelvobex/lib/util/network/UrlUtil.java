package com.pelvobex.lib.util.network;

public final class UrlUtil {

    /**
     * Drops everything up to and including "://", so "proflowers://products/abc12" gives
     * "products/abc12". A string without a scheme comes back unchanged.
     */
    public static String removeSchema(String url) {
        int index = url.indexOf("://");
        return index < 0 ? url : url.substring(index + 3);
    }
}
