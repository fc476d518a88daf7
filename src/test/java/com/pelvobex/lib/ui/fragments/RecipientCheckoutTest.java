/*
 * Drives the checkout's recipient screens on a Robolectric activity and checks two things: what
 * each screen shows, and what the cart on the server holds afterwards. Each test starts from the
 * add-address button and moves between screens by waiting for the expected fragment class.
 * recipient() reads the first cart item's shipping address back from the server cart. showWindow
 * gives the window visibility and focus so the address field's suggestion popup can appear, and
 * popupList reads that popup; the suggestion test pairs showWindow(true) with showWindow(false)
 * around the popup steps.
 */
package com.pelvobex.lib.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvobex.android.proflowers.R;
import com.pelvobex.lib.Session;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The recipient of a checkout item, added or edited by a guest or from the address book. */
public class RecipientCheckoutTest extends CheckoutFlow {

    /**
     * A guest adds a recipient, sees it summarised on quick checkout, then reopens it. The form
     * returns pre-filled, and a changed first name must reach the server cart.
     */
    @Test
    public void guestAddsThenEditsTheRecipient() throws Exception {
        openCheckout();
        click(R.id.addAddressButton);
        waitFor(GiftAddAddressFragment.class);
        assertTrue(texts().contains("Add Address"));
        fillRecipient("100 Market St", "San Francisco");
        waitFor(GiftQuickCheckoutFragment.class);
        // The summary can appear after the fragment itself is shown, so the test idles until the
        // name is there before it reads the other lines.
        idleUntil(() -> texts().contains("Ada Lovelace"));
        assertTrue(texts().contains("100 Market St, CA 94105, US"));
        // The city typed into the form must be in the server's cart, not only on the screen.
        assertEquals("San Francisco", recipient().getAsJsonObject("userAddress").get("city").getAsString());

        click(R.id.editAddress);
        waitFor(GiftAddAddressFragment.class);
        assertTrue(texts().contains("Edit Recipient"));
        assertEquals("100 Market St", text(R.id.address1View));
        type(R.id.first_name_for_address, "Grace");
        click(R.id.addAddressContinueView);
        waitFor(GiftQuickCheckoutFragment.class);
        idleUntil(() -> texts().contains("Grace Lovelace"));
        assertEquals("Grace", recipient().get("firstName").getAsString());
    }

    /** Line 1 picked from the lookup's suggestions, a wrong city, then the server's suggestion. */
    @Test
    public void addressSuggestionsWhenTheServerIsNotConfident() throws Exception {
        openCheckout();
        click(R.id.addAddressButton);
        waitFor(GiftAddAddressFragment.class);
        showWindow(true);
        screen().findViewById(R.id.address1View).requestFocus();
        type(R.id.address1View, "1 Ma");
        // popupList() is null until a list popup has been shown, so it is checked for null before
        // its two rows are counted.
        idleUntil(() -> popupList() != null && popupList().getChildCount() == 2);
        assertEquals("1 Market St, San Francisco, CA 94105, US", visibleTexts(popupList()).get(0));
        popupList().performItemClick(popupList().getChildAt(0), 0, 0);
        // Hidden again before the form is submitted, which ends the frames that showWindow(true)
        // keeps coming.
        showWindow(false);
        assertEquals("1 Market St", text(R.id.address1View));
        assertEquals("San Francisco", text(R.id.cityView));

        // A city that does not fit the street leads to the verification screen instead of back to
        // checkout.
        fillRecipient("1 Market St", "Frisco");
        waitFor(GiftAddressSuggestionFragment.class);
        assertTrue(texts().contains("Verify Address"));
        // Choosing the recommended address replaces the typed city, so the cart ends up with the
        // suggested one.
        click(R.id.recommendedAddressRadioButton);
        click(R.id.continue_address_suggestion_view);
        waitFor(GiftQuickCheckoutFragment.class);
        idleUntil(() -> texts().contains("Ada Lovelace"));
        assertEquals("San Francisco", recipient().getAsJsonObject("userAddress").get("city").getAsString());
    }

    /**
     * Submitting the empty form flags every required field at once. Later steps fix fields one by
     * one and check each rule that is left.
     */
    @Test
    public void recipientFormChecks() throws Exception {
        openCheckout(true);
        click(R.id.addAddressButton);
        waitFor(GiftAddAddressFragment.class);
        click(R.id.addAddressContinueView);
        assertEquals(string(R.string.invalid_first_name), error(R.id.firstNameTextInput));
        assertEquals(string(R.string.invalid_last_name), error(R.id.lastNameTextInput));
        assertEquals(string(R.string.invalid_address), error(R.id.address1ViewTextInput));
        assertEquals(string(R.string.invalid_city), error(R.id.cityViewTextInput));
        assertEquals(string(R.string.invalid_phone), error(R.id.del_phone_no_text_input));

        // A disallowed character keeps the first-name error even though the field now has text.
        type(R.id.first_name_for_address, "Ada!");
        assertEquals(string(R.string.invalid_first_name), error(R.id.firstNameTextInput));
        type(R.id.zip_code_view, "99999");
        // The zip is checked with the server and its answer arrives later, so the test idles until
        // the error text matches.
        idleUntil(() -> string(R.string.zip_code_does_not_exist).equals(error(R.id.zipCodeTextInput)));
        type(R.id.zip_code_view, "94105");

        // Choosing Business adds a company requirement that the filled form does not meet, so the
        // company error shows after submitting.
        pickLocation("Business");
        type(R.id.first_name_for_address, "Ada");
        fillRecipient("100 Market St", "San Francisco");
        assertEquals(string(R.string.invalid_company), error(R.id.company_name_view_text_input));
        pickLocation("Hospital"); // the item is delivered in a gift box
        // The location name is put into the message's format string in lowercase.
        assertEquals(String.format(string(R.string.drop_ship_delivery_not_available_for_location_type), "hospital"),
                error(R.id.locationTypeTextInput));
        pickLocation("Home");
        click(R.id.addAddressContinueView); // the item has a greeting card
        assertEquals(string(R.string.gift_message_required), text(R.id.giftMessageErrorText));
        // The seven NUL characters are each replaced by the 22-character line, giving a
        // 154-character message, which draws the exceeded error.
        type(R.id.input_gift_message_edit_text, new String(new char[7]).replace("\0", "Happy birthday to you\n"));
        click(R.id.addAddressContinueView);
        assertEquals(string(R.string.gift_message_exceeded), text(R.id.giftMessageErrorText));
        // With the message still too long, the form stays on screen.
        assertTrue(currentFragment(activity) instanceof GiftAddAddressFragment);
    }

    @Test
    public void signedInUserPicksFromTheAddressBook() throws Exception {
        signIn();
        // Seeds one saved address for the signed-in customer before checkout opens, so the add
        // button leads to the address book instead of the blank form.
        server("POST", "/profile/proflowers/customers/" + Session.getUser().getCustomerId() + "/addresses",
                "{'firstName':'Grace','lastName':'Hopper','address1':'1 Main St','city':'San Francisco','state':'CA',"
                        + "'zipCode':'94105','locationType':'Home','phones':[{'phoneNumber':'(415) 555-0000'}]}");
        openCheckout();
        click(R.id.addAddressButton);
        waitFor(AddressBookListFragment.class);
        assertTrue(texts().contains("Grace Hopper"));
        click(R.id.addressBookDataRadioButton);
        waitFor(GiftAddAddressFragment.class);
        assertEquals("Grace", text(R.id.first_name_for_address));
        assertEquals("(415) 555-0000", text(R.id.delPhoneNoView));
        click(R.id.addAddressContinueView);
        waitFor(GiftQuickCheckoutFragment.class);
        idleUntil(() -> texts().contains("Grace Hopper"));
        // The cart keeps the address book entry's id, not just a copy of its fields.
        assertEquals("AD1", recipient().get("profileAddressId").getAsString());
    }

    /**
     * The window shown and focused as on a device, which the address field's drop-down needs
     * (Robolectric leaves the window without both). Drawn frames keep coming while it is shown.
     */
    private void showWindow(boolean shown) throws Exception {
        Object root = activity.getWindow().getDecorView().getViewRootImpl();
        // dispatchAppVisibility is not public API, so it is called by reflection with its boolean
        // parameter type spelled out.
        ReflectionHelpers.callInstanceMethod(root, "dispatchAppVisibility", ClassParameter.from(boolean.class, shown));
        ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(shown);
        idleFor(0);
    }

    private JsonObject recipient() throws Exception {
        // Follows the path items, then the first item, then deliveryOptions, then shippingAddress.
        // An empty items array makes get(0) throw.
        return serverCart().getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject()
                .getAsJsonObject("deliveryOptions").getAsJsonObject("shippingAddress");
    }

    private String text(int id) {
        return ((TextView) screen().findViewById(id)).getText().toString();
    }

    private String string(int id) {
        return activity.getString(id);
    }

    private ListView popupList() {
        ListPopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        // Returns null when the application has not shown a list popup yet; otherwise the latest
        // popup's list, which may still have no rows.
        return popup == null ? null : popup.getListView();
    }

    /** The location type's drop-down, and a tap on one of its rows. */
    private void pickLocation(String type) throws Exception {
        click(R.id.location_type_drop_down_button);
        // The row is chosen from the most recent popup, so this must follow the click that opens
        // the drop-down.
        SearchFragmentTest.pick(type);
        idleFor(0);
    }
}
