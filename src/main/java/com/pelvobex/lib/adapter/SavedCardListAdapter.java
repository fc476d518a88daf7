/*
 * Lists saved cards in a RecyclerView, in one of two modes picked by the screen string passed to
 * the constructor. On the "saved_cards" screen each row shows only an edit icon, and tapping it
 * posts an add-new-card event with that card and the whole list. On any other screen each row
 * shows a radio button, and only the row at the selected position shows its continue button. The
 * single-choice state lives in one adapter field and not in the views, and tapping continue turns
 * the card plus the cart's order number into a payment request posted on the event bus.
 */
package com.pelvobex.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.model.requestmodel.creditcardrequestmodel.BillTo;
import com.pelvobex.lib.model.requestmodel.creditcardrequestmodel.CreditCardRequestBody;
import com.pelvobex.lib.model.requestmodel.creditcardrequestmodel.CreditToken;
import com.pelvobex.lib.network.model.response.savedcardresponse.BillingAddress;
import com.pelvobex.lib.network.model.response.savedcardresponse.SavedCardResponse;
import com.pelvobex.lib.network.model.response.viewcartresponses.ViewCartResponse;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;

public class SavedCardListAdapter extends AbsRecyclerViewBaseAdapter<SavedCardResponse> {
    /**
     * Supplies the order number written into every payment token built by getPaymentBody.
     */
    private final ViewCartResponse mViewCartResponse;
    /**
     * Index of the checked row. It starts at 0, so on the selection screen the first card is
     * preselected and shows its continue button on first bind.
     */
    private int mSelectedPosition = 0;
    /**
     * Compared by equals in onBindViewHolder: "saved_cards" selects the edit mode and any other
     * value selects the radio-button mode.
     */
    private String whichScreen;

    public SavedCardListAdapter(Context context, ViewCartResponse viewCartResponse, String whichScreen) {
        super(context);
        this.mViewCartResponse = viewCartResponse;
        this.whichScreen = whichScreen;
    }

    @Override
    protected void inject() {
        // Requests field injection for this adapter from the library's component.
        SincerelyLib.getSincerelyComponent().inject(this);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View v = mInflater.inflate(R.layout.saved_card_row_layout, viewGroup, false);
        return new CardRowViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, final int position) {
        // Any exception while binding is logged, and the row keeps whatever state was set before
        // the failure.
        try {
            if (viewHolder instanceof CardRowViewHolder) {
                final CardRowViewHolder cardRowViewHolder = (CardRowViewHolder) viewHolder;
                final SavedCardResponse savedCardResponse = getItem(position);
                if (whichScreen.equals("saved_cards")) {
                    cardRowViewHolder.mSavedCardRadioButton.setVisibility(View.GONE);
                    cardRowViewHolder.mContinueButtonView.setVisibility(View.GONE);
                    cardRowViewHolder.mCardEditImageView.setVisibility(View.VISIBLE);
                } else {
                    cardRowViewHolder.mSavedCardRadioButton.setVisibility(View.VISIBLE);
                    cardRowViewHolder.mContinueButtonView.setVisibility(View.VISIBLE);
                    cardRowViewHolder.mCardEditImageView.setVisibility(View.GONE);
                    // The tag carries the row index to itemCheckChanged, so one listener shape
                    // works for every row.
                    cardRowViewHolder.mSavedCardRadioButton.setTag(position);
                    // Checked state is recomputed on each bind because holders are recycled, and a
                    // holder reused from the checked row would otherwise stay checked.
                    cardRowViewHolder.mSavedCardRadioButton.setChecked(position == mSelectedPosition);
                    // This overrides the VISIBLE set just above, so only the checked row keeps its
                    // continue button.
                    if (cardRowViewHolder.mSavedCardRadioButton.isChecked()) {
                        cardRowViewHolder.mContinueButtonView.setVisibility(View.VISIBLE);
                    } else {
                        cardRowViewHolder.mContinueButtonView.setVisibility(View.GONE);
                    }
                    cardRowViewHolder.mSavedCardRadioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemCheckChanged(v);
                        }
                    });
                }
                // The card type is lowercased before the icon lookup, so "VISA" and "visa" resolve
                // to the same icon.
                cardRowViewHolder.mCardImageView.setImageResource(getCreditCardIcon(savedCardResponse.getCardType().toLowerCase()));
                cardRowViewHolder.mLastFourDigitCardNumberView.setText(savedCardResponse.getLastFourDigits());
                cardRowViewHolder.mCardEditImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event gets the screen name, this card, null, the adapter's full list
                        // and true.
                        mBus.post(new PaymentListAdapter.AddNewCardClickedEvent(whichScreen, savedCardResponse, null, getList(), true));
                    }
                });
                cardRowViewHolder.mContinueButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The body is null only when getPaymentBody caught an exception, and in
                        // that case nothing is posted.
                        CreditCardRequestBody creditCardRequestBody = getPaymentBody(savedCardResponse);
                        if (creditCardRequestBody != null) {
                            // Both flags are false, so this event neither saves the card nor
                            // places the order.
                            mBus.post(new OnInvokePaymentApiEvent(creditCardRequestBody, false, false));
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.logError(SavedCardListAdapter.class, e);
        }
    }

    /**
     * Builds the request from a saved card. The billing part stays null when the card has no
     * billing address, and the token is null when the card itself is null. Exceptions are logged
     * and yield a null result.
     */
    private CreditCardRequestBody getPaymentBody(SavedCardResponse savedCard) {
        CreditCardRequestBody creditCardRequestBody = null;
        try {
            CreditToken token;
            BillTo billTo = null;
            if (savedCard != null) {
                if (savedCard.getBillingAddress() != null) {
                    BillingAddress billingAddress = savedCard.getBillingAddress();
                    String phoneNumber = billingAddress.getPhoneNumber();
                    String firstName = billingAddress.getFirstName();
                    String lastName = billingAddress.getLastName();
                    String address1 = billingAddress.getAddress1();
                    String address2 = billingAddress.getAddress2();
                    String city = billingAddress.getCity();
                    String state = billingAddress.getState();
                    String country = billingAddress.getCountry();
                    // Only the zip code is trimmed, so " 12345 " is sent as "12345".
                    String zipCode = billingAddress.getZipCode().trim();
                    String email = billingAddress.getEmail();
                    // The empty string and the four flags at the end are the same for every saved
                    // card.
                    billTo = new BillTo(phoneNumber, firstName, lastName, address1, address2, city, state, zipCode, country, email, "", true, true, true, false);
                }
                String cardType = savedCard.getCardType();
                String expirationMonth = savedCard.getExpirationMonth();
                String expirationYear = savedCard.getExpirationYear();
                String lastFourDigits = savedCard.getLastFourDigits();
                // The order number comes from the cart, not the card, so each token ties the
                // stored card to the current order.
                String orderNumber = mViewCartResponse.getOrderNumber();
                String tokenId = savedCard.getTokenId();
                token = new CreditToken(cardType, expirationMonth, expirationYear, lastFourDigits, orderNumber, tokenId);

            } else {
                token = null;
            }
            // The middle argument is always null here: the request carries only the billing
            // address and the token.
            creditCardRequestBody = new CreditCardRequestBody(billTo, null, token);
        } catch (Exception e) {
            LogUtil.logError(SavedCardListAdapter.class, e);
        }
        return creditCardRequestBody;
    }

    /**
     * Bus event posted when continue is tapped. It carries the payment request and the two flags
     * unchanged to whoever subscribes.
     */
    public static final class OnInvokePaymentApiEvent {
        private final CreditCardRequestBody mCreditCardRequestBody;
        private final boolean mSaveCreditCardCheckBox;
        private final boolean placeOrder;

        public OnInvokePaymentApiEvent(CreditCardRequestBody creditCardRequestBody, boolean saveCreditCardCheckBox, boolean placeOrder) {
            mCreditCardRequestBody = creditCardRequestBody;
            mSaveCreditCardCheckBox = saveCreditCardCheckBox;
            this.placeOrder = placeOrder;
        }

        public boolean isSaveCreditCardCheckBox() {
            return mSaveCreditCardCheckBox;
        }

        public CreditCardRequestBody getCreditCardRequestBody() {
            return mCreditCardRequestBody;
        }

        public boolean isPlaceOrder() {
            return placeOrder;
        }
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does no repeated view
     * searches.
     */
    static class CardRowViewHolder extends MyViewHolder {
        private final RadioButton mSavedCardRadioButton;
        private final ImageView mCardImageView;
        private final TextView mLastFourDigitCardNumberView;
        private final ImageView mCardEditImageView;
        private final TextView mContinueButtonView;

        CardRowViewHolder(View itemView) {
            super(itemView);
            mSavedCardRadioButton = (RadioButton) itemView.findViewById(R.id.saved_card_radio_button);
            mCardImageView = (ImageView) itemView.findViewById(R.id.card_image_view);
            mLastFourDigitCardNumberView = (TextView) itemView.findViewById(R.id.card_number_text_view);
            mCardEditImageView = (ImageView) itemView.findViewById(R.id.card_edit_image_view);
            mContinueButtonView = (TextView) itemView.findViewById(R.id.continue_card_button);
        }
    }

    private void itemCheckChanged(View v) {
        // Reads back the Integer tag set during bind. Example: tapping the radio in row 2 makes
        // mSelectedPosition 2.
        mSelectedPosition = (Integer) v.getTag();
        // Rebinding every row unchecks the previously selected row and hides its continue button,
        // while the new row shows both.
        notifyDataSetChanged();
    }
}
