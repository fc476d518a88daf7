/*
 * Drives the checkout screen end to end against the test server. Each test fills the cart through
 * inherited helpers, opens the checkout, acts on its views, and then checks both the text on
 * screen and the cart JSON the server reports. The money helper turns a server field into the same
 * dollar string the screen shows, so totals are compared with the server rather than with fixed
 * amounts. Toasts and alert dialogs are read through Robolectric shadows, which give only the
 * latest one, so each check comes straight after the action that raised it.
 */
package com.pelvobex.lib.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvobex.android.proflowers.R;
import com.pelvobex.lib.util.android.SharedPrefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

/** The cart and its checkout screen, the guest's e-mail, promo codes and removals. */
public class GiftQuickCheckoutFragmentTest extends CartTestCase {

    @Test
    public void cartIconOpensTheCheckoutWithTheTotalsTheServerComputed() throws Exception {
        activity = launchApp();
        find(R.id.cart_menu_items).performClick();
        // With nothing in the cart, the icon only raises a toast and leaves the search screen in
        // front.
        idleUntil(() -> "There are no items in your cart.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(currentFragment(activity) instanceof SearchFragment);

        addRosesToCart();
        backToHome();
        // Waiting for the badge to read "1" makes sure the add-to-cart call has finished before
        // the cart is opened.
        idleUntil(() -> "1".equals(badge()));
        find(R.id.cart_menu_items).performClick();
        waitForText("Place Order");
        // The delivery date is today's date in the screen's format, and $49.99 and $59.99 are the
        // sale and regular prices of the roses.
        assertTrue(texts().containsAll(Arrays.asList("Two Dozen Red Roses", today("EEEE, MMMM dd"), "$49.99", "$59.99",
                "Clear Glass Vase", "Qty: 1", "$9.99", "Add Address")));
        TextView listPrice = (TextView) find(R.id.tv_regular_price);
        // The regular price must carry the strike-through paint flag, and a zero result from the
        // mask would mean it is drawn plain.
        assertTrue((listPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        JsonObject cart = serverCart();
        assertEquals(money(cart, "subTotalAmount"), text(R.id.subtotal));
        // Besides matching the server, the subtotal is pinned: $49.99 for the roses plus $9.99 for
        // the vase gives $59.98.
        assertEquals("$59.98", text(R.id.subtotal));
        assertEquals(money(cart, "taxableFreightTotal"), text(R.id.delivery_fees));
        assertEquals(money(cart, "taxAmount"), text(R.id.taxView));
        assertEquals(money(cart, "totalAmount"), text(R.id.total_price));
        assertFalse(find(R.id.savingsView).isShown());
    }

    @Test
    public void guestEmailIsCheckedAsTypedAndBeforeTheCardOrTheOrder() throws Exception {
        addRosesToCart();
        checkout();
        EditText email = (EditText) find(R.id.guestEmailId);
        // Validation runs on each text change, so a partial address shows the error without any
        // button press.
        email.setText("dana@");
        assertEquals("Please enter a valid email address.", text(R.id.errorText));
        // The card row refuses to open while the address is invalid, and the pause lets any posted
        // navigation run before the test checks that the checkout is still in front.
        find(R.id.rl_credit_card).performClick();
        idleFor(300);
        assertTrue(currentFragment(activity) instanceof GiftQuickCheckoutFragment);

        email.setText("");
        // The error is hidden by hand first, so the next check proves that Place Order itself
        // shows it again with the empty-address message.
        find(R.id.errorText).setVisibility(View.GONE);
        find(R.id.placeOrderTextView).performClick();
        idleFor(300);
        assertTrue(find(R.id.errorText).isShown());
        assertEquals("Please enter your email address.", text(R.id.errorText));
        assertTrue(currentFragment(activity) instanceof GiftQuickCheckoutFragment);

        email.setText("guest@example.com");
        // A valid address clears the error and is written to shared preferences under
        // user_email_id.
        assertFalse(find(R.id.errorText).isShown());
        assertEquals("guest@example.com", SharedPrefs.getStringPref("user_email_id"));
        find(R.id.rl_credit_card).performClick();
        idleUntil(() -> currentFragment(activity) instanceof AddNewCardFragment);
    }

    @Test
    public void promoCodeIsCheckedByTheServerAndAValidOneLowersTheTotal() throws Exception {
        addRosesToCart();
        checkout();
        applyPromo("");
        assertEquals("Please enter a promo code.", text(R.id.promoErrorTextView));

        applyPromo("SPRING19");
        // A code the server refuses shows both an inline error and a dialog that names the code as
        // typed, and the unchanged subtotal shows that nothing was discounted.
        idleUntil(() -> text(R.id.promoErrorTextView).equals("This promo code is invalid or has expired."));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("Invalid or expired promo code SPRING19"));
        dialog.dismiss();
        assertEquals("$59.98", text(R.id.subtotal));

        applyPromo("save10");
        waitForText("Savings");
        // The code is typed in lower case, but the confirmation names it in upper case.
        assertTrue(texts().contains("SAVE10 has been applied to your order."));
        assertFalse(find(R.id.promoErrorTextView).isShown());
        JsonObject cart = serverCart();
        assertEquals("$6.00", text(R.id.savingsView));
        assertEquals(money(cart, "taxAmount"), text(R.id.taxView));
        assertEquals(money(cart, "totalAmount"), text(R.id.total_price));
    }

    @Test
    public void removingAnAddOnAndThenTheItemEmptiesTheCart() throws Exception {
        addRosesToCart();
        // Ticking this on the product page gives the item a second add-on besides the one
        // addRosesToCart adds.
        tick("Greeting Card", true);
        checkout();

        tapRow(R.id.recycler_view_product_add_ons, "Greeting Card", R.id.tv_add_on_remove);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("Are you sure you want to remove this add-on?"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !texts().contains("Greeting Card"));
        assertEquals("The add-on was removed from item ci1.", ShadowToast.getTextOfLatestToast());
        // Only the other add-on is left on the server, listed by its code and quantity.
        assertEquals("V01 x1", serverAddOns());

        find(R.id.remove_item_view).performClick();
        waitForText("Your cart is empty");
        assertEquals("Item ci1 was removed from your cart.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverCart().getAsJsonArray("items").size());

        // Back skips the add-ons screen of the item that is gone, to its product page.
        activity.onBackPressed();
        idleUntil(() -> currentFragment(activity) instanceof GiftProductDetailFragment);
        // Once the cart is empty, the badge is an empty string rather than "0".
        assertEquals("", badge());
        find(R.id.cart_menu_items).performClick();
        idleUntil(() -> "There are no items in your cart.".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void applyPromo(String code) throws Exception {
        ((EditText) find(R.id.promoEditTextView)).setText(code);
        find(R.id.applyPromoButton).performClick();
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /**
     * The format uses Locale.US so the decimal separator is a period whatever the default locale:
     * 59.98 becomes "$59.98" and 6 becomes "$6.00".
     */
    private static String money(JsonObject cart, String amount) {
        return String.format(Locale.US, "$%.2f", cart.get(amount).getAsDouble());
    }
}
