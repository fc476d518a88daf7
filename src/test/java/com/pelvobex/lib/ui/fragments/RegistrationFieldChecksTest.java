/*
 * Opens the login activity directly on the create-account form. It then types one value at a time
 * into the email, password and first-name fields and reads the error that each field's input
 * layout shows right away. No submit happens, so each check must run as the text changes; a null
 * error means the value passed. Messages are compared as literal strings.
 */
package com.pelvobex.lib.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.pelvobex.android.proflowers.AppTestCase;
import com.pelvobex.android.proflowers.R;
import com.pelvobex.lib.constants.Constants;
import com.pelvobex.lib.ui.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The create-account form checks each field as it is typed, with the patterns of Constants.
 */
public class RegistrationFieldChecksTest extends AppTestCase {

    /**
     * Literal texts rather than resource lookups, so a change to the wording breaks these
     * assertions.
     */
    private static final String EMAIL = "Please enter a valid email address.";
    private static final String PASSWORD = "Please enter your password.";
    private static final String FIRST_NAME = "Please enter a valid first name.";

    @Test
    public void eachFieldFlagsWhatItsPatternRefuses() {
        // The extra set to true is what makes the activity open on the create-account form these
        // checks need.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(Constants.EXTRA_REGISTER_ACCOUNT, true);
        Activity form = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        assertEquals(EMAIL, errorAfterTyping(form, R.id.userEmail, R.id.user_email_text_input_layout, "dana@example"));
        assertEquals(null, errorAfterTyping(form, R.id.userEmail, R.id.user_email_text_input_layout, "dana.r+shop@example.co.uk"));

        // Each refused password differs from the accepted one in a single way: a lowercase start,
        // no symbol, seven characters, a space, or extra characters at the end.
        assertEquals(PASSWORD, errorAfterTyping(form, R.id.userPassword, R.id.userPasswordTextInput, "flowers@2024"));
        assertEquals(PASSWORD, errorAfterTyping(form, R.id.userPassword, R.id.userPasswordTextInput, "Flowers2024"));
        assertEquals(PASSWORD, errorAfterTyping(form, R.id.userPassword, R.id.userPasswordTextInput, "Fl@w3rs"));
        assertEquals(PASSWORD, errorAfterTyping(form, R.id.userPassword, R.id.userPasswordTextInput, "Flowers @2024"));
        assertEquals(PASSWORD, errorAfterTyping(form, R.id.userPassword, R.id.userPasswordTextInput, "Flowers@2024Flowers"));
        assertEquals(null, errorAfterTyping(form, R.id.userPassword, R.id.userPasswordTextInput, "Flowers@2024"));

        // Digits and a hash are refused, while a hyphen, a space and an apostrophe are accepted.
        assertEquals(FIRST_NAME, errorAfterTyping(form, R.id.firstName, R.id.firstNameTextInput, "1234"));
        assertEquals(FIRST_NAME, errorAfterTyping(form, R.id.firstName, R.id.firstNameTextInput, "Dana#"));
        assertEquals(null, errorAfterTyping(form, R.id.firstName, R.id.firstNameTextInput, "Mary-Jo O'Neil"));
    }

    /**
     * setText runs the field's text watchers before it returns, so the error can be read at once.
     * Values are not cleared between calls; each new one replaces the last.
     */
    private static String errorAfterTyping(Activity form, int field, int layout, String value) {
        ((EditText) form.findViewById(field)).setText(value);
        CharSequence error = ((TextInputLayout) form.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }
}
