/*
 * Builds the recipient form straight into the activity's container with a one-item cart parsed
 * from JSON, skipping the steps before checkout, then feeds the gift message field several
 * messages and reads back how the form rewrote each one and whether its too-long error is shown.
 */
package com.pelvobex.lib.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvobex.android.proflowers.AppTestCase;
import com.pelvobex.android.proflowers.R;
import com.pelvobex.android.proflowers.ui.fragments.ProflowersAddAddressFragment;
import com.pelvobex.lib.network.model.response.viewcartresponses.ViewCartResponse;

import org.junit.Test;

/**
 * The recipient form of checkout lays the gift message out in the lines of the printed card
 * when the message field loses focus, and refuses a message of more lines than the card holds.
 */
public class GiftMessageLimitTest extends AppTestCase {

    @Test
    public void theGiftMessageIsWrappedToCardLinesAndLimitedToSixOfThem() throws Exception {
        FragmentActivity activity = launchApp();
        // The least cart the form is given here: one florist item to a residence in 78701, with an
        // empty accessories list.
        ViewCartResponse cart = new Gson().fromJson("{\"items\":[{\"deliveryOptions\":{\"channel\":\"florist\","
                + "\"deliveryLocationType\":\"Residence\",\"zipCode\":\"78701\"},\"accessories\":[]}]}", ViewCartResponse.class);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container,
                ProflowersAddAddressFragment.newInstance(0, cart, "check_out", null)).addToBackStack(null).commit();
        // Runs the commit now, so the form's view exists for the next line.
        activity.getSupportFragmentManager().executePendingTransactions();
        View form = currentFragment(activity).getView();

        // Example: "Happy birthday Sam! Wishing you a year" is 38 characters and adding " full"
        // would make 43, so the line breaks there; the blank line and the sign-off are kept as
        // typed.
        assertEquals("Happy birthday Sam! Wishing you a year\nfull of flowers, sunshine and cake.\n\nLove, Dana",
                messageAfterLeavingIt(form, "Happy birthday Sam! Wishing you a year full of flowers, sunshine and cake.\n\nLove, Dana"));
        assertEquals(View.GONE, form.findViewById(R.id.giftMessageErrorText).getVisibility());
        // A word longer than a line is cut: the address is split after its first 40 characters.
        assertEquals("https://example.com/a-very-long-address-\nfor-the-party",
                messageAfterLeavingIt(form, "https://example.com/a-very-long-address-for-the-party"));

        // Exactly six lines fit, so the error stays hidden.
        messageAfterLeavingIt(form, "one\ntwo\nthree\nfour\nfive\nsix");
        assertEquals(View.GONE, form.findViewById(R.id.giftMessageErrorText).getVisibility());
        // Four short lines plus one long sentence that wraps onto several more go past six, so the
        // error shows.
        messageAfterLeavingIt(form, "one\ntwo\nthree\nfour\nRoses are red, violets are blue, sugar is sweet,"
                + " and so are you. Happy birthday!");
        assertEquals(View.VISIBLE, form.findViewById(R.id.giftMessageErrorText).getVisibility());
        assertEquals("Your gift message is too long. Please shorten it.",
                ((TextView) form.findViewById(R.id.giftMessageErrorText)).getText().toString());
    }

    /**
     * Losing focus is what rewrites and checks the message, so the field is focused, filled, and
     * then left for the zip field before its text is read back.
     */
    private static String messageAfterLeavingIt(View form, String message) {
        EditText messageView = (EditText) form.findViewById(R.id.input_gift_message_edit_text);
        messageView.requestFocus();
        messageView.setText(message);
        form.findViewById(R.id.zip_code_view).requestFocus();
        return messageView.getText().toString();
    }
}
