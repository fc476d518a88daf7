package com.pelvobex.android.proflowers;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Part of the host (robolectric.properties lists it): Robolectric's text toast has no view, while
 * Android gives one to the text toasts of an app targeting an SDK below 30, which ToastUtil
 * restyles. This gives them the platform's own text toast view, as Android does.
 */
@Implements(Toast.class)
public class LegacyTextToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.R) {
            toast.setView(ToastPresenter.getTextToastView(context, text));
        }
        return toast;
    }
}
