/*
 * Covers sign-in from two entry points and the server's refusals. Each test launches the app,
 * opens the login activity with openedLogin, submits the form with submitSignIn, reads any refusal
 * with answerDialog, and then checks Session for the result. The captcha test depends on order:
 * five refused attempts in a first login activity make the second one demand a captcha. The page's
 * JavaScript bridge is then called directly to report an error and then a solved captcha.
 */
package com.pelvobex.lib.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvobex.android.proflowers.R;
import com.pelvobex.android.proflowers.ui.fragments.ProflowersSearchFragment;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.ui.activities.AccountTestCase;
import com.pelvobex.lib.ui.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class LoginFragmentTest extends AccountTestCase {
    /**
     * The message expected in the dialog after each wrong-password attempt.
     */
    private static final String REFUSED = "Invalid email or password.";

    @Test
    public void signInFromContactUsRefusesAWrongPasswordThenReturnsHomeSignedIn() throws Exception {
        FragmentActivity main = launchApp();
        tapDrawerRow(main, "HELP");
        main.findViewById(R.id.contact_us_layout).performClick();
        idleFor(0);
        TextView prompt = (TextView) main.findViewById(R.id.support_info);
        ((Spanned) prompt.getText()).getSpans(0, prompt.length(), ClickableSpan.class)[0].onClick(prompt); // " Log In"
        ActivityController<LoginActivity> login = openedLogin(main, 1001);
        assertTrue(currentFragment(login.get()) instanceof LoginFragment);

        submitSignIn(login.get(), EMAIL, "Wrong@2024");
        // A wrong password leaves the session signed out and the same login activity open for a
        // retry.
        assertEquals(REFUSED, answerDialog());
        assertFalse(Session.isLoggedIn());
        submitSignIn(login.get(), EMAIL, PASSWORD);
        idleUntil(() -> login.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());
        // After RESULT_OK, the main activity returns home with an empty back stack instead of
        // going back to the help screen, and the drawer's first row becomes the profile entry.
        returnFrom(login, main);
        assertTrue(currentFragment(main) instanceof ProflowersSearchFragment);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(EMAIL, Session.getProfile().getEmail());
        assertEquals("My Profile", drawerRows(main).get(0));
    }

    @Test
    public void signInChecksTheFormAndShowsTheServersRefusals() throws Exception {
        FragmentActivity main = launchApp();
        main.findViewById(R.id.drawer_account).performClick();
        Activity login = openedLogin(main, 1002).get();
        // Form checks come first: an empty address and one with no dot after the at sign both fail
        // the email check, and a single space counts as no password.
        submitSignIn(login, "", PASSWORD);
        assertEquals("Please enter a valid email address.", errorOf(login, R.id.edit_text_email_text_input));
        submitSignIn(login, "dana@example", PASSWORD);
        assertEquals("Please enter a valid email address.", errorOf(login, R.id.edit_text_email_text_input));
        submitSignIn(login, EMAIL, " ");
        assertEquals("Please enter your password.", errorOf(login, R.id.EditText_password_TextInput));
        // These accounts pass the form checks, so the refusals come from the server and arrive as
        // dialogs.
        submitSignIn(login, "nobody@example.com", PASSWORD);
        assertEquals("No account was found for this email address.", answerDialog());
        submitSignIn(login, "pending@example.com", "Pending@2024");
        assertEquals("Your account is not active yet. Please use the activation link sent to your email.", answerDialog());
        assertFalse(Session.isLoggedIn());
    }

    /** After five failed sign-ins from the device the server asks for a captcha, which the form asks about on opening. */
    @Test
    public void signInAfterRepeatedFailuresGoesThroughTheCaptchaPage() throws Exception {
        FragmentActivity main = launchApp();
        main.findViewById(R.id.drawer_account).performClick();
        ActivityController<LoginActivity> first = openedLogin(main, 1002);
        // Five refusals are made, each dialog answered so that the next attempt can go ahead.
        for (int i = 0; i < 5; i++) {
            submitSignIn(first.get(), EMAIL, "Wrong@2024");
            assertEquals(REFUSED, answerDialog());
        }
        // The first login activity is closed, so the captcha requirement shows up when a new one
        // opens.
        first.get().onBackPressed();
        returnFrom(first, main);
        main.findViewById(R.id.drawer_account).performClick();
        ActivityController<LoginActivity> login = openedLogin(main, 1002);
        WebView page = (WebView) login.get().findViewById(R.id.captcha_web_view);
        // The captcha page stays hidden until the user submits, even though the requirement is
        // already known.
        assertEquals(View.GONE, page.getVisibility());

        submitSignIn(login.get(), EMAIL, PASSWORD);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, login.get().findViewById(R.id.outer_login_view).getVisibility());
        assertEquals("Security Check", ((TextView) login.get().findViewById(R.id.TextView_custom_action_bar_cancel)).getText().toString());
        assertNotNull("no captcha page loaded", shadowOf(page).getLastLoadDataWithBaseURL());
        // The loaded page must contain the app's captcha site key as a quoted string.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("'" + login.get().getString(R.string.captcha_site_key) + "'"));
        LoginFragment.JavaScriptInterface page2app = (LoginFragment.JavaScriptInterface) shadowOf(page).getJavascriptInterface("CaptchaHandler");
        // An error from the page brings up a dialog and shows the login form again.
        page2app.handleCaptchaError();
        assertEquals("An error occurred. Please try again.", answerDialog());
        assertEquals(View.VISIBLE, login.get().findViewById(R.id.outer_login_view).getVisibility());

        // After the error the form has to be submitted again, and sign-in finishes only once the
        // page reports a solved captcha.
        login.get().findViewById(R.id.Button_login).performClick();
        page2app.handleCaptchaSolved("captcha-token");
        idleUntil(() -> login.get().isFinishing());
        assertTrue(Session.isLoggedIn());
    }
}
