/*
 * Entry point for deep links: reads the Uri from the launching intent, picks a destination with
 * DeepLinkPath, starts MainActivity there and finishes, so this activity never shows anything
 * itself.
 */
package com.pelvobex.android.proflowers.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pelvobex.android.proflowers.models.DeepLinkPath;
import com.pelvobex.android.proflowers.models.ProflowersNavItem;

public class DeepLinkActivity extends Activity {
    private static final String TAG = DeepLinkActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent aIntent = getIntent();
        // getData may be null; getDeepLinkPathFromUri then returns null and nothing is opened.
        Uri aData = aIntent.getData();
        resolveUri(aData);
    }

    /**
     * Opens the screen the deep link points to, then closes this activity.
     * Invite and promo links open nothing.
     */
    private void resolveUri(Uri pUri) {
        DeepLinkPath aDeepLinkPath = DeepLinkPath.getDeepLinkPathFromUri(pUri);
        if (aDeepLinkPath == DeepLinkPath.INVITE) {

        } else if (aDeepLinkPath == DeepLinkPath.ORDERHISTORY) {
            MainActivity.launch(this, ProflowersNavItem.ORDER_HISTORY);
        } else if (aDeepLinkPath == DeepLinkPath.PROMO) {

        } else if (aDeepLinkPath == DeepLinkPath.PRODUCTLIST) {
            MainActivity.launch(this, ProflowersNavItem.PROFLOWERS);
        } else if (aDeepLinkPath == DeepLinkPath.PRODUCTS) {
            // Product and category links pass along the uppercased text after the first slash as
            // the id, e.g. "PRODUCTS/123" gives "123".
            MainActivity.gotoSpecificProduct(this, DeepLinkPath.getDestinationIdFromUri(pUri));
        } else if (aDeepLinkPath == DeepLinkPath.CATEGORY) {
            MainActivity.gotoSpecificCategory(this, DeepLinkPath.getDestinationIdFromUri(pUri));
        }
        // Reached on every branch, including an unrecognised or null link, so the activity always
        // closes after at most one launch.
        finish();
    }

}
