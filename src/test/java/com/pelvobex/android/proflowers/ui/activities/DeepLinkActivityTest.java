/*
 * Each test reaches MainActivity only through follow, which runs DeepLinkActivity on a VIEW intent
 * and takes the intent it forwards. A running MainActivity gets that intent through newIntent on
 * the controller startMain stored. The category test instead builds a fresh MainActivity from it.
 * Products, categories and the account come from the shop server AppTestCase starts.
 */
package com.pelvobex.android.proflowers.ui.activities;

import static com.pelvobex.lib.ui.fragments.SearchFragmentTest.awaitList;
import static com.pelvobex.lib.ui.fragments.SearchFragmentTest.countLine;
import static com.pelvobex.lib.ui.fragments.SearchFragmentTest.names;
import static com.pelvobex.lib.ui.fragments.SearchFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.pelvobex.android.proflowers.R;
import com.pelvobex.lib.ui.activities.AccountTestCase;
import com.pelvobex.lib.ui.fragments.GiftOrderHistoryFragment;
import com.pelvobex.lib.ui.fragments.GiftProductDetailFragment;
import com.pelvobex.lib.ui.fragments.SearchFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** proflowers:// links: DeepLinkActivity hands each to MainActivity, which opens its screen. */
public class DeepLinkActivityTest extends AccountTestCase {
    /**
     * Set only by startMain; newIntent needs the controller of the running activity, so a test
     * that sends a link to an open app has to start through startMain first.
     */
    private ActivityController<MainActivity> mMain;

    @Test
    public void productLinkOpensThatProductFromTheListShown() throws Exception {
        MainActivity app = startMain();
        // Opens a category list first, so the product link arrives while another screen is in
        // front rather than on Home.
        tap(app.findViewById(R.id.recycler_view_featured_tile), "Roses");
        awaitList(app);
        mMain.newIntent(follow("proflowers://products/F1005"));
        // The detail screen loads from the server, so the test waits until it shows both the
        // product number and the price.
        idleUntil(() -> currentFragment(app) instanceof GiftProductDetailFragment
                && visibleTexts(currentFragment(app).getView()).containsAll(Arrays.asList("#F1005", "$64.99")));
        assertTrue(visibleTexts(app.findViewById(R.id.toolbar)).contains("Peach Garden Roses"));
    }

    @Test
    public void categoryLinkStartsTheAppOnThatCategorysList() throws Exception {
        // The forwarded intent is the one MainActivity starts with, so the category list must be
        // the first screen shown.
        MainActivity app = Robolectric.buildActivity(MainActivity.class, follow("proflowers://category/tulips")).setup().get();
        awaitList(app);
        assertEquals("3 results for TULIPS", countLine(app));
        assertEquals(Arrays.asList("Sunshine Tulips", "Purple Tulip Bunch", "Red Tulips and Roses"), names(app));
    }

    @Test
    public void orderHistoryLinkShowsTheSignedInCustomersOrders() throws Exception {
        MainActivity app = startMain();
        mMain.newIntent(follow("proflowers://orderhistory")); // a guest stays on Home
        // With no wait, one pass of the main looper lets any screen change from the link take
        // place before the check.
        idleFor(0);
        assertTrue(currentFragment(app) instanceof SearchFragment);
        signIn(app);

        // The same link after sign-in must now open the orders screen; the test waits for its
        // empty-history layout, as the signed-in account has no orders on the server.
        mMain.newIntent(follow("proflowers://orderhistory"));
        idleUntil(() -> currentFragment(app) instanceof GiftOrderHistoryFragment
                && app.findViewById(R.id.emptyOrderHistoryLayout).isShown());
        assertTrue(visibleTexts(app.findViewById(R.id.toolbar)).contains(app.getString(R.string.title_orders)));
    }

    private MainActivity startMain() throws Exception {
        // Built from a plain main intent, not from a link, and only returned once the featured
        // tile shows, so the home screen has loaded.
        mMain = Robolectric.buildActivity(MainActivity.class,
                Intent.makeMainActivity(new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class))).setup();
        idleUntil(() -> mMain.get().findViewById(R.id.rl_featured_tile).isShown());
        return mMain.get();
    }

    /** Opens the link as the system does and returns the intent it hands to MainActivity. */
    private static Intent follow(String link) {
        // setup runs create, start and resume, then the checks require that DeepLinkActivity has
        // finished itself and started MainActivity.
        DeepLinkActivity links = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        assertTrue(links.isFinishing());
        Intent forwarded = shadowOf(links).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), forwarded.getComponent().getClassName());
        return forwarded;
    }
}
