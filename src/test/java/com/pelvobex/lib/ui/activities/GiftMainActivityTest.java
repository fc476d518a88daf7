/*
 * Drives the update check at start by setting the installed package's versionName in Robolectric's
 * package manager before each start of MainActivity. An older but supported version gets a prompt:
 * its positive button opens the store listing and finishes the activity, and its negative button
 * goes on to Home, after which the same version is not prompted again. A version below the minimum
 * gets a prompt that cannot be cancelled and shows no negative button. The current version shows
 * only progress dialogs. A last test recreates the activity as a rotation would and checks that a
 * featured category still lists its results.
 */
package com.pelvobex.lib.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.pelvobex.android.proflowers.AppTestCase;
import com.pelvobex.android.proflowers.R;
import com.pelvobex.android.proflowers.ui.activities.MainActivity;
import com.pelvobex.lib.ui.fragments.SearchFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The update check at start: the server's data names the latest and the minimum version. */
public class GiftMainActivityTest extends AppTestCase {

    @Test
    public void olderVersionIsOfferedTheStoreOrLater() throws Exception {
        Activity app = startVersion("0.95"); // supported, but not the latest
        AlertDialog prompt = prompt(app.getString(R.string.normal_update_title));
        // Home's featured products stay hidden while the prompt is up.
        assertFalse(app.findViewById(R.id.rl_featured_products).isShown());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's posted work run before the started intent is read.
        idleFor(0);
        assertStoreOpened(app);

        FragmentActivity later = startVersion("0.95");
        prompt(app.getString(R.string.normal_update_title)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> later.findViewById(R.id.rl_featured_products).isShown());

        // The negative answer above is remembered, so a third start of the same version shows no
        // prompt.
        FragmentActivity again = startVersion("0.95"); // postponed: no prompt, straight to Home
        idleUntil(() -> again.findViewById(R.id.rl_featured_products).isShown());
    }

    @Test
    public void unsupportedVersionMustUpdateWhileTheCurrentOneGoesOnToHome() throws Exception {
        launchApp(); // the server answers 404 for the current version
        // Every dialog shown so far must be a progress dialog; the loop also passes when no dialog
        // was shown.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(shown instanceof ProgressDialog);
        }

        Activity app = startVersion("0.5"); // below the minimum
        AlertDialog prompt = prompt(app.getString(R.string.force_update_title));
        // Both the missing cancel and the hidden negative button leave updating as the only way
        // on.
        assertFalse(shadowOf(prompt).isCancelable());
        assertFalse(prompt.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertStoreOpened(app);
    }

    @Test
    public void aMainScreenRecreatedAsOnARotationStillListsACategory() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> controller.get().findViewById(R.id.rl_featured_products).isShown());
        // recreate() destroys the activity and builds a new instance, as a configuration change
        // does, and get() returns that new instance.
        FragmentActivity app = controller.recreate().get();
        idleUntil(() -> app.findViewById(R.id.rl_featured_products).isShown());
        SearchFragmentTest.tap(app.findViewById(R.id.recycler_view_featured_tile), "Roses");
        SearchFragmentTest.awaitList(app);
        assertEquals("4 results for Roses", SearchFragmentTest.countLine(app));
    }

    private static FragmentActivity startVersion(String version) throws Exception {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // The version is changed on the package info the shadow package manager holds, so the next
        // MainActivity sees it. The change also stays in effect for later starts within the same
        // test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(name).versionName = version;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static AlertDialog prompt(String title) throws Exception {
        // ProgressDialog is a subclass of AlertDialog, so the second clause skips loading spinners
        // and waits for a real prompt.
        idleUntil(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(title, shadowOf(prompt).getTitle().toString());
        return prompt;
    }

    private static void assertStoreOpened(Activity app) {
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // Opening the store must also finish the activity.
        assertTrue(app.isFinishing());
    }
}
