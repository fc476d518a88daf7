/*
 * Tests the last step of checkout: placing the order, the checks that run before it, an item
 * selling out, and finding the order afterwards in history. Each test starts from helpers that
 * bring the cart and checkout to the needed point, then compares the screens with the cart the
 * server holds, whose status goes from open to submitted only when an order goes through. soldOut
 * changes the server's catalog through reflection, so a product can become unavailable after it is
 * already in the cart.
 */
package com.pelvobex.lib.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelvobex.android.proflowers.R;
import com.pelvobex.android.proflowers.models.ProflowersNavItem;
import com.pelvobex.lib.util.android.SharedPrefs;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Placing the order, its confirmation, and order history and details. */
public class PlaceOrderTest extends CheckoutFlow {

    @Test
    public void guestPlacesTheOrderAndSeesTheConfirmation() throws Exception {
        guestCheckoutReady();
        // The cart is read before the order is placed, so its number, item id and total can be
        // compared with the confirmation screen.
        JsonObject cart = serverCart().getAsJsonObject();
        click(R.id.placeOrderTextView);
        waitFor(GiftOrderConfirmationFragment.class);
        idleUntil(() -> texts().contains("Order Number: " + cart.get("orderNumber").getAsString()));
        assertTrue(texts().contains("ada@example.com"));
        assertTrue(texts().contains("ITEM 1 #" + cart.getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsString()));
        assertTrue(texts().contains("100 Market St San Francisco, CA 94105"));
        assertTrue(texts().contains("ending in 1111"));
        // The total appears with two decimals, so 84.5 would read $84.50.
        assertTrue(texts().contains(String.format("$%.2f", cart.get("totalAmount").getAsDouble())));
        assertEquals("submitted", serverCart().getAsJsonObject().get("status").getAsString());
        // A submitted order clears the stored cart id.
        assertNull(SharedPrefs.getCartId());
    }

    /** E-mail, then recipients, then a greeting card's message, then the card: one error at a time. */
    @Test
    public void placeOrderChecksInOrder() throws Exception {
        // Each tap on Place Order shows only the first failing check, so each step also asserts
        // that the next message is still absent.
        openCheckout(true);
        click(R.id.placeOrderTextView);
        assertTrue(texts().contains(activity.getString(R.string.email_error)));
        assertFalse(texts().contains("Please add a delivery address."));

        type(R.id.guestEmailId, "ada@example.com");
        click(R.id.placeOrderTextView);
        assertTrue(texts().contains("Please add a delivery address."));
        assertFalse(texts().contains("Please add a payment method."));

        click(R.id.addAddressButton);
        waitFor(GiftAddAddressFragment.class);
        type(R.id.input_gift_message_edit_text, "No message");
        fillRecipient("100 Market St", "San Francisco");
        waitFor(GiftQuickCheckoutFragment.class);
        idleUntil(() -> texts().contains("Ada Lovelace"));
        click(R.id.placeOrderTextView);
        assertTrue(screen().findViewById(R.id.tv_gift_message_error).isShown());
        assertFalse(texts().contains("Please add a payment method."));

        click(R.id.editAddress);
        waitFor(GiftAddAddressFragment.class);
        type(R.id.input_gift_message_edit_text, "Happy birthday");
        click(R.id.addAddressContinueView);
        waitFor(GiftQuickCheckoutFragment.class);
        idleUntil(() -> texts().contains("Happy birthday"));
        click(R.id.placeOrderTextView);
        assertTrue(texts().contains("Please add a payment method."));
        // The order is still open because the payment check failed.
        assertEquals("open", serverCart().getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void itemsUnavailableWhenTheOrderIsSubmitted() throws Exception {
        guestCheckoutReady();
        // The product sells out after the checkout is ready, so only the submission can notice it.
        soldOut("F1004");
        click(R.id.placeOrderTextView);
        idleUntil(() -> dialogTexts().contains("Some items can't be delivered as chosen; remove them to continue"));
        idleUntil(() -> texts().contains(activity.getString(R.string.product_not_available))); // on the item
        closeDialog();

        // The second attempt is refused with a different message, and the order stays open.
        click(R.id.placeOrderTextView);
        assertTrue(dialogTexts().contains(activity.getString(R.string.cart_items_not_available)));
        closeDialog();
        assertEquals("open", serverCart().getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void signedInUserSeesTheOrderInHistoryAndItsDetails() throws Exception {
        signIn();
        openCheckout();
        addRecipientAndCard(); // an empty address book opens the form, and with no saved cards a new one
        String orderNumber = serverCart().getAsJsonObject().get("orderNumber").getAsString();
        click(R.id.placeOrderTextView);
        waitFor(GiftOrderConfirmationFragment.class);

        ListView drawer = activity.findViewById(R.id.drawer_list);
        // Each drawer row whose item is the order-history entry, compared by reference, is clicked
        // through the list view the way a user tap would be.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (drawer.getAdapter().getItem(i) == ProflowersNavItem.ORDER_HISTORY) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            }
        }
        waitFor(GiftOrderHistoryFragment.class);
        idleUntil(() -> texts().contains("ORDER #" + orderNumber));
        // A freshly placed order is listed as Processing.
        assertTrue(texts().contains("Processing"));
        assertTrue(texts().contains(PRODUCT));
        click(R.id.viewDetailOrderHistoryView);
        waitFor(GiftOrderHistoryDetailFragment.class);
        idleUntil(() -> shows("Order #" + orderNumber) && shows("Ada Lovelace"));
    }

    /** The product sells out on the server after it went into the cart. */
    private void soldOut(String productId) throws Exception {
        // getDeclaredField and getDeclaredMethod find only members declared on that exact class,
        // and setAccessible lets the private field be read and the private method be called.
        Field catalogField = mServer.getClass().getDeclaredField("catalog");
        catalogField.setAccessible(true);
        Object catalog = catalogField.get(mServer);
        Method variation = catalog.getClass().getDeclaredMethod("variation", String.class);
        variation.setAccessible(true);
        ((JsonObject) variation.invoke(catalog, productId)).addProperty("soldOut", true);
    }
}
