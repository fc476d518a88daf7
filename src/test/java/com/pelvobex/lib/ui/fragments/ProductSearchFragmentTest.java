/*
 * Tests keyword search: suggestions while typing, the results list after the search key, and the
 * screen shown when nothing matches. The list helpers awaitList, countLine and names come from
 * SearchFragmentTest, and openSearch brings each test to the empty search screen first. The
 * qualifiers set a screen 360dp wide and 4000dp tall, so far more rows fit at once than on a usual
 * phone.
 */
package com.pelvobex.lib.ui.fragments;

import static com.pelvobex.lib.ui.fragments.SearchFragmentTest.awaitList;
import static com.pelvobex.lib.ui.fragments.SearchFragmentTest.countLine;
import static com.pelvobex.lib.ui.fragments.SearchFragmentTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import com.pelvobex.android.proflowers.AppTestCase;
import com.pelvobex.android.proflowers.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Keyword search and its results list, with or without results. */
@Config(qualifiers = "w360dp-h4000dp")
public class ProductSearchFragmentTest extends AppTestCase {

    @Test
    public void typingSuggestsAndTheSearchKeyListsTheResults() throws Exception {
        FragmentActivity app = openSearch();
        AutoCompleteTextView field = app.findViewById(R.id.auto_complete_text_view_product_search);
        field.setText("Ros");
        idleFor(300); // the server's suggestions
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800)); // the pause after typing
        List<String> suggestions = new ArrayList<>();
        // The adapter builds each drop-down row fresh and its visible texts are collected in
        // order, so the check also covers the order of the suggestions.
        for (int i = 0; i < field.getAdapter().getCount(); i++) { // the rows of the drop-down
            suggestions.addAll(visibleTexts(field.getAdapter().getView(i, null, null)));
        }
        assertEquals(Arrays.asList("Two Dozen Red Roses", "Pink Rose Bouquet", "Peach Garden Roses"), suggestions);

        // Sending the search action the way the keyboard would starts the search with the text
        // already typed.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitList(app);
        assertTrue(visibleTexts(app.findViewById(R.id.toolbar)).contains(app.getString(R.string.title_search_results)));
        // The results hold one more match than the three suggestions, so the two lists are not the
        // same set.
        assertEquals("4 results for Ros", countLine(app));
        assertEquals(Arrays.asList("Two Dozen Red Roses", "Pink Rose Bouquet", "Peach Garden Roses", "Red Tulips and Roses"), names(app));

        shadowOf(app).clickMenuItem(R.id.product_search); // on results, the search icon goes back
        idleUntil(() -> currentFragment(app) instanceof ProductSearchFragment);
    }

    @Test
    public void searchWithoutResultsOffersAnotherKeyword() throws Exception {
        FragmentActivity app = openSearch();
        AutoCompleteTextView field = app.findViewById(R.id.auto_complete_text_view_product_search);
        field.setText("xyzzy");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitList(app);
        // The empty-results view quotes the keyword that was searched.
        assertTrue(visibleTexts(app.findViewById(R.id.ll_no_search_results)).contains("\"xyzzy\""));

        // This button leads back to the search screen for a new keyword.
        app.findViewById(R.id.tv_btn_try_different_keyword).performClick();
        idleUntil(() -> currentFragment(app) instanceof ProductSearchFragment);
    }

    /**
     * Launches the app and opens the search screen from the toolbar menu, waiting until that
     * fragment is in front.
     */
    private FragmentActivity openSearch() throws Exception {
        FragmentActivity app = launchApp();
        shadowOf(app).clickMenuItem(R.id.product_search);
        idleUntil(() -> currentFragment(app) instanceof ProductSearchFragment);
        return app;
    }
}
