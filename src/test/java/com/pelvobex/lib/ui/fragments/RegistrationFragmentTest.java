/*
 * Walks account creation from the app's navigation drawer to the sign-in screen, then confirms
 * through direct HTTP calls that the server holds the new customer. The form is submitted
 * repeatedly with one more field made valid each time, and each step asserts the error of the
 * field still wrong. A valid form using an already registered address draws the server's dialog
 * instead. After success the new credentials sign in over HTTP and the customer lookup must return
 * the typed names.
 */
package com.pelvobex.lib.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.pelvobex.android.proflowers.R;
import com.pelvobex.lib.ui.activities.AccountTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegistrationFragmentTest extends AccountTestCase {

    @Test
    public void createAccountChecksTheFormAndTheServerThenHasTheUserAndShowsSignIn() throws Exception {
        FragmentActivity main = launchApp();
        main.findViewById(R.id.drawer_account).performClick();
        FragmentActivity login = openedLogin(main, 1002).get();
        login.findViewById(R.id.createAccount).performClick();
        idleFor(0);
        assertTrue(currentFragment(login) instanceof RegistrationFragment);

        submit(login, "", "", "", "");
        assertEquals("Please enter a valid first name.", errorOf(login, R.id.firstNameTextInput));
        submit(login, "Robin", "", "", "");
        assertEquals("Please enter a valid last name.", errorOf(login, R.id.lastNameTextInput));
        submit(login, "Robin", "Hale", "robin@", "");
        assertEquals("Please enter a valid email address.", errorOf(login, R.id.user_email_text_input_layout));
        submit(login, "Robin", "Hale", "robin@example.com", "garden2025");
        assertEquals("Please enter your password.", errorOf(login, R.id.userPasswordTextInput));
        // EMAIL comes from AccountTestCase and already has an account, so this otherwise valid
        // form gets the server's duplicate-account dialog.
        submit(login, "Robin", "Hale", EMAIL, "Garden@2025");
        assertEquals("An account with this email address already exists.", answerDialog());

        submit(login, "Robin", "Hale", "robin@example.com", "Garden@2025");
        // The server's answer comes later, so the test idles until the success toast. It then
        // checks that the screen has switched to sign-in.
        idleUntil(() -> "Your account was created. Check your email for the activation link.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(currentFragment(login) instanceof LoginFragment);
        String signIn = http("POST", "/auth/user/login", null,
                "{\"username\":\"robin@example.com\",\"password\":\"Garden@2025\",\"grant_type\":\"password\"}");
        // Takes the hex access token out of the JSON reply with a regular expression. When nothing
        // matches, replaceAll returns the reply unchanged.
        String token = signIn.replaceAll(".*\"access_token\":\"([0-9a-f]+)\".*", "$1");
        // The lookup by email must carry the first and last names typed on the form.
        assertTrue(http("GET", "/profile/proflowers/customers?email=robin@example.com", token, null)
                .contains("\"firstName\":\"Robin\",\"lastName\":\"Hale\""));
    }

    /**
     * All four fields are set before every click, so no value from an earlier submit carries over.
     */
    private static void submit(Activity login, String first, String last, String email, String password) {
        ((TextView) login.findViewById(R.id.firstName)).setText(first);
        ((TextView) login.findViewById(R.id.lastName)).setText(last);
        ((TextView) login.findViewById(R.id.userEmail)).setText(email);
        ((TextView) login.findViewById(R.id.userPassword)).setText(password);
        login.findViewById(R.id.create_account_button).performClick();
    }
}
