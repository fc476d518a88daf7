/*
 * Tests paying for the order on the checkout screen, each starting from openCheckout. A guest
 * enters an e-mail and then a new card, while a signed-in user picks a card stored on the server
 * beforehand. Bad input is checked at three levels: the card row, the card form's own fields, and
 * the check made when the card is submitted. After each flow card() reads the payment the server
 * recorded on the cart, so what the screen says is matched against what was stored.
 */
package com.pelvobex.lib.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.pelvobex.android.proflowers.R;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.util.android.SharedPrefs;

import org.junit.Test;

/** The card that pays for the order, new for a guest or saved for a signed-in user. */
public class PaymentCheckoutTest extends CheckoutFlow {

    @Test
    public void guestPaysWithANewCard() throws Exception {
        openCheckout();
        type(R.id.guestEmailId, "ada@example.com");
        click(R.id.rl_credit_card);
        waitFor(AddNewCardFragment.class);
        fillCard("4111 1111 1111 1111", "12/29", "123");
        waitFor(GiftQuickCheckoutFragment.class);
        // Once the form closes, the checkout shows the new card by its last four digits.
        idleUntil(() -> texts().contains("ending in 1111"));
        JsonObject card = card();
        assertEquals("1111", card.get("cardNumber").getAsString()); // kept masked
        assertEquals("visa", card.get("cardType").getAsString());
        // The stored billing e-mail is the guest address typed on the checkout, not a field of the
        // card form.
        assertEquals("ada@example.com", card.getAsJsonObject("billTo").get("email").getAsString());
    }

    @Test
    public void cardChecks() throws Exception {
        openCheckout();
        // Without an e-mail, the card row shows the e-mail error and the checkout stays in front.
        click(R.id.rl_credit_card); // no e-mail yet
        idleUntil(() -> texts().contains(activity.getString(R.string.email_error)));
        assertTrue(currentFragment(activity) instanceof GiftQuickCheckoutFragment);

        type(R.id.guestEmailId, "ada@example.com");
        click(R.id.rl_credit_card);
        waitFor(AddNewCardFragment.class);
        // Confirming an empty form puts an error on every required field at once, not only on the
        // first.
        click(R.id.confirmCardDetailsBtn);
        assertEquals(activity.getString(R.string.invalid_card_no), error(R.id.cardNumberInputLayout));
        assertEquals(activity.getString(R.string.invalid_cvc), error(R.id.cvvInputLayout));
        assertEquals(activity.getString(R.string.invalid_expiry), error(R.id.expireDateInputLayout));
        assertEquals(activity.getString(R.string.invalid_first_name), error(R.id.firstNameTextInput));
        assertEquals(activity.getString(R.string.invalid_city), error(R.id.cityViewTextInput));
        assertEquals(activity.getString(R.string.invalid_zip_code), error(R.id.zipCodeTextInput));
        assertEquals(activity.getString(R.string.invalid_phone), error(R.id.del_phone_no_text_input));

        // A short number, a one-digit month and a two-digit CVC each still fail their own field
        // check.
        fillCard("4111 1111 1111", "1/29", "12");
        assertEquals(activity.getString(R.string.invalid_card_no), error(R.id.cardNumberInputLayout));
        assertEquals(activity.getString(R.string.invalid_cvc), error(R.id.cvvInputLayout));
        assertEquals(activity.getString(R.string.invalid_expiry), error(R.id.expireDateInputLayout));

        fillCard("4111 1111 1111 1112", "12/29", "123"); // a Visa number that fails the check digit
        // A number that passes the form checks but is refused on submission raises a dialog, and
        // the form stays open with no card on the cart.
        idleUntil(() -> dialogTexts().contains(activity.getString(R.string.invalid_card_details)));
        closeDialog();
        assertTrue(currentFragment(activity) instanceof AddNewCardFragment);
        assertTrue(card() == null);
    }

    @Test
    public void signedInUserPaysWithASavedCard() throws Exception {
        signIn();
        // The card is stored for the user before the checkout opens, so the saved-card list offers
        // one card ending in 4444.
        server("POST", "/pci-token/proflowers/customers/" + Session.getUser().getCustomerId() + "/creditCards",
                "{'cardNumber':'5555555555554444','expirationMonth':'11','expirationYear':'2030','cvvNumber':'123',"
                        + "'cardType':'MASTERCARD','billingAddress':{'firstName':'Dana','lastName':'Rivera','address1':'1 Main St',"
                        + "'city':'San Francisco','state':'CA','zipCode':'94105','country':'US','phoneNumber':'(415) 555-0000'}}");
        openCheckout();
        // The card row goes on only once the checkout has stored the customer's e-mail, on a refresh of its list.
        idleUntil(() -> SharedPrefs.getStringPref(SharedPrefs.USER_EMAIL_ID) != null);
        click(R.id.rl_credit_card);
        waitFor(GiftSavedCardListFragment.class);
        assertTrue(texts().contains("4444"));
        click(R.id.saved_card_radio_button);
        click(R.id.continue_card_button);
        waitFor(GiftQuickCheckoutFragment.class);
        idleUntil(() -> texts().contains("ending in 4444"));
        assertEquals("4444", card().get("cardNumber").getAsString());
        // The billing name recorded for the order comes from the saved card's billing address.
        assertEquals("Rivera", card().getAsJsonObject("billTo").get("lastName").getAsString());
    }

    /** The card the server recorded on the cart, or null. */
    private JsonObject card() throws Exception {
        // Follows the cart JSON to the first payment entry and returns its creditCard object.
        return serverCart().getAsJsonObject().getAsJsonArray("payment").get(0).getAsJsonObject().getAsJsonObject("creditCard");
    }
}
