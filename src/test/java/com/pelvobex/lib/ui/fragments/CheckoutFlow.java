package com.pelvobex.lib.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pelvobex.android.proflowers.AppTestCase;
import com.pelvobex.android.proflowers.R;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.util.android.SharedPrefs;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/**
 * Steps shared by the checkout tests: signing in as LoginFragment does, reaching checkout with a
 * product added from its details, filling the recipient and card forms, and reading the server.
 */
@Config(qualifiers = "w400dp-h3000dp") // tall enough for every row of the checkout list
abstract class CheckoutFlow extends AppTestCase {
    static final String PRODUCT = "Purple Tulip Bunch"; // drop-ship, one variant, no Sunday delivery
    FragmentActivity activity;
    String cartId;
    String cartToken;

    /** The calls LoginFragment makes: ApiClient.login (token, then profile), then Session.setUser. */
    void signIn() throws Exception {
        final User[] user = new User[1];
        ApiClient.login("dana@example.com", "Flowers@2024", "password", "").subscribe(signedIn -> user[0] = signedIn);
        idleUntil(() -> user[0] != null);
        Session.setUser(user[0]);
    }

    /**
     * From the app's start: the home gift finder (zip 94105, Home, a delivery day two or more days
     * ahead that is not a Sunday or a holiday), the product list, the product's details, Add to cart, and
     * Skip on the add-ons screen, which opens checkout.
     */
    void openCheckout() throws Exception {
        openCheckout(false);
    }

    /** As openCheckout, with the greeting card (its first occasion) picked on the add-ons screen. */
    void openCheckout(boolean greetingCard) throws Exception {
        activity = launchApp();
        type(R.id.zip_code, "94105");
        type(R.id.locationTypeEditText, "Home");
        click(R.id.datePickerImageView);
        SearchFragmentTest.pickDay(SearchFragmentTest.deliveryDay());
        click(R.id.viewGiftButton);
        idleUntil(() -> texts().contains(PRODUCT));
        RecyclerView list = screen().findViewById(R.id.ListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.product_name)).getText().toString().equals(PRODUCT)) {
                list.getChildAt(i).findViewById(R.id.product_item).performClick();
            }
        }
        waitFor(GiftProductDetailFragment.class);
        idleUntil(() -> texts().contains("$44.99"));
        click(R.id.add_to_cart_layout);
        waitFor(SelectAddonsFragment.class);
        if (greetingCard) {
            click(R.id.cb_select_add_on); // the first row, "Greeting Card"
        }
        click(R.id.ll_skip_add_ons);
        waitFor(GiftQuickCheckoutFragment.class);
        idleUntil(() -> texts().contains("Place Order"));
        cartId = SharedPrefs.getCartId(); // kept: the confirmation screen removes them
        cartToken = SharedPrefs.getCartTokenWithPrefixBearer();
    }

    /** The recipient form of a guest or a new address, filled and continued. */
    void fillRecipient(String address1, String city) throws Exception {
        type(R.id.first_name_for_address, "Ada");
        type(R.id.last_name_for_address, "Lovelace");
        type(R.id.address1View, address1);
        type(R.id.cityView, city);
        type(R.id.delPhoneNoView, "4155551234");
        idleUntil(() -> texts().contains("California"));
        click(R.id.addAddressContinueView);
    }

    /** The new-card form with a billing address in 94105, continued. */
    void fillCard(String number, String expiry, String cvv) throws Exception {
        type(R.id.cardNumberView, number);
        type(R.id.expireDateView, expiry);
        type(R.id.cvvView, cvv);
        type(R.id.first_name_for_address, "Ada");
        type(R.id.last_name_for_address, "Lovelace");
        type(R.id.address1View, "100 Market St");
        type(R.id.cityView, "San Francisco");
        type(R.id.zip_code_view, "94105");
        type(R.id.delPhoneNoView, "4155551234");
        idleUntil(() -> texts().contains("California"));
        click(R.id.confirmCardDetailsBtn);
    }

    /** A guest's checkout with a recipient and a card, ready to place the order. */
    void guestCheckoutReady() throws Exception {
        openCheckout();
        type(R.id.guestEmailId, "ada@example.com");
        addRecipientAndCard();
    }

    /** On the checkout: a new recipient (a guest's, or the first of an empty address book) and a new card. */
    void addRecipientAndCard() throws Exception {
        click(R.id.addAddressButton);
        waitFor(GiftAddAddressFragment.class);
        fillRecipient("100 Market St", "San Francisco");
        waitFor(GiftQuickCheckoutFragment.class);
        idleUntil(() -> texts().contains("Ada Lovelace"));
        click(R.id.rl_credit_card);
        waitFor(AddNewCardFragment.class);
        fillCard("4111111111111111", "12/29", "123");
        waitFor(GiftQuickCheckoutFragment.class);
        idleUntil(() -> texts().contains("ending in 1111"));
    }

    /** The texts of the dialog on screen, if one is showing. */
    List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? visibleTexts(dialog.getWindow().getDecorView()) : Collections.<String>emptyList();
    }

    /** OK on the dialog on screen. */
    void closeDialog() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
    }

    View screen() {
        return currentFragment(activity).getView();
    }

    List<String> texts() {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** Whether some text on the screen holds the given one. */
    boolean shows(String text) {
        return String.join("\n", texts()).contains(text);
    }

    void type(int id, String text) throws Exception {
        ((TextView) screen().findViewById(id)).setText(text);
        idleFor(0);
    }

    void click(int id) throws Exception {
        screen().findViewById(id).performClick();
        idleFor(0);
    }

    void waitFor(final Class<?> screen) throws Exception {
        idleUntil(() -> screen.isInstance(currentFragment(activity)) && currentFragment(activity).isResumed());
    }

    /** The error a field's TextInputLayout shows, or null. */
    String error(int inputLayoutId) {
        CharSequence error = ((TextInputLayout) screen().findViewById(inputLayoutId)).getError();
        return error == null ? null : error.toString();
    }

    /** The cart (or order) as the server gives it (GET carts/{cartId} with the cart token). */
    JsonElement serverCart() throws Exception {
        return server("GET", "/ordering/proflowers/api/carts/" + cartId, null);
    }

    /** A server call with the cart's token and, when signed in, the access token; the answer's body. */
    JsonElement server(String method, String path, String body) throws Exception {
        String accessToken = Session.getLoginDetails() == null ? null : Session.getLoginDetails().getAccessToken();
        return new JsonParser().parse(http(method, path, accessToken, body, "cartToken", cartToken).replaceFirst("^\\d+ ", ""));
    }
}
