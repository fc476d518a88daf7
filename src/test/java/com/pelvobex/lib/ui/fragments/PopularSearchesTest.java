/*
 * Opens the search screen from the home toolbar and checks that it lists the popular searches the
 * home page loaded. It then taps one of them, and the results line names that term.
 */
package com.pelvobex.lib.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pelvobex.android.proflowers.AppTestCase;
import com.pelvobex.android.proflowers.R;

import org.junit.Test;

import java.util.Arrays;

/**
 * The home page's popular searches are kept in the Session as JSON and read back by the search
 * screen, links and all.
 */
public class PopularSearchesTest extends AppTestCase {

    @Test
    public void theSearchScreenOffersThePopularSearchesOfTheHomePage() throws Exception {
        final FragmentActivity activity = launchApp();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.product_search, 0);
        // The toolbar's search action opens the search screen, and the wait ends when its section
        // heading shows.
        idleUntil(shows(activity, "Popular searches"));

        RecyclerView popular = (RecyclerView) activity.findViewById(R.id.recycler_view_popular_search_section_1);
        // The adapter holds six searches, but only the first three texts are checked.
        assertEquals(6, popular.getAdapter().getItemCount());
        assertEquals(Arrays.asList("roses", "tulips", "birthday"), visibleTexts(popular).subList(0, 3));
        assertEquals("Shop by color", ((TextView) activity.findViewById(R.id.tv_popular_search_section_2_title)).getText().toString());
        // Child 1 is the second row laid out, which the order checked above puts on tulips.
        View tulips = popular.getChildAt(1);
        tulips.findViewById(R.id.ll_popular_searches_row).performClick();

        idleUntil(shows(activity, "3 results for tulips"));
    }
}
