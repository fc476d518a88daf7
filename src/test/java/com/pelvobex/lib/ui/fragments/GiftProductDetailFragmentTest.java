/*
 * Reaches a product page from the featured row or from a list, checks what it shows, chooses a
 * variant and a vase, and adds the product to the cart, reading the server's cart through
 * CartTestCase to see what went in. Item numbers and picture paths show which variant and vase are
 * chosen: F1001 becomes F1001D for Deluxe, and vase V02 appears in the path. The delivery set on
 * the page decides whether a product can be added, and a variant change is checked again against
 * it. images() reads the page's private picture list by reflection.
 */
package com.pelvobex.lib.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelvobex.android.proflowers.R;
import com.pelvobex.lib.util.android.SharedPrefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** A featured product and its details, its variant and vase, and add to cart. */
public class GiftProductDetailFragmentTest extends CartTestCase {

    @Test
    public void featuredProductShowsItsDetailsAndAsksForTheDeliveryOnAddToCart() throws Exception {
        // Set on the field that images() reads from.
        activity = launchApp();
        tapRow(R.id.recycler_view_featured_products, "Two Dozen Red Roses", R.id.product_item);
        waitForText("#F1001");
        waitForText("HAND DELIVERY"); // the evergreen sections come from a call of their own

        List<String> texts = texts();
        // The whole screen text is the failure message, so a miss shows what was there instead.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Two Dozen Red Roses", "Standard", "$49.99",
                "$59.99", "Deluxe", "$69.99", "Clear Glass Vase", "$9.99", "Ruby Red Vase", "$14.99",
                "Hand-Delivered by a Local Florist", "FRESH FROM THE FARM", "HANDCRAFTED", "HAND DELIVERY",
                "Enter a delivery location and date")));
        assertFalse("the sold-out variant is left out", texts.contains("Premium"));
        // The default vase's picture with the flowers, then the product's other picture, with a dot each.
        assertEquals(2, ((ViewPager) find(R.id.view_pager_product_images)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) find(R.id.ll_view_pager_indicator)).getChildCount());
        // V01 is the vase chosen by default; the vase tests below build on that.
        assertTrue(images().get(0).contains("/images/F1001/V01"));

        // No delivery date yet: add to cart opens the delivery panel instead of calling the cart.
        find(R.id.add_to_cart_layout).performClick();
        // Gives the looper 300 ms before the panel's visibility is checked.
        idleFor(300);
        assertTrue(find(R.id.modifyDeliveryLayout).isShown());
        assertFalse(find(R.id.add_to_cart_layout).isShown());
        assertNull(SharedPrefs.getCartId());
    }

    @Test
    public void productOfAListGoesIntoTheCartWithTheChosenVariantAndVase() throws Exception {
        openFromList("Two Dozen Red Roses");
        // openFromList searched with today as the delivery day, so the delivery line names today's
        // date in this format.
        assertTrue(texts().contains("Home in 94105 on " + today("E, MMM dd, yyyy")));

        tapRow(R.id.variantsListView, "Deluxe", R.id.variationLayout);
        waitForText("#F1001D");
        tapRow(R.id.vaseListView, "Ruby Red Vase", R.id.vaseLayout);
        // The first picture follows both choices: variant F1001D with vase V02.
        assertTrue(images().get(0).contains("/images/F1001D/V02"));

        find(R.id.add_to_cart_layout).performClick();
        waitForText("Select Add-Ons");
        assertEquals("The gift was added to your cart.", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> "1".equals(badge()));
        JsonObject item = serverCart().getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("F1001D", item.get("productId").getAsString());
        assertEquals(today("yyyy-MM-dd"), item.getAsJsonObject("deliveryOptions").get("deliveryDate").getAsString());
        // Only the chosen Ruby Red Vase, V02, goes with the item, once.
        assertEquals("V02 x1", serverAddOns());
    }

    @Test
    public void aVaseTappedAgainIsDroppedUnlessTheProductIncludesIt() throws Exception {
        openFromList("Two Dozen Red Roses");
        // Clear Glass Vase is the default V01, so tapping it deselects it: the picture falls back
        // to the plain product image and the item goes in with no add-ons.
        tapRow(R.id.vaseListView, "Clear Glass Vase", R.id.vaseLayout);
        assertTrue(images().get(0).contains("/images/F1001.png"));
        find(R.id.add_to_cart_layout).performClick();
        waitForText("Select Add-Ons");
        assertEquals("", serverAddOns());

        // Two backs: from the add-ons screen to the product page, then to the list.
        activity.onBackPressed();
        activity.onBackPressed();
        waitForText("Gifts");
        tapRow(R.id.ListView, "Peach Garden Roses", R.id.product_item);
        waitForText("#F1005");
        // Peach Garden Roses includes its vase, so the same tap leaves V01 on its item.
        tapRow(R.id.vaseListView, "Clear Glass Vase", R.id.vaseLayout);
        find(R.id.add_to_cart_layout).performClick();
        idleUntil(() -> serverCart().getAsJsonArray("items").size() == 2);
        // Index 1, since the roses went into the cart first.
        JsonObject peach = serverCart().getAsJsonArray("items").get(1).getAsJsonObject();
        assertEquals("V01", peach.getAsJsonArray("accessories").get(0).getAsJsonObject().get("productId").getAsString());
    }

    @Test
    public void aVariantIsCheckedForTheDeliveryChangedOnThePage() throws Exception {
        search("99501");
        backToHome();
        // Shipped from the farm, so not to Anchorage, nor on the day of the order.
        tapRow(R.id.recycler_view_featured_products, "Sunshine Tulips", R.id.product_item);
        waitForText("Unavailable");

        find(R.id.modify).performClick();
        ((EditText) find(R.id.zipCodeEditText)).setText("94105");
        // A touch-down on the date field opens its picker; the event needs no real coordinates.
        find(R.id.delivery_date_edit_text).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        SearchFragmentTest.pickDay(SearchFragmentTest.deliveryDay());
        find(R.id.modify_button).performClick();
        waitForText("Add to Cart");

        // A new variant is checked again against the new delivery and stays orderable.
        tapRow(R.id.variantsListView, "30 Stems", R.id.variationLayout);
        waitForText("#F1003D");
        assertTrue(texts().contains("Add to Cart"));
    }

    /** The pictures the product page's pager shows, in order. */
    @SuppressWarnings("unchecked")
    private List<String> images() throws Exception {
        // Reads the private list by its name; renaming the field makes getDeclaredField throw
        // NoSuchFieldException.
        Field images = GiftProductDetailFragment.class.getDeclaredField("productImagesList");
        images.setAccessible(true);
        return (List<String>) images.get(currentFragment(activity));
    }
}
