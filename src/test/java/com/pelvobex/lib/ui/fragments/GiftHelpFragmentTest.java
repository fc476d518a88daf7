/*
 * Opens the HELP row of the drawer and checks where each of its rows leads. The three link rows
 * must each start an ACTION_VIEW intent for the URL in their string resource. The contact screen
 * shows the phone number and the email; tapping the number calls only once CALL_PHONE is granted,
 * with a toast on denial; tapping the email starts an ACTION_SEND only once the package manager
 * knows an app for it.
 */
package com.pelvobex.lib.ui.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.app.FragmentActivity;

import com.pelvobex.android.proflowers.R;
import com.pelvobex.lib.ui.activities.AccountTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class GiftHelpFragmentTest extends AccountTestCase {

    @Test
    public void helpRowsOpenTheirPagesInTheBrowser() throws Exception {
        FragmentActivity main = launchApp();
        tapDrawerRow(main, "HELP");
        // The two arrays run in parallel: the row at each index must open the URL string at the
        // same index, so they must keep the same order and length.
        int[] rows = {R.id.customer_service_layout, R.id.terms_conditions_layout, R.id.privacy_policy_layout};
        int[] urls = {R.string.customer_service_url, R.string.terms_and_cond_url, R.string.privacy_policy_url};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // getNextStartedActivity takes the intent off Robolectric's recorded queue, so each
            // pass reads only the one its own click started.
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(main.getString(urls[i]), opened.getDataString());
        }
    }

    @Test
    public void contactUsCallsOnceAllowedAndMailsOnlyWithAMailApp() throws Exception {
        FragmentActivity main = launchApp();
        tapDrawerRow(main, "HELP");
        main.findViewById(R.id.contact_us_layout).performClick();
        idleFor(0);
        assertTrue(currentFragment(main) instanceof SupportDetailsFragment);
        assertTrue(shown(main).containsAll(Arrays.asList("1-800-555-0100", "support@example.com")));

        // The first tap is answered with a denial, which shows a toast and starts nothing; the
        // second tap asks again and, granted, starts the call to the shown number.
        main.findViewById(R.id.support_phone_number).performClick();
        answerPermission(main, Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_DENIED);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.support_phone_number).performClick();
        answerPermission(main, Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1-800-555-0100", call.getDataString());

        main.findViewById(R.id.support_email_msg).performClick();
        // With no app registered for a text/plain ACTION_SEND, the tap starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        // A made-up mail app, registered for the same action and type the screen builds, so that
        // resolving the intent finds one handler and the second tap starts it.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "Compose";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mailApp);
        main.findViewById(R.id.support_email_msg).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // EXTRA_EMAIL is read as a String array, holding just the support address.
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
