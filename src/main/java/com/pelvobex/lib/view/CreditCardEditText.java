package com.pelvobex.lib.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pelvobex.lib.constants.Constants;

/**
 * Card number field that tells the card type from the digits typed so far. A type set through
 * setDefaultCardType, as for a masked saved number, wins until it is cleared with null or "".
 * The view tag is left to the caller.
 */
public class CreditCardEditText extends AppCompatEditText {

    private String mDefaultCardType;

    public CreditCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultCardType(String cardType) {
        mDefaultCardType = TextUtils.isEmpty(cardType) ? null : cardType.toLowerCase();
    }

    /**
     * Lower-case type such as "visa" or "americanexpress", or "" while no type is known.
     */
    public String getTypeOfCard() {
        if (mDefaultCardType != null) {
            return mDefaultCardType;
        }
        String digits = getDigits();
        if (digits.matches(Constants.REGEX_VISA_CARD)) {
            return Constants.CARD_TYPE_VISA;
        } else if (digits.matches(Constants.REGEX_MASTER)) {
            return Constants.CARD_TYPE_MASTER;
        } else if (digits.matches(Constants.REGEX_AMERICAN_EXPRESS)) {
            return Constants.CARD_TYPE_AMERICAN_EXPRESS;
        } else if (digits.matches(Constants.REGEX_DISCOVER)) {
            return Constants.CARD_TYPE_DISCOVER;
        } else if (digits.matches(Constants.REGEX_DINERS_CLUB)) {
            return Constants.CARD_TYPE_DINERS;
        }
        return "";
    }

    public boolean isAmericanExpressCard() {
        return Constants.CARD_TYPE_AMERICAN_EXPRESS.equals(getTypeOfCard());
    }

    public int getNoOfDigitsForCard() {
        String type = getTypeOfCard();
        if (Constants.CARD_TYPE_AMERICAN_EXPRESS.equals(type)) {
            return 15;
        } else if (Constants.CARD_TYPE_DINERS.equals(type) || Constants.CARD_TYPE_DINERS_CLUB.equals(type)) {
            return 14;
        }
        return 16;
    }

    public int getNoOfDigitsForCvv() {
        return isAmericanExpressCard() ? 4 : 3;
    }

    public boolean isMaxLimitReached() {
        return getDigits().length() == getNoOfDigitsForCard();
    }

    private String getDigits() {
        return getText() == null ? "" : getText().toString().replaceAll(Constants.REGEX_NON_NUMERIC, "");
    }
}
