/*
 * Calls each static launcher of LoginActivity from the main activity and checks which fragment the
 * started login activity shows first. shownOver picks up that activity by its request code: 1001
 * for plain sign-in, registration and forgot password, and 1003 for sign-in to checkout. It then
 * returns to main before the next launcher runs. The forgot-password launcher must prefill the
 * email field, and back from it must land on the sign-in fragment.
 */
package com.pelvobex.lib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.pelvobex.android.proflowers.R;
import com.pelvobex.lib.ui.fragments.ForgotPasswordFragment;
import com.pelvobex.lib.ui.fragments.LoginFragment;
import com.pelvobex.lib.ui.fragments.RegistrationFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class LoginActivityTest extends AccountTestCase {

    @Test
    public void eachLauncherStartsSignInForItsRequestOnItsScreen() throws Exception {
        FragmentActivity main = launchApp();
        LoginActivity.launch(main);
        assertTrue(shownOver(main, 1001) instanceof LoginFragment);
        LoginActivity.launchToSignIn(main);
        assertTrue(shownOver(main, 1001) instanceof LoginFragment);
        LoginActivity.launchToSignInToCheckout(main);
        assertTrue(shownOver(main, 1003) instanceof LoginFragment);
        LoginActivity.launchToRegisterAccount(main);
        assertTrue(shownOver(main, 1001) instanceof RegistrationFragment);
        LoginActivity.launchToForgotPassword(main, EMAIL);
        ActivityController<LoginActivity> login = openedLogin(main, 1001);
        assertTrue(currentFragment(login.get()) instanceof ForgotPasswordFragment);
        assertEquals(EMAIL, ((TextView) login.get().findViewById(R.id.edit_text_email)).getText().toString());
        login.get().onBackPressed(); // sign-in lies under a screen opened on its own
        // Lets the back press's fragment transaction run before the current fragment is read.
        idleFor(0);
        assertTrue(currentFragment(login.get()) instanceof LoginFragment);
    }

    private static Object shownOver(FragmentActivity main, int requestCode) throws Exception {
        ActivityController<LoginActivity> login = openedLogin(main, requestCode);
        Object shown = currentFragment(login.get());
        // The fragment is read before returning, since returnFrom brings main back to the front.
        returnFrom(login, main);
        return shown;
    }
}
