/*
 * Wraps an indeterminate ProgressDialog in a DialogFragment. Its message and cancelability travel
 * in the arguments Bundle, so they survive fragment recreation. The newInstance overloads fill
 * that Bundle, and the no-argument one gives a dialog that cannot be cancelled and shows the
 * shared loading message.
 */
package com.pelvobex.lib.ui.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

import com.pelvobex.lib.R;
import com.pelvobex.lib.util.android.ResHelper;

public class ProgressDialogFragment extends DialogFragment {

    public static ProgressDialogFragment newInstance() {
        return newInstance(false);
    }

    private static ProgressDialogFragment newInstance(boolean cancelable) {
        return newInstance(cancelable, ResHelper.getStringByResId(R.string.loading_message));
    }

    public static ProgressDialogFragment newInstance(boolean cancelable, String message) {

        Bundle args = new Bundle();
        args.putBoolean("cancelable", cancelable);
        args.putString("extra_message",message);

        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        Bundle args = getArguments();
        dialog.setMessage(args.getString("extra_message"));
        final boolean cancelable = args.getBoolean("cancelable", false);
        setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // When the dialog may not be cancelled, consuming Back keeps it open. When it may
                // be cancelled, the listener returns false and Back dismisses it normally.
                return keyCode == KeyEvent.KEYCODE_BACK && !cancelable;
            }
        });

        return dialog;
    }
}
