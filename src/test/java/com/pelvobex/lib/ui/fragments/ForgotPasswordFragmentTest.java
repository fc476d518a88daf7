/*
 * Opens the login screen from the drawer's account row, goes on to the reset form, and tries three
 * emails in turn: an unknown one, answered by a dialog; an empty one, answered by a field error;
 * and AccountTestCase's EMAIL, answered by a toast and a return to the login screen.
 */
package com.pelvobex.lib.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.pelvobex.android.proflowers.R;
import com.pelvobex.lib.ui.activities.AccountTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ForgotPasswordFragmentTest extends AccountTestCase {

    @Test
    public void forgotPasswordTakesTheTypedEmailChecksItAndSendsTheReset() throws Exception {
        FragmentActivity main = launchApp();
        main.findViewById(R.id.drawer_account).performClick();
        FragmentActivity login = openedLogin(main, 1002).get();
        ((TextView) login.findViewById(R.id.edit_text_email)).setText("nobody@example.com");
        login.findViewById(R.id.forgetPassword).performClick();
        idleFor(0);
        assertTrue(currentFragment(login) instanceof ForgotPasswordFragment);
        TextView email = (TextView) login.findViewById(R.id.edit_text_email);
        assertEquals("nobody@example.com", email.getText().toString());

        login.findViewById(R.id.button_reset_password).performClick();
        assertEquals("No account was found for this email address.", answerDialog());
        // An empty field gets its error on the TextInputLayout rather than in a dialog.
        email.setText("");
        login.findViewById(R.id.button_reset_password).performClick();
        assertEquals("Please enter a valid email address.", errorOf(login, R.id.edit_text_email_text_input_layout));
        email.setText(EMAIL);
        login.findViewById(R.id.button_reset_password).performClick();
        // The toast is awaited with idleUntil rather than read at once, as the answer to the reset
        // may come on a later pass of the looper.
        idleUntil(() -> "Password reset instructions were sent to your email.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(currentFragment(login) instanceof LoginFragment);
    }
}
