package com.pelvobex.lib.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.pelvobex.android.proflowers.AppTestCase;
import com.pelvobex.android.proflowers.R;
import com.pelvobex.android.proflowers.ui.fragments.ProflowersAddNewCardFragment;
import com.pelvobex.lib.network.model.response.savedcardresponse.SavedCardResponse;

import org.junit.Test;

import java.util.ArrayList;

/**
 * The new-card form: the card number field tells the card type from the digits, which sets how
 * many digits complete the number and the security code; the billing zip and phone are checked
 * and the phone is written in one form.
 */
public class AddNewCardFieldChecksTest extends AppTestCase {

    @Test
    public void theCardTypeSetsTheDigitCountsAndTheBillingFieldsAreChecked() throws Exception {
        FragmentActivity activity = launchApp();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container,
                ProflowersAddNewCardFragment.newInstance(null, null, "saved_cards", new ArrayList<SavedCardResponse>(), true))
                .addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        View form = currentFragment(activity).getView();

        assertEquals("123", securityCodeKeptAfterCardNumber(form, "4111 1111 1111 1111"));
        assertEquals("1234", securityCodeKeptAfterCardNumber(form, "378282246310005"));
        assertEquals("123", securityCodeKeptAfterCardNumber(form, "30569309025904"));
        assertEquals("123", securityCodeKeptAfterCardNumber(form, "5555555555554444"));
        assertEquals("123", securityCodeKeptAfterCardNumber(form, "6011111111111117"));
        type(form, R.id.cardNumberView, "411111111111111");
        assertFalse("a visa number needs 16 digits", form.findViewById(R.id.expireDateView).isFocused());

        type(form, R.id.zip_code_view, "7870");
        assertEquals("Please enter a valid zip code.", error(form, R.id.zipCodeTextInput));
        type(form, R.id.zip_code_view, "12345-6789");
        assertEquals("Please enter a valid zip code.", error(form, R.id.zipCodeTextInput));
        type(form, R.id.delPhoneNoView, "512.555.0134");
        assertEquals("(512) 555-0134", text(form, R.id.delPhoneNoView));
        type(form, R.id.delPhoneNoView, "512555013");
        form.findViewById(R.id.confirmCardDetailsBtn).performClick();
        assertEquals("Please enter a valid card number.", error(form, R.id.cardNumberInputLayout));
        assertEquals("Please enter a valid phone number.", error(form, R.id.del_phone_no_text_input));
    }

    /**
     * Types the number, which once complete moves the form on to the expiry, then a five-digit
     * code; the form must take the number as one of a known type and keep the code it allows.
     */
    private static String securityCodeKeptAfterCardNumber(View form, String number) {
        type(form, R.id.cardNumberView, number);
        assertTrue(number + " is complete", form.findViewById(R.id.expireDateView).isFocused());
        type(form, R.id.cvvView, "12345");
        form.findViewById(R.id.confirmCardDetailsBtn).performClick();
        assertNull(number + " is of a known type", error(form, R.id.cardNumberInputLayout));
        return text(form, R.id.cvvView);
    }

    private static void type(View form, int field, String value) {
        EditText editText = (EditText) form.findViewById(field);
        editText.requestFocus();
        editText.setText(value);
    }

    private static String text(View form, int field) {
        return ((EditText) form.findViewById(field)).getText().toString();
    }

    private static String error(View form, int layout) {
        CharSequence error = ((TextInputLayout) form.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }
}
