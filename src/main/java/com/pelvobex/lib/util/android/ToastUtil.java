/*
 * Shows short or long toasts, built from string resources or plain strings, at fixed screen
 * positions. The public overloads resolve resource ids through Context.getString, optionally
 * formatting them with args. They then hand off to one of three private builders that differ in
 * gravity and offset: centered, top with a 200-pixel offset and a recoloured view, or bottom with
 * a 130-pixel offset.
 */
package com.pelvobex.lib.util.android;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvobex.lib.R;

public final class ToastUtil {

    public static void showShort(Context context, int messageId) {
        showShort(context, context.getString(messageId));
    }

    /**
     * args fill the format placeholders in the resource, so "%1$s items" with 3 gives "3 items".
     */
    public static void showShort(Context context, int messageId, Object... args) {
        showShort(context, context.getString(messageId, args));
    }

    private static void showShort(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLongAtBottom(Context context, int messageId) {
        showToastAtBottom(context, context.getString(messageId), Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, int messageId) {
        showLong(context, context.getString(messageId));
    }

    public static void showLongAtTop(Context context, int messageId) {
        showLongAtTop(context, context.getString(messageId));
    }

    public static void showLong(Context context, int messageId, Object... args) {
        showLong(context, context.getString(messageId, args));
    }

    public static void showLong(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    public static void showLongAtTop(Context context, String message) {
        showToastAtTop(context, message, Toast.LENGTH_LONG);
    }

    private static void showToastAtTop(Context context, String message, int length) {
        Toast toast = Toast.makeText(context, message, length);
        View view = toast.getView();
        // getView can return null for text toasts on newer Android versions, and in that case the
        // styling is skipped and only the position applies.
        if (view != null) {
            //To change the Background of Toast
            view.setBackgroundColor(ResHelper.getColor(R.color.black_65percent));
            TextView Text = (TextView) view.findViewById(android.R.id.message);
            Text.setTextColor(ResHelper.getColor(R.color.white));
        }
        // setGravity takes the offset in pixels, not dp, so the visible gap changes with screen
        // density.
        toast.setGravity(Gravity.TOP, 0, 200);
        toast.show();
    }

    private static void showToast(Context context, String message, int length) {
        Toast toast = Toast.makeText(context, message, length);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToastAtBottom(Context context, String message) {
        showToastAtBottom(context, message, Toast.LENGTH_LONG);
    }

    private static void showToastAtBottom(Context context, String message, int length) {
        Toast toast = Toast.makeText(context, message, length);
        toast.setGravity(Gravity.BOTTOM, 0, 130);
        toast.show();
    }

    /**
     * No colour is set here; this toast sits 200 pixels above the bottom instead of 130, and the
     * caller supplies the length.
     */
    public static void ShowToastAtBottomInColour(Context context, int messageId, int length) {
        String message = context.getString(messageId);
        Toast t = Toast.makeText(context, message, length);
        t.setGravity(Gravity.BOTTOM, 0, 200);
        t.show();
    }
}
