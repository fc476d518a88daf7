/*
 * Drives a signed-in customer to the account screen opened from the drawer and checks the
 * profile's email and names. It then logs out from the menu and checks the guest state: no
 * session, the search screen, the guest drawer and a refused old token.
 */
package com.pelvobex.lib.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.pelvobex.android.proflowers.R;
import com.pelvobex.android.proflowers.ui.fragments.ProflowersSearchFragment;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.ui.activities.AccountTestCase;

import org.junit.Test;

import java.util.Arrays;

public class UserSettingsFragmentTest extends AccountTestCase {

    @Test
    public void myProfileShowsTheUserAndLogOutReturnsHomeAsGuest() throws Exception {
        FragmentActivity main = launchApp();
        signIn(main);
        // Kept from before the log-out so that the last check can show the server now answers this
        // token with 401.
        String token = accessToken();
        drawerRows(main);
        main.findViewById(R.id.drawer_account).performClick();
        idleUntil(() -> shown(main).contains("Rivera"));
        assertTrue(shown(main).containsAll(Arrays.asList(EMAIL, "Dana", "Rivera")));

        tapMenu(main, R.id.logOutMenu);
        followIntent(main);
        assertFalse(Session.isLoggedIn());
        assertTrue(currentFragment(main) instanceof ProflowersSearchFragment);
        assertEquals(Arrays.asList("Log In", "HOME", "HELP"), drawerRows(main));
        assertTrue(http("GET", "/profile/proflowers/customers?email=" + EMAIL, token, null).startsWith("401 "));
    }
}
