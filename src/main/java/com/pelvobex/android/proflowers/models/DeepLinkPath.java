/*
 * Maps a deep-link Uri to a destination and extracts its trailing id. Both methods work on the
 * text after UrlUtil.removeSchema, uppercased with Locale.ROOT so it matches the constant names on
 * any device locale.
 */
package com.pelvobex.android.proflowers.models;

import android.net.Uri;

import java.util.Locale;

import com.pelvobex.lib.util.network.UrlUtil;

public enum DeepLinkPath {
    INVITE, ORDERHISTORY, PROMO, PRODUCTLIST, CATEGORY, PRODUCTS;

    public static DeepLinkPath getDeepLinkPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }

        String aUriString = UrlUtil.removeSchema(uri.toString()).toUpperCase(Locale.ROOT);
        // Matching is by substring in this fixed order and the first hit wins: a remainder such as
        // "CATEGORY/PRODUCTS-SALE" returns PRODUCTS, not CATEGORY.
        if (aUriString.contains(INVITE.toString())) {
            return INVITE;
        } else if (aUriString.contains(ORDERHISTORY.toString())) {
            return ORDERHISTORY;
        } else if (aUriString.contains(PROMO.toString())) {
            return PROMO;
        } else if (aUriString.contains(PRODUCTS.toString())) {
            return PRODUCTS;
        } else if (aUriString.contains(CATEGORY.toString())) {
            return CATEGORY;
        } else if (aUriString.length() == 0) {
            return PRODUCTLIST;
        }

        return null;
    }

    public static String getDestinationIdFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }

        String aUriString = UrlUtil.removeSchema(uri.toString()).toUpperCase(Locale.ROOT);
        int aFirstIndex;
        // Everything after the first slash is the id, still uppercased: "CATEGORY/ROSES" gives
        // "ROSES" and "PRODUCTS/A/B" gives "A/B"; with no slash indexOf is -1 and the whole string
        // comes back.
        aFirstIndex = aUriString.indexOf("/");
        return aUriString.substring(aFirstIndex + 1);
    }

}
