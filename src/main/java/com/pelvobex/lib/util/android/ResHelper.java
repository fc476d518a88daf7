package com.pelvobex.lib.util.android;

import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

import com.pelvobex.lib.SincerelyApplication;

/**
 * Resource lookups through the running SincerelyApplication, so they work only once its onCreate
 * has set the instance.
 */
public final class ResHelper {

    public static Resources getResources() {
        return SincerelyApplication.getInstance().getResources();
    }

    public static String getStringByResId(int resId) {
        return getResources().getString(resId);
    }

    public static String getQuantityString(int pluralsId, int quantity, Object... formatArgs) {
        return getResources().getQuantityString(pluralsId, quantity, formatArgs);
    }

    public static int getColor(int colorResId) {
        return ContextCompat.getColor(SincerelyApplication.getInstance(), colorResId);
    }
}
