/*
 * Tests the home screen's quick gift finder and a featured tile, and holds static helpers that
 * other screen tests call. The helpers pick drop-down rows, set the date picker, tap by text and
 * read the product list. The finder flow fills the zip, picks a location and a day, optionally
 * picks an occasion, taps View gifts, then waits in awaitList until the list settles. The very
 * tall screen qualifier matters because names() reads only the list's laid-out children.
 */
package com.pelvobex.lib.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvobex.android.proflowers.AppTestCase;
import com.pelvobex.android.proflowers.R;
import com.pelvobex.lib.util.android.SharedPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/** Home: the quick gift finder and a featured tile; GiftProductDetailFragmentTest opens a featured product. */
@Config(qualifiers = "w360dp-h4000dp") // tall enough for every row of a list to be laid out
public class SearchFragmentTest extends AppTestCase {

    /**
     * The same zip and day with two occasions give two different product sets. Sets are compared,
     * so the order of the list is not checked.
     */
    @Test
    public void quickGiftFinderListsTheOccasionsGiftsForTheZipAndDay() throws Exception {
        FragmentActivity app = launchApp();
        Calendar day = deliveryDay();
        findGifts(app, "94105", day, "Sympathy");

        assertEquals("5 results for 94105 on " + format(day, "MMM dd, yyyy") + " Edit", countLine(app));
        assertEquals(new HashSet<>(Arrays.asList("Blue Hydrangea Arrangement", "Peaceful Standing Spray",
                "Pink Orchid Plant", "Peace Lily", "Gourmet Gift Basket")), new HashSet<>(names(app)));
        // Choosing Home in the finder is stored under the searched location tag as residence.
        assertEquals("residence", SharedPrefs.getStringPref("searched_location_tag"));

        // Back returns to home, and waiting for the featured products row makes sure home is shown
        // before the finder is filled again.
        app.onBackPressed();
        idleUntil(() -> app.findViewById(R.id.rl_featured_products).isShown());
        findGifts(app, "94105", day, "Birthday");
        assertEquals(new HashSet<>(Arrays.asList("Pink Rose Bouquet", "Sunshine Tulips", "Lavender Dreams Bouquet",
                "Orange Sunflower Mix", "Golden Celebration Bouquet", "Chocolate Dipped Strawberries")), new HashSet<>(names(app)));
    }

    @Test
    public void quickGiftFinderChecksItsFieldsAndTheZipWithTheServer() throws Exception {
        FragmentActivity app = launchApp();
        app.findViewById(R.id.viewGiftButton).performClick();
        // With nothing filled in, the zip, location and delivery date are all flagged at once.
        assertEquals(app.getString(R.string.invalid_zip_code), error(app, R.id.zip_code_text_input));
        assertEquals(app.getString(R.string.invalid_location_type), error(app, R.id.locationTypeTextInput));
        assertEquals(app.getString(R.string.invalid_delivery_date), error(app, R.id.delivery_date_text_input_layout));

        // A three-digit zip is refused before the server is asked, while location and day now
        // pass.
        fillFinder(app, "941", deliveryDay(), null);
        app.findViewById(R.id.viewGiftButton).performClick();
        assertEquals(app.getString(R.string.invalid_zip_code), error(app, R.id.zip_code_text_input));
        assertNull(error(app, R.id.locationTypeTextInput));
        assertNull(error(app, R.id.delivery_date_text_input_layout));

        ((EditText) app.findViewById(R.id.zip_code)).setText("99999"); // a zip the server doesn't know
        app.findViewById(R.id.viewGiftButton).performClick();
        // The server's answer comes later, so the test idles until the error appears; the screen
        // must stay on the finder.
        idleUntil(() -> app.getString(R.string.zip_code_does_not_exist).equals(error(app, R.id.zip_code_text_input)));
        assertTrue(currentFragment(app) instanceof SearchFragment);
    }

    @Test
    public void featuredTileListsItsCategory() throws Exception {
        FragmentActivity app = launchApp();
        tap(app.findViewById(R.id.recycler_view_featured_tile), "Roses");
        awaitList(app);

        assertEquals("4 results for Roses", countLine(app));
        assertEquals(Arrays.asList("Two Dozen Red Roses", "Pink Rose Bouquet", "Peach Garden Roses",
                "Red Tulips and Roses"), names(app));
    }

    // ---- steps shared with the tests of the other screens

    /** A day gifts of every channel can reach: from the day after tomorrow, no Sunday or holiday. */
    static Calendar deliveryDay() {
        // Starts two days ahead, then moves forward a day at a time while the day is a Sunday or
        // one of the two month-day values in the pattern. For example, a Sunday becomes Monday,
        // and that Monday is skipped too if it matches the pattern.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || format(day, "MM-dd").matches("12-25|01-01")) {
            day.add(Calendar.DATE, 1);
        }
        return day;
    }

    static String format(Calendar day, String pattern) {
        // Locale.US keeps month names and digits in English whatever the default locale is.
        return new SimpleDateFormat(pattern, Locale.US).format(day.getTime());
    }

    /** Fills the finder on Home as a user does (location "Home"), taps View gifts and waits for the list. */
    static void findGifts(FragmentActivity app, String zip, Calendar day, String occasion) throws Exception {
        fillFinder(app, zip, day, occasion);
        app.findViewById(R.id.viewGiftButton).performClick();
        awaitList(app);
    }

    static void fillFinder(FragmentActivity app, String zip, Calendar day, String occasion) throws Exception {
        ((EditText) app.findViewById(R.id.zip_code)).setText(zip);
        // Each pick reads the latest popup or dialog, so every pick must come right after the
        // click that opens it. A null occasion leaves that field untouched.
        app.findViewById(R.id.dropdownButton).performClick();
        pick("Home");
        app.findViewById(R.id.datePickerImageView).performClick();
        pickDay(day);
        if (occasion != null) {
            app.findViewById(R.id.occasionDropdownButton).performClick();
            pick(occasion);
        }
    }

    /** Picks the row with the label in the drop-down list last opened. */
    static void pick(String label) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's content view is cast to ListView, so the drop-down must hold a bare list.
        ListView list = (ListView) popup.getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built from the adapter rather than read from the laid-out list, so rows out
            // of view are found too. Each row must itself be a TextView.
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row).getText().toString().equals(label)) {
                // The position is passed as both position and id.
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Sets the day in the date picker last opened and confirms it. */
    static void pickDay(Calendar day) throws Exception {
        // The latest dialog must be a DatePickerDialog. Calendar and updateDate both count months
        // from zero, so the month passes through unchanged.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
    }

    /** Taps the view showing the text (or the first of its parents that takes taps). */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        // Climbs parents until one has a click listener, so a label inside a clickable row taps
        // the row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // Depth-first search. A visible TextView with exactly this text is returned before its
        // children are searched, and the loop stops at the first child subtree that yields a
        // match.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            return view;
        }
        View found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /** Waits until a product list shows its products, or that there are none, with no loading left. */
    public static void awaitList(final FragmentActivity app) throws Exception {
        // Waits for three things: the list fragment is on top, no progress dialog fragment is
        // attached under its class-name tag, and either the count line has text or the
        // empty-results view is shown.
        idleUntil(() -> currentFragment(app) instanceof GiftProductListFragment
                && app.getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.class.getName()) == null
                && (countLine(app).length() > 0 || app.findViewById(R.id.noProductsFoundLinearView).isShown()));
    }

    public static String countLine(FragmentActivity app) {
        return ((TextView) app.findViewById(R.id.productsCount)).getText().toString();
    }

    /** The product names the list shows, in order. */
    public static List<String> names(FragmentActivity app) {
        List<String> names = new ArrayList<>();
        // Only rows the list has laid out are children, which is why the class asks for a very
        // tall screen.
        ViewGroup list = app.findViewById(R.id.ListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.product_name)).getText().toString());
        }
        return names;
    }

    static String error(FragmentActivity app, int inputLayout) {
        CharSequence error = ((TextInputLayout) app.findViewById(inputLayout)).getError();
        // Returns null when the layout shows no error, so callers can assert that a field passed.
        return error == null ? null : error.toString();
    }
}
