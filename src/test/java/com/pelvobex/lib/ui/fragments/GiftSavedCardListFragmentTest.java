/*
 * Walks a signed-in user through the saved-card screens: the empty list, adding a card with its
 * billing address, editing its expiry and removing it. After each step cards() reads the list
 * straight from the server, so the screen and the stored data are checked against each other. The
 * steps share one activity and must run in this order, because editing and removing act on the
 * card that the add step stored.
 */
package com.pelvobex.lib.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.pelvobex.android.proflowers.R;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.ui.activities.AccountTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class GiftSavedCardListFragmentTest extends AccountTestCase {

    @Test
    public void addEditAndRemoveASavedCard() throws Exception {
        FragmentActivity main = launchApp();
        signIn(main);
        tapDrawerRow(main, "SAVED CARDS");
        assertEquals(Arrays.asList("No saved cards"), shown(main)); // the server's empty answer

        tapMenu(main, R.id.addNewCardMenu);
        type(main, R.id.cardNumberView, "4111111111111111");
        type(main, R.id.expireDateView, "1230");
        type(main, R.id.cvvView, "123");
        type(main, R.id.zip_code_view, "10001"); // the server's zip answer fills the state
        // The zip lookup fills the state later, so the test waits for it before filling the rest
        // of the address.
        idleUntil(() -> "New York".equals(((TextView) main.findViewById(R.id.stateEditText)).getText().toString()));
        type(main, R.id.first_name_for_address, "Dana");
        type(main, R.id.last_name_for_address, "Rivera");
        type(main, R.id.address1View, "1 Main St");
        type(main, R.id.cityView, "New York");
        type(main, R.id.delPhoneNoView, "2125550100");
        main.findViewById(R.id.confirmCardDetailsBtn).performClick();
        // The list shows only the last four digits of the saved number.
        idleUntil(() -> shown(main).equals(Arrays.asList("1111")));
        assertEquals("The card was saved.", ShadowToast.getTextOfLatestToast());
        // The four-digit expiry 1230 is stored on the server as month 12 and the full year 2030.
        assertTrue(cards().contains("\"expirationMonth\":\"12\",\"expirationYear\":\"2030\""));

        main.findViewById(R.id.card_edit_image_view).performClick();
        idleUntil(() -> main.findViewById(R.id.cardNumberView) != null);
        assertEquals("************1111", ((TextView) main.findViewById(R.id.cardNumberView)).getText().toString());
        ((TextView) main.findViewById(R.id.expireDateView)).setText("");
        type(main, R.id.expireDateView, "0731");
        main.findViewById(R.id.confirmCardDetailsBtn).performClick();
        idleUntil(() -> "The card was updated.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(cards().contains("\"expirationMonth\":\"07\",\"expirationYear\":\"2031\""));

        main.findViewById(R.id.card_edit_image_view).performClick();
        tapMenu(main, R.id.removeCardMenu);
        answerDialog();
        idleUntil(() -> shown(main).equals(Arrays.asList("No saved cards")));
        assertEquals("The card was removed.", ShadowToast.getTextOfLatestToast());
        // After the removal, the server answers the list request with a 404 status, and http puts
        // that status at the start of its string.
        assertTrue(cards().startsWith("404 "));
    }

    /**
     * Fetches the current user's cards from the server with the user's access token and returns
     * the response as a string.
     */
    private static String cards() throws Exception {
        return http("GET", "/pci-token/proflowers/customers/" + Session.getUser().getCustomerId() + "/creditCards", accessToken(), null);
    }
}
