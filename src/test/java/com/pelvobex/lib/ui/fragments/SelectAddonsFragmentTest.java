package com.pelvobex.lib.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.pelvobex.android.proflowers.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Add-ons for a cart item: picked after add-to-cart, edited from the checkout. */
public class SelectAddonsFragmentTest extends CartTestCase {

    @Test
    public void pickedAddOnsAndTheCardOccasionGoIntoTheCartUpToTheCap() throws Exception {
        addRosesToCart();
        assertTrue(texts().contains("Skip"));
        tick("Greeting Card", true);
        Spinner occasions = addOnRow("Greeting Card").findViewById(R.id.spinner_greeting_card_occasion_types);
        occasions.setSelection(dropDownRow(occasions, "Love"));
        tick("Chocolate Truffles, 12 pieces", true);
        addOnRow("Chocolate Truffles, 12 pieces").findViewById(R.id.tv_increase_add_on_count).performClick();
        idleFor(100);
        tick("Dark Chocolate Bar", true);

        // The vase chosen on the product page takes one of the five places: 1 + 2 + 1 is the cap.
        assertTrue(texts().containsAll(Arrays.asList("You can add up to 4 add-ons per gift.", "Checkout")));
        assertFalse(addOnRow("Happy Birthday Balloon").findViewById(R.id.cb_select_add_on).isEnabled());
        addOnRow("Chocolate Truffles, 12 pieces").findViewById(R.id.tv_increase_add_on_count).performClick();
        idleFor(100);
        assertTrue(visibleTexts(addOnRow("Chocolate Truffles, 12 pieces")).contains("2"));

        checkout();
        assertEquals("The add-ons were added to your cart.", ShadowToast.getTextOfLatestToast());
        assertTrue(texts().containsAll(Arrays.asList("Occasion: Love", "Qty: 2 ($14.99/unit)")));
        assertEquals("CH01 x2, CH02 x1, GC03 x1 Love, V01 x1", serverAddOns());
    }

    @Test
    public void addOnsEditedFromTheCheckoutReplaceTheOnesInTheCart() throws Exception {
        addRosesToCart();
        tick("Chocolate Truffles, 12 pieces", true);
        checkout();
        idleFor(300); // the checkout's own reload of the cart

        // The item just added: back to its add-ons screen, which now updates the cart item.
        tapRow(R.id.checkout_recycler_view, "Two Dozen Red Roses", R.id.tv_add_more_gifts);
        waitForText("Update Gift");
        tick("Chocolate Truffles, 12 pieces", false);
        tick("Dark Chocolate Bar", true);
        checkout();
        assertTrue(texts().contains("Dark Chocolate Bar"));
        assertEquals("The add-ons were updated.", ShadowToast.getTextOfLatestToast());
        assertEquals("CH02 x1, V01 x1", serverAddOns());

        // An item of the cart opened from the cart icon: its add-ons come from the cart.
        backToHome();
        find(R.id.cart_menu_items).performClick();
        waitForText("Place Order");
        tapRow(R.id.checkout_recycler_view, "Two Dozen Red Roses", R.id.tv_add_more_gifts);
        waitForText("Update Gift");
        tick("Happy Birthday Balloon", true);
        checkout();
        assertTrue(texts().containsAll(Arrays.asList("Dark Chocolate Bar", "Happy Birthday Balloon")));
        assertEquals("BL01 x1, CH02 x1, V01 x1", serverAddOns());
    }

    @Test
    public void addOnsPickedFromTheCheckoutForAnItemWithOnlyItsVaseGoIntoTheCart() throws Exception {
        addRosesToCart();
        checkout(); // skipped: the item holds its vase alone, which the checkout doesn't offer to remove
        backToHome();
        find(R.id.cart_menu_items).performClick();
        waitForText("Place Order");
        tapRow(R.id.checkout_recycler_view, "Two Dozen Red Roses", R.id.tv_add_more_gifts);
        waitForText("Update Gift");
        tick("Dark Chocolate Bar", true);
        checkout();
        assertTrue(texts().contains("Dark Chocolate Bar"));
        assertEquals("CH02 x1, V01 x1", serverAddOns());
    }

    /** The position of the drop-down row that shows the text, as the user picks it. */
    private static int dropDownRow(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (visibleTexts(spinner.getAdapter().getDropDownView(i, null, spinner)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no drop-down row " + text);
    }
}
