/*
 * Each check turns a link into the intent DeepLinkActivity starts and reads one extra from it. The
 * helper opened runs that activity through create only and returns what it started, or null when
 * it started nothing.
 */
package com.pelvobex.android.proflowers.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.pelvobex.android.proflowers.AppTestCase;
import com.pelvobex.android.proflowers.models.ProflowersNavItem;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A proflowers:// link, its scheme taken off, names the screen MainActivity opens and what it
 * opens there.
 */
public class DeepLinkRoutesTest extends AppTestCase {

    @Test
    public void eachLinkOpensTheScreenItNames() {
        // Lower-case ids in the path come out upper-case in the extra, as "f1001" gives "F1001"
        // and "roses" gives "ROSES".
        assertEquals("F1001", opened("proflowers://products/f1001").getStringExtra("product_id"));
        assertEquals("ROSES", opened("proflowers://category/roses").getStringExtra("category_deep_link"));
        assertEquals(ProflowersNavItem.ORDER_HISTORY, opened("proflowers://orderhistory").getSerializableExtra("nav_item"));
        // A link with nothing after the scheme leads to the home navigation item.
        assertEquals(ProflowersNavItem.PROFLOWERS, opened("proflowers://").getSerializableExtra("nav_item"));
        // These links start no activity, yet opened still requires DeepLinkActivity to finish.
        assertNull(opened("proflowers://promo/SAVE10"));
        assertNull(opened("proflowers://invite/products"));
        assertNull(opened("proflowers://gifts"));
    }

    /** The MainActivity intent the link leads to, or null when it opens nothing. */
    private static Intent opened(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Only onCreate runs, so the intent must already have been started during create for these
        // checks to see it.
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, view).create().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(true, activity.isFinishing());
        // A null result is allowed and skips the class check, so that null can mean the link
        // opened nothing.
        if (started != null) {
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        }
        return started;
    }
}
