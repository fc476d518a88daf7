/*
 * Drives a product list reached by a gift search or by a featured tile, with the static helpers of
 * SearchFragmentTest for searching, waiting for the list and reading its names and count line. The
 * lists covered are the full one, paged 60 at a time, the Roses list, sorted by price and
 * filtered, and the Tulips list, empty for one zip. The count line and the empty list's link both
 * open the delivery panel, whose Update checks the zip, location type and date one field at a time
 * and reloads the list. The tall screen in @Config lets more rows be laid out at once.
 */
package com.pelvobex.lib.ui.fragments;

import static com.pelvobex.lib.ui.fragments.SearchFragmentTest.awaitList;
import static com.pelvobex.lib.ui.fragments.SearchFragmentTest.countLine;
import static com.pelvobex.lib.ui.fragments.SearchFragmentTest.deliveryDay;
import static com.pelvobex.lib.ui.fragments.SearchFragmentTest.error;
import static com.pelvobex.lib.ui.fragments.SearchFragmentTest.findGifts;
import static com.pelvobex.lib.ui.fragments.SearchFragmentTest.format;
import static com.pelvobex.lib.ui.fragments.SearchFragmentTest.names;
import static com.pelvobex.lib.ui.fragments.SearchFragmentTest.pickDay;
import static com.pelvobex.lib.ui.fragments.SearchFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.EditText;

import com.pelvobex.android.proflowers.AppTestCase;
import com.pelvobex.android.proflowers.R;
import com.pelvobex.lib.util.android.SharedPrefs;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

/** A product list: sort, filter, the delivery panel and the empty list. */
@Config(qualifiers = "w360dp-h4000dp")
public class GiftProductListFragmentTest extends AppTestCase {

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        FragmentActivity app = launchApp();
        findGifts(app, "94105", deliveryDay(), null); // every product: more than the 60 of a page
        // 64 products, more than the 60 of the first page.
        assertTrue(countLine(app).startsWith("64 results"));
        RecyclerView list = app.findViewById(R.id.ListView);
        assertEquals(60, list.getAdapter().getItemCount());

        // Scrolling to the last loaded row, 59, is what asks for the next page; the smooth scroll
        // is given three seconds of main-looper time to run.
        list.smoothScrollToPosition(59);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // 60 loaded plus the remaining 4.
        idleUntil(() -> list.getAdapter().getItemCount() == 64);
        // Brings the last row on screen so its name can be read.
        list.scrollToPosition(63);
        idleFor(0);
        assertEquals("Potted Fuchsia", names(app).get(names(app).size() - 1));
    }

    @Test
    public void sortOrdersTheListByPrice() throws Exception {
        FragmentActivity app = openRoses();
        sort(app, R.id.lowToHighText);
        assertEquals(Arrays.asList("Two Dozen Red Roses", "Red Tulips and Roses", "Pink Rose Bouquet", "Peach Garden Roses"), names(app));
        sort(app, R.id.highToLowText);
        // Two Dozen Red Roses stays ahead of Red Tulips and Roses in both directions, as in the
        // featured order, so high to low is not low to high reversed.
        assertEquals(Arrays.asList("Peach Garden Roses", "Pink Rose Bouquet", "Two Dozen Red Roses", "Red Tulips and Roses"), names(app));
        sort(app, R.id.featuredText);
        assertEquals(Arrays.asList("Two Dozen Red Roses", "Pink Rose Bouquet", "Peach Garden Roses", "Red Tulips and Roses"), names(app));
    }

    @Test
    public void filterNarrowsTheListAndClearingRestoresIt() throws Exception {
        FragmentActivity app = openRoses();
        app.findViewById(R.id.filter_view).performClick();
        idleFor(0);
        assertTrue(currentFragment(app) instanceof GiftFilterFragment);
        // Under $50 keeps two of the four; Two Dozen Red Roses costs $49.99 on its product page.
        tap(app.findViewById(R.id.facet_recycler_view), "Under $50");
        app.findViewById(R.id.apply_filter_view).performClick();
        awaitList(app);
        assertEquals("2 results for Roses", countLine(app));
        assertEquals(Arrays.asList("Two Dozen Red Roses", "Red Tulips and Roses"), names(app));

        app.findViewById(R.id.filter_view).performClick();
        idleFor(0);
        // Clear on the filter screen brings back all four.
        app.findViewById(R.id.clear_filter_view).performClick();
        awaitList(app);
        assertEquals("4 results for Roses", countLine(app));
    }

    @Test
    public void countLineOpensTheDeliveryPanelWhichChecksThenReloads() throws Exception {
        FragmentActivity app = launchApp();
        findGifts(app, "94105", deliveryDay(), null);
        // The count line opens the panel, filled with the zip of the search.
        app.findViewById(R.id.productsCount).performClick();
        assertTrue(app.findViewById(R.id.modifyDeliveryLayout).isShown());
        EditText zip = app.findViewById(R.id.zipCodeEditText);
        assertEquals("94105", zip.getText().toString());

        // Each case below leaves a single field wrong, so the error asserted belongs to it; an
        // empty zip is refused at once.
        zip.setText("");
        update(app);
        assertEquals(app.getString(R.string.invalid_zip_code), error(app, R.id.zipCodeTxtInputLayout));
        zip.setText("99999");
        update(app);
        // An unknown zip is refused only once its check comes back, hence idleUntil rather than an
        // assertion.
        idleUntil(() -> app.getString(R.string.zip_code_does_not_exist).equals(error(app, R.id.zipCodeTxtInputLayout)));
        zip.setText("10001");
        ((EditText) app.findViewById(R.id.locationTypeEditText)).setText("");
        update(app);
        assertEquals(app.getString(R.string.invalid_location_type), error(app, R.id.location_type_relative_layout));
        ((EditText) app.findViewById(R.id.locationTypeEditText)).setText("Home");
        EditText date = app.findViewById(R.id.delivery_date_edit_text);
        date.setText("");
        update(app);
        assertEquals(app.getString(R.string.invalid_delivery_date), error(app, R.id.delivery_date_text_input_layout));

        // One day past the first search, so the new count line can be told from the old one.
        Calendar later = deliveryDay();
        later.add(Calendar.DATE, 1);
        // A touch-down on the date field opens its picker.
        date.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        pickDay(later);
        update(app);
        idleUntil(() -> countLine(app).contains(" for 10001 on " + format(later, "MMM dd, yyyy") + " Edit"));
        awaitList(app);
        // The new zip is also stored as the searched one.
        assertEquals("10001", SharedPrefs.getStringPref("searched_zip_code"));
    }

    @Test
    public void emptyListOffersToChangeTheDeliveryDetails() throws Exception {
        FragmentActivity app = launchApp();
        findGifts(app, "96813", deliveryDay(), null); // Honolulu, where gift boxes are not sent
        // Back on the search screen, the Tulips tile lists tulips for 96813, which gives none.
        app.onBackPressed();
        idleUntil(() -> currentFragment(app) instanceof SearchFragment);
        tap(app.findViewById(R.id.recycler_view_featured_tile), "Tulips");
        awaitList(app);
        assertTrue(visibleTexts(app.findViewById(R.id.noProductsFoundLinearView)).containsAll(Arrays.asList(
                app.getString(R.string.explore_more), app.getString(R.string.change_del_date))));

        // The empty list's change-date link opens the same panel, still set to 96813.
        app.findViewById(R.id.changeDelDateView).performClick();
        EditText zip = app.findViewById(R.id.zipCodeEditText);
        assertEquals("96813", zip.getText().toString());
        zip.setText("94105");
        update(app);
        // With 94105 the three tulip products return.
        idleUntil(() -> countLine(app).equals("3 results for Tulips"));
        assertEquals(Arrays.asList("Sunshine Tulips", "Purple Tulip Bunch", "Red Tulips and Roses"), names(app));
    }

    /**
     * Opens the Roses tile from home and waits for its four results.
     */
    private FragmentActivity openRoses() throws Exception {
        FragmentActivity app = launchApp();
        tap(app.findViewById(R.id.recycler_view_featured_tile), "Roses");
        awaitList(app);
        return app;
    }

    /**
     * Opens the sort menu, picks the given option and waits for the reordered list.
     */
    private static void sort(FragmentActivity app, int option) throws Exception {
        app.findViewById(R.id.sortBy).performClick();
        app.findViewById(option).performClick();
        awaitList(app);
    }

    /**
     * Presses the panel's Update and runs the looper once, without waiting for any answer.
     */
    private static void update(FragmentActivity app) throws Exception {
        app.findViewById(R.id.modify_button).performClick();
        idleFor(0);
    }
}
