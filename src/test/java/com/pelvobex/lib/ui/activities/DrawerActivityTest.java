/*
 * Walks the navigation drawer through both sign-in states. Signed out, it must list exactly three
 * rows; signed in, six. Tapping a row must replace the current fragment with that row's screen.
 * Order matters here: the signed-in rows are checked only after signIn has gone through the
 * drawer's "Log In" row. Finally, the account header of the drawer must lead to the user settings
 * screen.
 */
package com.pelvobex.lib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.pelvobex.android.proflowers.R;
import com.pelvobex.android.proflowers.ui.fragments.ProflowersAddressBookListFragment;
import com.pelvobex.android.proflowers.ui.fragments.ProflowersGiftOrderHistoryFragment;
import com.pelvobex.android.proflowers.ui.fragments.ProflowersSavedCardListFragment;
import com.pelvobex.android.proflowers.ui.fragments.ProflowersSearchFragment;
import com.pelvobex.lib.ui.fragments.GiftHelpFragment;
import com.pelvobex.lib.ui.fragments.UserSettingsFragment;

import org.junit.Test;

import java.util.Arrays;

public class DrawerActivityTest extends AccountTestCase {

    @Test
    public void drawerListsTheItemsOfTheSignInStateAndEachRowOpensItsScreen() throws Exception {
        FragmentActivity main = launchApp();
        // The whole list is compared, so a missing, extra or reordered row fails the test.
        assertEquals(Arrays.asList("Log In", "HOME", "HELP"), drawerRows(main));
        tapDrawerRow(main, "HELP");
        assertTrue(currentFragment(main) instanceof GiftHelpFragment);
        tapDrawerRow(main, "HOME");
        assertTrue(currentFragment(main) instanceof ProflowersSearchFragment);

        signIn(main); // from the drawer's "Log In"
        assertEquals(Arrays.asList("My Profile", "HOME", "ORDER HISTORY", "SAVED CARDS", "ADDRESS BOOK", "HELP"), drawerRows(main));
        tapDrawerRow(main, "ORDER HISTORY");
        assertTrue(currentFragment(main) instanceof ProflowersGiftOrderHistoryFragment);
        tapDrawerRow(main, "SAVED CARDS");
        assertTrue(currentFragment(main) instanceof ProflowersSavedCardListFragment);
        tapDrawerRow(main, "ADDRESS BOOK");
        assertTrue(currentFragment(main) instanceof ProflowersAddressBookListFragment);
        drawerRows(main);
        main.findViewById(R.id.drawer_account).performClick();
        // The settings screen is waited for rather than asserted at once after the click.
        idleUntil(() -> currentFragment(main) instanceof UserSettingsFragment);
    }
}
