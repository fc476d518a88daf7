/*
 * Checks what a restart of the main activity does to a signed-in session. A working refresh token
 * must yield a new access token that the profile endpoint accepts with 200, while the refresh
 * token stays the same. A refresh token voided by a server-side logout must sign the user out,
 * reset the drawer and open sign-in under request code 1001.
 */
package com.pelvobex.lib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.pelvobex.lib.Session;
import com.pelvobex.lib.ui.fragments.LoginFragment;

import org.junit.Test;

import java.util.Arrays;

/** Session upkeep when the app starts. */
public class GiftMainActivitySessionTest extends AccountTestCase {

    @Test
    public void startRefreshesTheSignedInUsersToken() throws Exception {
        FragmentActivity main = launchApp();
        signIn(main);
        // The token is kept in an effectively final local so the wait below can compare against
        // it.
        String before = accessToken();
        String refresh = Session.getLoginDetails().getRefreshToken();
        main = restart(main);
        idleUntil(() -> !accessToken().equals(before));
        assertEquals(refresh, Session.getLoginDetails().getRefreshToken());
        // http returns the status code at the front of its result, so "200 " means the new token
        // was accepted.
        assertTrue(http("GET", "/profile/proflowers/customers?email=" + EMAIL, accessToken(), null).startsWith("200 "));
        assertEquals("My Profile", drawerRows(main).get(0));
    }

    @Test
    public void startWithARefusedRefreshTokenSignsOutAndOpensSignIn() throws Exception {
        FragmentActivity main = launchApp();
        signIn(main);
        // Logging out on the server is what makes the stored refresh token refused at the next
        // start.
        http("POST", "/auth/user/logout", accessToken(), null); // signed out elsewhere
        main = restart(main);
        idleUntil(() -> !Session.isLoggedIn());
        assertEquals(Arrays.asList("Log In", "HOME", "HELP"), drawerRows(main));
        assertTrue(currentFragment(openedLogin(main, 1001).get()) instanceof LoginFragment);
    }
}
