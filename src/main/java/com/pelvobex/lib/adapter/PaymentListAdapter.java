/*
 * Shows the checkout payment-method list: row 0 is a credit-card row and every later row is an
 * "other payment type" row, each with its own holder and layout. The credit-card row shows the
 * card already on the cart (icon, last four digits, total) or a generic placeholder. A click on
 * any row goes to paymentTypeClicked, which reads the row index from the view tag, records it as
 * the selection and rebinds every row. A click on the card row must also pass the email check, and
 * then posts a bus event to open saved cards for signed-in users or card entry for guests.
 */
package com.pelvobex.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.interfaces.EmailValidation;
import com.pelvobex.lib.network.model.response.savedcardresponse.SavedCardResponse;
import com.pelvobex.lib.network.model.response.viewcartresponses.ViewCartResponse;
import com.pelvobex.lib.ui.fragments.AddNewCardFragment;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;

import java.util.List;

public class PaymentListAdapter extends AbsRecyclerViewBaseAdapter<String> {

    /**
     * Index of the chosen row; -1 matches no position, so a fresh adapter binds every radio
     * unchecked unless the cart already carries a card.
     */
    private int selectedPosition = -1;
    /**
     * View-type codes returned by getItemViewType and branched on in onCreateViewHolder.
     */
    private final int CREDIT_CARD = 0;
    private final int OTHER_PAYMENT_TYPES = 1;
    /**
     * Cart snapshot fixed at construction; every bind of the card row and every card-row click
     * reads it.
     */
    private final ViewCartResponse viewCartResponse;
    private final Context mContext;
    /**
     * Gate consulted before a card-row click is acted on.
     */
    private final EmailValidation emailValidation;

    PaymentListAdapter(Context context, ViewCartResponse viewCartResponse,
                       EmailValidation emailValidation) {
        super(context);
        this.mContext = context;
        this.viewCartResponse = viewCartResponse;
        this.emailValidation = emailValidation;
    }

    @Override
    protected void inject() {
        SincerelyLib.getSincerelyComponent().inject(this);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder myViewHolder;
        // Any view type other than CREDIT_CARD gets the other-payment layout.
        if (viewType == CREDIT_CARD) {
            View view = mInflater.inflate(R.layout.credit_card_payment_type_layout, parent, false);
            myViewHolder = new CreditCardPaymentTypeHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.other_payment_type_layout, parent, false);
            myViewHolder = new OtherPaymentTypeHolder(view);
        }
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Any exception while binding is logged and swallowed, so a bad row keeps whatever had
        // been set before the failure.
        try {
            if (holder instanceof CreditCardPaymentTypeHolder) {
                final CreditCardPaymentTypeHolder creditCardPaymentTypeHolder = (CreditCardPaymentTypeHolder) holder;
                // Default checked state from the stored selection; the saved-card branch below may
                // override it.
                creditCardPaymentTypeHolder.creditCardRadioButton.setChecked(position == selectedPosition);
                creditCardPaymentTypeHolder.creditCardRadioButton.setTag(position);
                // A card is shown only when the cart's first payment entry exists and holds a
                // credit card; an empty or null payment list falls to the placeholder.
                if (viewCartResponse.getPayment() != null && viewCartResponse.getPayment().size() > 0 && viewCartResponse.getPayment().get(0).getCreditCard() != null) {

                    creditCardPaymentTypeHolder.paymentAmountTextView.setVisibility(View.VISIBLE);
                    // Builds the label by string concatenation, e.g. a total of 25.5 shows
                    // "$25.5".
                    creditCardPaymentTypeHolder.paymentAmountTextView.setText("$" + viewCartResponse.getTotalAmount());

                    // When the cart already has a card the radio is forced on whatever
                    // selectedPosition holds; tag 0 equals this row's position, since only
                    // position 0 uses this holder.
                    creditCardPaymentTypeHolder.creditCardRadioButton.setChecked(true);
                    creditCardPaymentTypeHolder.creditCardRadioButton.setTag(0);

                    creditCardPaymentTypeHolder.creditCardImageView.setImageResource(getCreditCardIcon(viewCartResponse.
                            getPayment().get(0).getCreditCard().getCardType().toLowerCase()));
                    // Keeps the last four characters, e.g. "4111111111111111" shows "ending in
                    // 1111"; a shorter number throws and the catch above logs it.
                    creditCardPaymentTypeHolder.creditCardTextView.setText("ending in " + viewCartResponse.
                            getPayment().get(0).getCreditCard().getCardNumber().
                            substring(viewCartResponse.getPayment().get(0).getCreditCard().getCardNumber().length() - 4));

                } else {

                    // Placeholder state: generic icon, "credit card" text and no amount.
                    creditCardPaymentTypeHolder.creditCardImageView.setImageResource(R.drawable.generic_card);
                    creditCardPaymentTypeHolder.creditCardTextView.setText(R.string.credit_card);
                    creditCardPaymentTypeHolder.paymentAmountTextView.setVisibility(View.GONE);
                }

                // Tags carry the position so the shared click handler can tell which row was
                // tapped.
                creditCardPaymentTypeHolder.nextArrowView.setTag(position);
                creditCardPaymentTypeHolder.creditCardRelativeLayout.setTag(position);

                // Both the whole row and its radio route to the same handler; listeners are
                // replaced on every bind, so a recycled view never keeps an old row's listener.
                creditCardPaymentTypeHolder.creditCardRelativeLayout.
                        setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                paymentTypeClicked(v);
                            }
                    });

                creditCardPaymentTypeHolder.creditCardRadioButton.
                        setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                paymentTypeClicked(v);
                            }
                    });

            } else if (holder instanceof OtherPaymentTypeHolder) {
                // Other rows read only the stored selection and tag their radio and image with the
                // position.
                OtherPaymentTypeHolder otherPaymentTypeHolder = (OtherPaymentTypeHolder) holder;
                otherPaymentTypeHolder.otherPaymentTypeRadioButton.setChecked(position == selectedPosition);
                otherPaymentTypeHolder.otherPaymentTypeRadioButton.setTag(position);
                otherPaymentTypeHolder.otherPaymentTypeImgView.setTag(position);

                otherPaymentTypeHolder.otherPaymentTypeRadioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        paymentTypeClicked(v);
                    }
                });
                // The image is clickable too, so tapping it selects the row the same way as the
                // radio.
                otherPaymentTypeHolder.otherPaymentTypeImgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        paymentTypeClicked(v);
                    }
                });
            }

        } catch (Exception ex) {
            LogUtil.logError(PaymentListAdapter.class, ex);
        }
    }

    /**
     * Reads the row index from the tag set in onBindViewHolder; for row 0 it runs the email gate,
     * hides the keyboard and posts a navigation event before the selection changes.
     */
    private void paymentTypeClicked(View view) {
        // Position 0 is the credit card row
        if ((int) view.getTag() == 0) {

            // A failed check returns early, so the selection and the radios stay as they were.
            if (!emailValidation.checkEmail()) {
                return;
            }

            // Hides the soft keyboard using the tapped view's window token.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            // Signed-in users go to their saved cards; guests go straight to card entry.
            if (Session.isLoggedIn()) {

                mBus.post(new AddNewCardFragment.GoToSavedPaymentCardsListEvent(viewCartResponse));
            } else {
                // Guest event: screen tag "check_out", no saved card, no saved-card list, and not
                // coming from saved cards.
                mBus.post(new AddNewCardClickedEvent("check_out", null, viewCartResponse, null,
                        false));
            }

            selectedPosition = (int) view.getTag();
            notifyDataSetChanged();
        }

        // For every row, including row 0 after it passes the gate, the tapped index becomes the
        // selection and every row is rebound so only that radio shows checked.
        selectedPosition = (int) view.getTag();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the card row, whatever the item list holds.
        if (position == 0) {
            return CREDIT_CARD;
        } else {
            return OTHER_PAYMENT_TYPES;
        }
    }

    /**
     * Immutable bus payload for opening the saved-card list: source screen, cart, card list and
     * whether it was opened from the saved-cards button.
     */
    public static final class OnLaunchSavedCardListFragment {
        private final String whichScreen;
        private final ViewCartResponse viewCartResponse;
        private final List<SavedCardResponse> savedPaymentCards;
        private final boolean isGoToSavedCardsClicked;

        public OnLaunchSavedCardListFragment(String whichScreen, ViewCartResponse viewCartResponse,
                                             List<SavedCardResponse> savedCardResponseList,
                                             boolean isGoToSavedCardsClicked) {

            this.whichScreen = whichScreen;
            this.viewCartResponse = viewCartResponse;
            this.savedPaymentCards = savedCardResponseList;
            this.isGoToSavedCardsClicked = isGoToSavedCardsClicked;
        }

        public String getWhichScreen() {
            return whichScreen;
        }

        public ViewCartResponse getViewCartResponse() {
            return viewCartResponse;
        }

        public List<SavedCardResponse> getSavedPaymentCards() {
            return savedPaymentCards;
        }

        public boolean isGoToSavedCardsClicked() {
            return isGoToSavedCardsClicked;
        }
    }

    /**
     * Holds the card row's radio, card icon, arrow, clickable container, label and amount text.
     */
    static final class CreditCardPaymentTypeHolder extends MyViewHolder {

        private final RadioButton creditCardRadioButton;
        private final ImageView creditCardImageView, nextArrowView;
        private final RelativeLayout creditCardRelativeLayout;
        private final TextView creditCardTextView, paymentAmountTextView;

        CreditCardPaymentTypeHolder(View itemView) {
            super(itemView);
            creditCardRadioButton = itemView.findViewById(R.id.creditCardRadioButton);
            creditCardImageView = itemView.findViewById(R.id.creditCardImageView);
            nextArrowView = itemView.findViewById(R.id.next_arrow_view);
            creditCardRelativeLayout = itemView.findViewById(R.id.rl_credit_card);
            creditCardTextView =  itemView.findViewById(R.id.creditCardTextView);
            paymentAmountTextView =  itemView.findViewById(R.id.paymentAmountTextView);
        }
    }

    /**
     * Immutable bus payload asking to open card entry; this adapter posts it for guests with null
     * card and list and the flag false.
     */
    public static final class AddNewCardClickedEvent {

        private final String whichScreen;
        private final ViewCartResponse viewCartResponse;
        private final SavedCardResponse savedCardResponse;
        private final List<SavedCardResponse> savedPaymentCards;
        private final boolean isUserCameFromSavedCards;

        public AddNewCardClickedEvent(String whichScreen, SavedCardResponse savedCardResponse,
                                      ViewCartResponse viewCartResponse,
                                      List<SavedCardResponse> savedCardResponseList,
                                      boolean isUserCameFromSavedCards) {

            this.whichScreen = whichScreen;
            this.viewCartResponse = viewCartResponse;
            this.savedCardResponse = savedCardResponse;
            this.savedPaymentCards = savedCardResponseList;
            this.isUserCameFromSavedCards = isUserCameFromSavedCards;
        }

        public String getWhichScreen() {
            return whichScreen;
        }

        public SavedCardResponse getSavedCardResponse() {
            return savedCardResponse;
        }

        public ViewCartResponse getViewCartResponse() {
            return viewCartResponse;
        }

        public List<SavedCardResponse> getSavedPaymentCards() {
            return savedPaymentCards;
        }

        public boolean isUserCameFromSavedCards() {
            return isUserCameFromSavedCards;
        }
    }

    /**
     * Holds the radio and image of a non-card payment row.
     */
    static final class OtherPaymentTypeHolder extends MyViewHolder {

        private final ImageView otherPaymentTypeImgView;
        private final RadioButton otherPaymentTypeRadioButton;

        OtherPaymentTypeHolder(View itemView) {
            super(itemView);
            otherPaymentTypeImgView = itemView.findViewById(R.id.otherPaymentTypeImgView);
            otherPaymentTypeRadioButton = itemView.findViewById(R.id.otherPaymentTypeRadioButton);
        }
    }
}
