package com.pelvobex.lib.util.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelvobex.lib.util.android.SharedPrefs;

import java.lang.reflect.Field;
import java.util.UUID;

/**
 * @desc Utility class for device-related methods like hiding the keyboard, device-specific info, etc.
 */
public class DeviceUtil {
    /**
     * Does nothing if either argument is null. The keyboard is hidden through the view's window
     * token, then the view's focus is cleared.
     */
    public static void hideVirtualKeyboard(Context context, View targetView) {
        if (null == context || null == targetView) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(targetView.getWindowToken(), 0);
        targetView.clearFocus();
    }

    /**
     * Scales by display density. For example, 16 dp at density 2.0 gives 32.0 px. A null context
     * passes null display metrics through.
     */
    public static float dpToPixels(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                null == context ? null : context.getResources().getDisplayMetrics());
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getDeviceSDKApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceOSCodename() {
        // The name is that of the VERSION_CODES public int field whose value equals the SDK level,
        // or an empty string if no such field exists.
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                if (field.getType() == int.class && field.getInt(null) == getDeviceSDKApiLevel()) {
                    return field.getName();
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return "";
    }

    /**
     * A random UUID is created once and stored under "device_uuid". Later calls return the stored
     * value until that preference is cleared. An empty stored value counts as absent and is
     * replaced.
     */
    public static String getDeviceUUID() {
        String uuid = SharedPrefs.getStringPref("device_uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPrefs.setStringPref("device_uuid", uuid);
        }

        return uuid;
    }

    /**
     * @desc Event carrying the action to take when the back button gets pressed.
     */
    public static final class BackPressOverrideEvent {
        public static final int DISABLED = -1;
        public static final int DEFAULT = 0;
        public static final int ACTION_BUTTON_EXPANDED = 1;
        public static final int RETURN_TO_MAIN = 2;
        public static final int RETURN_TO_PDP_SCREEN = 3;

        private final int backPressedAction;

        /**
         * The action is stored as given and is not checked against the constants above.
         */
        public BackPressOverrideEvent(int backPressedAction) {
            this.backPressedAction = backPressedAction;
        }

        public int getAction() {
            return this.backPressedAction;
        }
    }

    /**
     * @desc Event carrying the action to take when the Home button gets pressed.
     */
    public static final class HomePressOverrideEvent {
        public static final int DISABLED = -1;
        public static final int DEFAULT = 0;
        public static final int RETURN_TO_PDP_SCREEN = 3;

        private final int mHomePressedAction;

        /**
         * The action is stored as given and is not checked against the constants above.
         */
        public HomePressOverrideEvent(int homePressedAction) {
            this.mHomePressedAction = homePressedAction;
        }

        public int getAction() {
            return this.mHomePressedAction;
        }
    }
}
