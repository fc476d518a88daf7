/*
 * Runs a credit card and billing address form that saves a new card, updates or removes a saved
 * one, or prepares a checkout payment, and hands each result on by posting an event on mBus.
 * Fragment arguments set the mode: whichScreen "check_out" builds a payment body holding either a
 * newly typed card or a token for the cart's existing card, while any other value saves a new
 * card, or updates mSavedCardResponse when it is present. onResume refills the fields,
 * FieldTextWatcher and the focus listeners format and check input as it changes, and
 * isAllDetailsValid must pass before the payment button posts anything. Background calls fetch a
 * Melisa token, US address suggestions and a zip lookup that fills state and country.
 */
package com.pelvobex.lib.ui.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.constants.Constants;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.adapter.AddressListSuggestionAdapterForMelisaCall;
import com.pelvobex.lib.adapter.PaymentListAdapter;
import com.pelvobex.lib.adapter.SavedCardListAdapter;
import com.pelvobex.lib.model.requestmodel.creditcardrequestmodel.BillTo;
import com.pelvobex.lib.model.requestmodel.creditcardrequestmodel.CreditCardRequestBody;
import com.pelvobex.lib.model.requestmodel.creditcardrequestmodel.CreditToken;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.model.request.savecardrequestbody.SaveCardRequestBody;
import com.pelvobex.lib.network.model.request.updatecardrequestbody.UpdateCardRequestBody;
import com.pelvobex.lib.network.model.response.melisaapiresponse.MelisaApiResponse;
import com.pelvobex.lib.network.model.response.melisaapiresponse.Result;
import com.pelvobex.lib.network.model.response.savedcardresponse.BillingAddress;
import com.pelvobex.lib.network.model.response.savedcardresponse.SavedCardResponse;
import com.pelvobex.lib.network.model.response.verifyzipcoderesponses.VerifyZipCodeResponse;
import com.pelvobex.lib.network.model.response.viewcartresponses.CreditCard;
import com.pelvobex.lib.network.model.response.viewcartresponses.ViewCartResponse;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.SharedPrefs;
import com.pelvobex.lib.util.lang.DateUtil;
import com.pelvobex.lib.util.tealiumanalytics.TealiumHelper;
import com.pelvobex.lib.view.CreditCardEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.parceler.Parcels;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

import rx.Observer;

/**
 * Implements View.OnClickListener only for the pay-with-different-card link, which initViews
 * registers during logged-in checkout when the cart already carries a card.
 */
public class AddNewCardFragment extends FragmentWithSpinner implements View.OnClickListener {

    private CreditCardEditText mCardNumberView;
    private EditText mExpireDateView;
    private EditText mCvvView;
    private EditText mZipCodeView;
    private EditText mFirstNameForAddress;
    private EditText mLastNameForAddress;
    private AutoCompleteTextView mAddress1View;
    private EditText mAddress2View;
    private EditText mCityView;
    private EditText mStateEditText;
    private EditText mCountryEditText;
    private EditText mDelPhoneNoView;
    /**
     * Its checked state travels with the payment event; initViews shows it only during logged-in
     * checkout when no card is on the cart yet, and the different-card link shows it again.
     */
    private AppCompatCheckBox saveCreditCardCheckbox;
    /**
     * Cart passed in the arguments. When its first payment entry has a credit card,
     * loadDataFromBundle prefills the form from it and getPaymentBody reuses its token. It may be
     * null, so the reads here check it first.
     */
    private ViewCartResponse viewCartResponse;
    /**
     * Non-null means an existing saved card is being edited: the number field becomes read-only,
     * and on the saved_cards screen the button reads update, the options menu offers removal and
     * submit posts an update event instead of a save.
     */
    private SavedCardResponse mSavedCardResponse;
    /**
     * Compared with "saved_cards" and "check_out" through whichScreen.equals in several places, so
     * the arguments must supply it before initViews runs, or those calls throw
     * NullPointerException.
     */
    private String whichScreen;
    /**
     * Re-pointed by the zip, country and zip-lookup handlers; mStateListView is the content of
     * mStatePopupWindow, so swapping its adapter changes what the state dropdown lists.
     */
    private ArrayAdapter<AppUtil.State> mStateListArrayAdapter = null;
    private ListView mStateListView = null;
    private ScrollView scrollView;

    private TextInputLayout mFirstNameTextInput;
    private TextInputLayout mLastNameTextInput;
    private TextInputLayout mAddress1ViewTextInput;
    private TextInputLayout mAddress2ViewTextInput;
    private TextInputLayout mCityViewTextInput;
    private TextInputLayout mStateTextInput;
    private TextInputLayout mCountryTextInput;
    private TextInputLayout mDelPhoneNoTextInput;

    /**
     * Unwrapped from the arguments; a non-empty list is what makes the saved-cards link worth
     * showing, and it is forwarded unchanged when that link is tapped.
     */
    private List<SavedCardResponse> savedPaymentCards;

    /**
     * Built once in initViews and reused on every tap; each popup dismisses itself after a
     * selection.
     */
    private PopupWindow mStatePopupWindow;
    private PopupWindow mCountryPopupWindow;

    /**
     * Loaded in onCreate. The three state lists back the state dropdown per country (US, Canada,
     * others), allCountriesList backs the country dropdown and code lookups, and allStatesList
     * serves code-to-name lookups and the fallback list.
     */
    private List<AppUtil.State> usStatesList;
    private List<AppUtil.State> canadaStatesList;
    private List<AppUtil.State> othersStatesList;
    private List<AppUtil.Country> allCountriesList;
    private List<AppUtil.State> allStatesList;
    /**
     * Expiry text as it stood after the last watcher pass; validateExpireDate formats only when
     * the new text is longer than this, so deleting characters is never auto-corrected.
     */
    private String previousExpiryDate = "";
    /**
     * Filled by getMelisaToken's onNext and passed to every address suggestion request.
     */
    private String mMelisaToken = "";
    /**
     * Set to true by a successful zip lookup and to false by a failed one, then sent in BillTo by
     * getPaymentBody.
     */
    private boolean isZipValid = false;
    /**
     * When true, the saved-cards link stays hidden during checkout.
     */
    private boolean isUserCameFromSavedCards;
    private TextInputLayout mCardNumberInputLayout;
    private TextInputLayout mExpireDateInputLayout;
    private TextInputLayout mCvvInputLayout;
    private TextInputLayout mZipCodeTextInput;
    // true while the card details are prefilled from the cart's existing payment card
    private boolean ignoreValidationForCreditCardDetails = false;
    private AddressListSuggestionAdapterForMelisaCall addressListSuggestionAdapterForMelisaCall;
    /**
     * Final and changed only in place with clear and addAll, because this same list object was
     * handed to the suggestion adapter's constructor.
     */
    private final List<Result> melisaApiResultList = new ArrayList<>();
    private TextView mPayWithDiffCardView;
    /**
     * Set by the CVV watcher whenever the CVV text changes while a saved card is loaded;
     * getUpdateRequestBody considers sending a CVV only when it is true.
     */
    private boolean mCvvEdited = false;

    public AddNewCardFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled before onCreateView because initViews builds both dropdown popups from these
        // lists.
        usStatesList = AppUtil.getUSStatesByStateObj(true);
        canadaStatesList = AppUtil.getCanadaStatesByStateObj();
        othersStatesList = AppUtil.getOtherStatesByStateObjForBilling();
        allCountriesList = AppUtil.getCountriesListByCountryObjForBilling();
        allStatesList = AppUtil.getStatesListByStateObjForBilling();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getting data from bundle
        Bundle bundle = getArguments();
        // Keys read here are viewCartResponse, savedCardResponse, whichScreen, saved_payment_cards
        // (wrapped with Parceler) and isUserCameFromSavedCards. Without arguments each one stays
        // null or false, and a null whichScreen then breaks initViews.
        if (bundle != null) {
            viewCartResponse = bundle.getParcelable("viewCartResponse");
            // card selected from the saved card list
            mSavedCardResponse = bundle.getParcelable("savedCardResponse");
            whichScreen = bundle.getString("whichScreen");
            savedPaymentCards = Parcels.unwrap(bundle.getParcelable("saved_payment_cards"));
            isUserCameFromSavedCards = bundle.getBoolean("isUserCameFromSavedCards");
        }

        View view = inflater.inflate(R.layout.fragment_add_new_card, container, false);
        // initViews runs before the view is returned, so the listeners and popups exist before
        // onResume fills the fields and fires the watchers.
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the fields are set again from the argument data each time the
        // fragment returns to the foreground.
        loadDataFromBundle();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // editing a saved card: hide the cart icon and show the remove option instead
        if (whichScreen.equals("saved_cards") && null != mSavedCardResponse) {
            // Expects the cart item to be in the menu already from an earlier inflate; the remove
            // menu is inflated only in this case.
            menu.findItem(R.id.cart_menu_items).setVisible(false);
            inflater.inflate(R.menu.remove_card_menu, menu);
            final MenuItem removeCard = menu.findItem(R.id.removeCardMenu);
            // Both spans cover the whole title, from 0 to its length, colouring it with menu_color
            // and making it bold.
            SpannableString s = new SpannableString("Remove");
            s.setSpan(new
                            ForegroundColorSpan(ResHelper.getColor(R.color.menu_color)), 0,
                    s.length(), 0);
            // change the text-style to bold
            s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
            removeCard.setTitle(s);
        } else {
            addDummyIconInActionBar(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Returns true only when the confirmation dialog was shown; any other item, or a missing
        // saved card, goes to the parent's handling.
        if (item.getItemId() == R.id.removeCardMenu) {
            if (null != mSavedCardResponse) {
                DialogFactory.makeDialogWithTwoButtonsTwoListener(getActivity(),
                        getResources().getString(R.string.remove_card_title),
                        getResources().getString(R.string.remove_card_desc),
                        getResources().getString(R.string.confirm),
                        getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the card id travels in the event; whoever receives it
                                // performs the removal.
                                mBus.post(new OnRemoveCardAcrossUserEvent(mSavedCardResponse.getCreditCardId()));
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                return true;
            }
            return super.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public String createActionBarTitle() {
        return ResHelper.getStringByResId(R.string.payment_header);
    }

    private void initializeMelisaAdapter() {

        // Suggestions can appear after a single typed character; the watcher added next requests
        // them.
        mAddress1View.setThreshold(1);
        addressListSuggestionAdapterForMelisaCall = new AddressListSuggestionAdapterForMelisaCall(getActivity(), melisaApiResultList);
        mAddress1View.setAdapter(addressListSuggestionAdapterForMelisaCall);
        mAddress1View.addTextChangedListener(new FieldTextWatcher(mAddress1View));
        mAddress1View.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in);
                // A 10 ms fade-in on the tapped row gives brief feedback before the fields are
                // filled.
                fadeInAnimation.setDuration(10);
                view.startAnimation(fadeInAnimation);

                // Expects each suggestion row view to carry its Result as its tag.
                Result result = (Result) view.getTag();

                mAddress1View.setText(result.getAddress().getAddressLine1());
                mCityView.setText(result.getAddress().getCity());

                // Matches the result's state code against allStatesList to show the state name and
                // keep the code as the tag; with no match the state field keeps its previous
                // value.
                for (int i = 0; i < allStatesList.size(); i++) {
                    if (allStatesList.get(i).getStateCode().equals(result.getAddress().getState())) {
                        mStateEditText.setText(allStatesList.get(i).getStateName());
                        mStateEditText.setTag(allStatesList.get(i).getStateCode());
                        break;
                    }
                }

                // Moves on to the phone field, the next field the suggestion does not fill.
                mDelPhoneNoView.requestFocus();
            }
        });
    }

    private void initViews(View view) {

        scrollView = (ScrollView) view.findViewById(R.id.scrollView);

        // Posted to the view's queue instead of called now, so the scroll to the top runs on a
        // later UI pass after this setup.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });

        mCardNumberInputLayout = (TextInputLayout) view.findViewById(R.id.cardNumberInputLayout);
        mCardNumberView = (CreditCardEditText) view.findViewById(R.id.cardNumberView);
        mExpireDateInputLayout = (TextInputLayout) view.findViewById(R.id.expireDateInputLayout);
        mExpireDateView = (EditText) view.findViewById(R.id.expireDateView);
        mCvvInputLayout = (TextInputLayout) view.findViewById(R.id.cvvInputLayout);
        mCvvView = (EditText) view.findViewById(R.id.cvvView);
        mZipCodeView = (EditText) view.findViewById(R.id.zip_code_view);
        // Each watched field gets its own FieldTextWatcher, which dispatches on the view it was
        // built with.
        mZipCodeView.addTextChangedListener(new FieldTextWatcher(mZipCodeView));
        mZipCodeTextInput = (TextInputLayout) view.findViewById(R.id.zipCodeTextInput);
        mPayWithDiffCardView = (TextView) view.findViewById(R.id.pay_with_diff_card_text_view);

        mExpireDateView.addTextChangedListener(new FieldTextWatcher(mExpireDateView));
        mCvvView.addTextChangedListener(new FieldTextWatcher(mCvvView));
        mCardNumberView.addTextChangedListener(new FieldTextWatcher(mCardNumberView));
        // Stores the number field's original key listener in its tag so it can be removed for
        // saved cards and put back later; any other tag set on this view would replace it.
        mCardNumberView.setTag(mCardNumberView.getKeyListener());

        mFirstNameTextInput = (TextInputLayout) view.findViewById(R.id.firstNameTextInput);
        mFirstNameForAddress = (EditText) view.findViewById(R.id.first_name_for_address);
        mLastNameTextInput = (TextInputLayout) view.findViewById(R.id.lastNameTextInput);
        mLastNameForAddress = (EditText) view.findViewById(R.id.last_name_for_address);
        mAddress1ViewTextInput = (TextInputLayout) view.findViewById(R.id.address1ViewTextInput);
        mAddress1View = (AutoCompleteTextView) view.findViewById(R.id.address1View);
        mAddress2ViewTextInput = (TextInputLayout) view.findViewById(R.id.address2ViewTextInput);
        mAddress2View = (EditText) view.findViewById(R.id.address2View);
        mCityViewTextInput = (TextInputLayout) view.findViewById(R.id.cityViewTextInput);
        mCityView = (EditText) view.findViewById(R.id.cityView);
        mStateTextInput = (TextInputLayout) view.findViewById(R.id.stateTextInput);
        mStateEditText = (EditText) view.findViewById(R.id.stateEditText);
        mCountryTextInput = (TextInputLayout) view.findViewById(R.id.countryTextInput);
        mCountryEditText = (EditText) view.findViewById(R.id.countryEditText);
        mDelPhoneNoTextInput = (TextInputLayout) view.findViewById(R.id.del_phone_no_text_input);
        mDelPhoneNoView = (EditText) view.findViewById(R.id.delPhoneNoView);
        saveCreditCardCheckbox = (AppCompatCheckBox) view.findViewById(R.id.saveCardCheckBox);

        mFirstNameForAddress.addTextChangedListener(new FieldTextWatcher(mFirstNameForAddress));
        mLastNameForAddress.addTextChangedListener(new FieldTextWatcher(mLastNameForAddress));
        mCityView.addTextChangedListener(new FieldTextWatcher(mCityView));
        mStateEditText.addTextChangedListener(new FieldTextWatcher(mStateEditText));
        mCountryEditText.addTextChangedListener(new FieldTextWatcher(mCountryEditText));
        mDelPhoneNoView.addTextChangedListener(new FieldTextWatcher(mDelPhoneNoView));

        // Order matters: the state popup creates mStateListView, which the zip and country
        // watchers re-point, so it must exist before onResume writes those fields.
        setStateDropDownView(view);
        setCountryDropDownView(view);
        setUpFocusListenerForValidation();
        initializeMelisaAdapter();
        // Shows the progress dialog until the token call finishes one way or the other.
        getMelisaToken();

        LinearLayout gotoSavedCardLinearLayout = (LinearLayout) view.findViewById(R.id.gotoSavedCardLinearLayout);
        TextView gotoSavedCardTextView = (TextView) view.findViewById(R.id.gotoSavedCardTextView);
        Button paymentBtn = (Button) view.findViewById(R.id.confirmCardDetailsBtn);

        if (Session.isLoggedIn() && whichScreen.equals("check_out")) {
            // show the saved cards link only if the user has any saved card
            if (null != savedPaymentCards && savedPaymentCards.size() > 0) {
                gotoSavedCardLinearLayout.setVisibility(View.VISIBLE);
            } else {
                gotoSavedCardLinearLayout.setVisibility(View.GONE);

            }
            if (isUserCameFromSavedCards) {
                gotoSavedCardLinearLayout.setVisibility(View.GONE);
            } else {
                gotoSavedCardLinearLayout.setVisibility(View.VISIBLE);
            }

            // cart already has a payment card: offer paying with a different card
            if (viewCartResponse != null && viewCartResponse.getPayment() != null &&
                    !viewCartResponse.getPayment().isEmpty() &&
                    viewCartResponse.getPayment().get(0).getCreditCard() != null) {
                // Only the link is offered while the cart's card is reused, and the save checkbox
                // is hidden; tapping the link runs onClick, which clears the form.
                mPayWithDiffCardView.setVisibility(View.VISIBLE);
                mPayWithDiffCardView.setOnClickListener(this);
                saveCreditCardCheckbox.setVisibility(View.GONE);
            } else {
                mPayWithDiffCardView.setVisibility(View.GONE);
                saveCreditCardCheckbox.setVisibility(View.VISIBLE);
            }
        } else {
            // Outside logged-in checkout none of the saved-card, different-card or save-card
            // controls are offered.
            gotoSavedCardLinearLayout.setVisibility(View.GONE);
            mPayWithDiffCardView.setVisibility(View.GONE);
            saveCreditCardCheckbox.setVisibility(View.GONE);
        }

        if (null != mSavedCardResponse) {
            // A saved card's number cannot be edited: a null key listener blocks typing while the
            // masked text stays visible.
            mCardNumberView.setKeyListener(null);
        } else {
            mCardNumberView.setKeyListener((KeyListener) mCardNumberView.getTag());
        }

        if (whichScreen.equals("saved_cards")) {
            // save for a new card, update for an existing one
            if (null == mSavedCardResponse) {
                paymentBtn.setText(R.string.save);
            } else if (null != mSavedCardResponse) {
                paymentBtn.setText(R.string.update);
            }
        } else {
            paymentBtn.setText(R.string.continue_text);
        }

        gotoSavedCardTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the saved card list launch event with "check_out", the cart and the saved
                // cards, so the list can lead back to checkout.
                mBus.post(new PaymentListAdapter.OnLaunchSavedCardListFragment("check_out",
                        viewCartResponse, savedPaymentCards, true));
            }
        });

        paymentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Errors are cleared first so that only fields failing this pass show one, and the
                // keyboard is hidden before validation scrolls to a failing field.
                clearAllErrorFields();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                if (isAllDetailsValid()) {
                    // checkout invokes the payment api; otherwise a new card is saved
                    // and an existing card is updated
                    if (whichScreen.equals("check_out")) {
                        // Passes the payment body and whether the user asked to save the card.
                        mBus.post(new SavedCardListAdapter.OnInvokePaymentApiEvent(getPaymentBody(), saveCreditCardCheckbox.isChecked(), false));
                    } else {
                        if (null == mSavedCardResponse) {
                            mBus.post(new GiftSavedCardListFragment.OnSaveCardDetailAcrossUserEvent(getSaveCardRequestBody()));
                        } else if (null != mSavedCardResponse) {
                            mBus.post(new GiftSavedCardListFragment.OnUpdateCardDetailAcrossUserEvent(getUpdateRequestBody()));
                        }
                    }
                }
            }
        });
    }

    private void loadDataFromBundle() {
        if (whichScreen.equals("saved_cards")) {
            if (null != mSavedCardResponse) {
                // Sets the card type from the saved data before the masked number is written;
                // setCvvEditTextMaxLength uses the same type.
                mCardNumberView.setDefaultCardType(mSavedCardResponse.getCardType());
                setCvvEditTextMaxLength(mSavedCardResponse.getCardType());
                // Twelve stars followed by the last four digits, for example ************1234, so
                // the number reads as masked.
                mCardNumberView.setText("************" + mSavedCardResponse.getLastFourDigits());
                // Uses the third and fourth characters of the year string, so month "11" and year
                // "2099" show as "11/99"; the month is used as returned.
                mExpireDateView.setText(mSavedCardResponse.getExpirationMonth() + "/" +
                        mSavedCardResponse.getExpirationYear().substring(2, 4));
                if (null != mSavedCardResponse.getBillingAddress()) {
                    BillingAddress billingAddress = mSavedCardResponse.getBillingAddress();
                    mFirstNameForAddress.setText(billingAddress.getFirstName());
                    mLastNameForAddress.setText(billingAddress.getLastName());
                    mAddress1View.setText(billingAddress.getAddress1());
                    mAddress2View.setText(billingAddress.getAddress2());
                    mCityView.setText(billingAddress.getCity());
                    setStateValues(billingAddress.getState());
                    setCountryValues(billingAddress.getCountry());
                    mZipCodeView.setText(billingAddress.getZipCode());
                    // Only the first phone is shown, and get(0) is called directly, so a non-null
                    // list must also be non-empty.
                    if (billingAddress.getPhones() != null) {
                        if (null != billingAddress.getPhones().get(0)) {
                            mDelPhoneNoView.setText(billingAddress.getPhones().get(0).getPhoneNumber());
                        }
                    }
                }
                // Saved-card edits still check CVV and expiry; the number check is skipped in
                // isAllDetailsValid because mSavedCardResponse is set.
                ignoreValidationForCreditCardDetails = false;
                // prefill cvv with masked stars
                preFillCvv(mCardNumberView.isAmericanExpressCard());
            } else {
                // A new saved card starts with the United States selected and tag "US", which
                // isOtherCountry treats as needing zip format checks.
                mCountryEditText.setText(ResHelper.getStringByResId(R.string.united_states_of_america));
                mCountryEditText.setTag("us".toUpperCase());
            }
        } else {
            // prefill from the card already attached to the cart's payment
            if (null != viewCartResponse && viewCartResponse.getPayment() != null &&
                    viewCartResponse.getPayment().size() > 0 && viewCartResponse.getPayment().get(0).getCreditCard() != null) {
                // Only the first payment entry of the cart is used.
                CreditCard creditCard = this.viewCartResponse.getPayment().get(0).getCreditCard();
                mCardNumberView.setDefaultCardType(creditCard.getCardType());
                setCvvEditTextMaxLength(creditCard.getCardType());
                // The cart card's number value is appended after twelve stars exactly as stored.
                mCardNumberView.setText("************" + creditCard.getCardNumber());
                setExpiryDate(creditCard);
                mFirstNameForAddress.setText(creditCard.getBillTo().getFirstName());
                mLastNameForAddress.setText(creditCard.getBillTo().getLastName());
                mAddress1View.setText(creditCard.getBillTo().getAddress1());
                mAddress2View.setText(creditCard.getBillTo().getAddress2());
                mCityView.setText(creditCard.getBillTo().getCity());
                setStateValues(creditCard.getBillTo().getState());
                setCountryValues(creditCard.getBillTo().getCountry());
                mZipCodeView.setText(creditCard.getBillTo().getZipCode());
                mDelPhoneNoView.setText(creditCard.getBillTo().getPhoneNumber());
                // Marks the form as showing the cart's card, so isAllDetailsValid skips the card
                // checks and getPaymentBody sends a token instead of card data; focusing any card
                // field clears this flag again.
                ignoreValidationForCreditCardDetails = true;
                // prefill cvv with masked stars
                preFillCvv(mCardNumberView.isAmericanExpressCard());
            } else {
                mCountryEditText.setText(ResHelper.getStringByResId(R.string.united_states_of_america));
                mCountryEditText.setTag("us".toUpperCase());
            }
        }
    }

    /**
     * Fills the CVV with a star mask, the four-star one for American Express and the three-star
     * one otherwise; getUpdateRequestBody recognises both masks and sends no CVV for them.
     */
    private void preFillCvv(boolean isAmericanExpress) {
        if (isAmericanExpress) {
            mCvvView.setText(ResHelper.getStringByResId(R.string.four_stars));
        } else {
            mCvvView.setText(ResHelper.getStringByResId(R.string.three_stars));
        }
    }

    private void setExpiryDate(CreditCard creditCard) {
        // Reduces a four-digit year to two digits and pads a one-digit month, so year 2031 and
        // month 7 give "07/31".
        long expiryYear = creditCard.getExpirationYear() % 2000;
        String expiryMonth = "" + creditCard.getExpirationMonth();
        if (expiryMonth.length() == 1) {
            expiryMonth = "0" + expiryMonth;
        }
        mExpireDateView.setText(expiryMonth + "/" + expiryYear);
    }

    /**
     * Builds the update body for an existing saved card from the form. Expiry must be in MM/YY
     * form, for example "03/29" becomes month "03" and year "2029".
     */
    private UpdateCardRequestBody getUpdateRequestBody() {
        UpdateCardRequestBody body = new UpdateCardRequestBody();
        String cardNumber = getEditTextValueWithTrim(mCardNumberView);
        String expDate = getEditTextValueWithTrim(mExpireDateView);
        String cvv = getEditTextValueWithTrim(mCvvView);
        String firstName = getEditTextValueWithTrim(mFirstNameForAddress);
        String lastName = getEditTextValueWithTrim(mLastNameForAddress);
        String middleName = "";
        String address1 = getEditTextValueWithTrim(mAddress1View);
        String address2 = getEditTextValueWithTrim(mAddress2View);
        String city = getEditTextValueWithTrim(mCityView);
        // State and country come from the tags that hold their codes, not from the displayed
        // names.
        String state = getEditTextTag(mStateEditText);
        String country = getEditTextTag(mCountryEditText);
        // The zip is taken untrimmed, unlike the other text fields.
        String zipCode = getEditTextValueWithOutTrim(mZipCodeView);
        String phoneNo = getEditTextValueWithTrim(mDelPhoneNoView);

        List<com.pelvobex.lib.network.model.request.savecardrequestbody.Phone> phoneObj = new ArrayList<>();
        // The phone is always sent with country code +1, type HOME and all three boolean flags set
        // to true.
        String countryCode = "+1";
        phoneObj.add(new com.pelvobex.lib.network.model.request.savecardrequestbody.Phone(phoneNo, true, true,
                true, countryCode, "HOME"));

        int startIndex, endIndex;
        int cardNumberLength = cardNumber.length();
        // The last four characters of the shown number; for ************1234, of length 16, this
        // is substring(12, 16), which gives "1234".
        startIndex = cardNumberLength - 4;
        endIndex = cardNumberLength;

        com.pelvobex.lib.network.model.request.savecardrequestbody.BillingAddress billingAddress =
                new com.pelvobex.lib.network.model.request.savecardrequestbody.BillingAddress(firstName, lastName, middleName,
                        address1, address2, city, state, zipCode, phoneObj,
                        country, "Billing", Session.getProfile().getEmail());
        body.setBillingAddress(billingAddress);
        body.setCreditCardId(mSavedCardResponse.getCreditCardId());
        // Upper-cased with Locale.ROOT so the result does not depend on the device language.
        body.setCardType(mCardNumberView.getTypeOfCard().toUpperCase(Locale.ROOT));
        body.setExpirationMonth(expDate.substring(0, 2));
        body.setExpirationYear("20" + expDate.substring(3, 5));
        body.setCardPurpose("billing");
        body.setLastFourDigits(cardNumber.substring(startIndex, endIndex));
        // A CVV is sent only when mCvvEdited is true and the field equals neither star mask; in
        // every other case the indicator is false and no CVV number is set.
        if (mCvvEdited) {
            if (cvv.equals(ResHelper.getStringByResId(R.string.three_stars)) ||
                    cvv.equals(ResHelper.getStringByResId(R.string.four_stars))) {
                body.setCvvIndicatorValue(false);
            } else {
                body.setCvvNumber(cvv);
                body.setCvvIndicatorValue(true);
            }
        } else {
            // cvv untouched, so it is not sent
            body.setCvvIndicatorValue(false);
        }
        return body;
    }

    /**
     * Builds the body for saving a new card. The number must be all digits once whitespace is
     * removed, for example "1234 5678 9012 3456" becomes 1234567890123456, which fits in a long.
     */
    private SaveCardRequestBody getSaveCardRequestBody() {
        String cardNumber = getEditTextValueWithTrim(mCardNumberView);
        String expDate = getEditTextValueWithTrim(mExpireDateView);
        String cvv = getEditTextValueWithTrim(mCvvView);
        String firstName = getEditTextValueWithTrim(mFirstNameForAddress);
        String lastName = getEditTextValueWithTrim(mLastNameForAddress);
        String middleName = "";
        String address1 = getEditTextValueWithTrim(mAddress1View);
        String address2 = getEditTextValueWithTrim(mAddress2View);
        String city = getEditTextValueWithTrim(mCityView);
        String state = getEditTextTag(mStateEditText);
        String country = getEditTextTag(mCountryEditText);
        String zipCode = getEditTextValueWithOutTrim(mZipCodeView);
        String phoneNo = getEditTextValueWithTrim(mDelPhoneNoView);

        List<com.pelvobex.lib.network.model.request.savecardrequestbody.Phone> phoneObj =
                new ArrayList<>();
        String countryCode = "+1";
        phoneObj.add(new com.pelvobex.lib.network.model.request.savecardrequestbody.Phone(phoneNo, true, true,
                true, countryCode, "HOME"));
        int startIndex, endIndex;
        int cardNumberLength = cardNumber.length();
        startIndex = cardNumberLength - 4;
        endIndex = cardNumberLength;

        String cardNumberDigits = cardNumber.replaceAll("\\s", "");
        // Long.parseLong throws NumberFormatException on any non-digit, such as a star; for new
        // cards isAllDetailsValid rejects starred or wrong-length numbers before this runs, as
        // long as the card checks are not skipped.
        long cardNumberLong = Long.parseLong(cardNumberDigits);

        com.pelvobex.lib.network.model.request.savecardrequestbody.BillingAddress billingAddress =
                new com.pelvobex.lib.network.model.request.savecardrequestbody.BillingAddress(firstName, lastName, middleName,
                        address1, address2, city, state, zipCode, phoneObj,
                        country, "Billing", Session.getProfile().getEmail());

        // Expiry is split as in the update body, currency goes as "usd", purpose as "billing", and
        // the last four digits are sent alongside the full number.
        return new SaveCardRequestBody(billingAddress, cardNumberLong, expDate.substring(0, 2),
                "20" + expDate.substring(3, 5), cvv, mCardNumberView.getTypeOfCard().toUpperCase(Locale.ROOT), "",
                "USD".toLowerCase(),
                "billing"
                , cardNumber.substring(startIndex, endIndex));
    }

    /**
     * Builds the checkout payment body; at most one of creditCard and creditToken is filled,
     * depending on whether the cart card is reused or a new card was typed.
     */
    private CreditCardRequestBody getPaymentBody() {
        String orderNumber = "";
        // A missing cart or order number leaves orderNumber empty.
        if (viewCartResponse != null && viewCartResponse.getOrderNumber() != null) {
            orderNumber = viewCartResponse.getOrderNumber();
        }
        String cardNumber = getEditTextValueWithTrim(mCardNumberView);
        String expDate = getEditTextValueWithTrim(mExpireDateView);
        String cvv = getEditTextValueWithTrim(mCvvView);
        String firstName = getEditTextValueWithTrim(mFirstNameForAddress);
        String lastName = getEditTextValueWithTrim(mLastNameForAddress);
        String middleName = "";
        String address1 = getEditTextValueWithTrim(mAddress1View);
        String address2 = getEditTextValueWithTrim(mAddress2View);
        String city = getEditTextValueWithTrim(mCityView);
        String state = getEditTextTag(mStateEditText);
        String country = getEditTextTag(mCountryEditText);
        String zipCode = getEditTextValueWithOutTrim(mZipCodeView);
        String phoneNo = getEditTextValueWithTrim(mDelPhoneNoView);

        String email;

        // Logged-in users supply their profile email, while guests use the email saved earlier in
        // preferences under user_email_id.
        if (Session.isLoggedIn())
            email = Session.getProfile().getEmail();
        else
            email = SharedPrefs.getStringPref("user_email_id");

        // isZipValid carries the result of the last zip lookup.
        BillTo billTo = new BillTo(phoneNo, firstName, lastName,
                address1, address2, city, state, zipCode, country, email,
                middleName, true, true, isZipValid, false);
        CreditToken creditToken = null;
        com.pelvobex.lib.model.requestmodel.creditcardrequestmodel.CreditCard creditCard = null;
        // While the cart's card is shown, its type, number and token id come from the cart and
        // only the expiry comes from the field, split on "/", so "07/31" gives "07" and "2031".
        if (ignoreValidationForCreditCardDetails) {
            if (null != this.viewCartResponse) {
                creditToken = new CreditToken(this.viewCartResponse.getPayment().get(0).getCreditCard().getCardType(),
                        expDate.split("/")[0],
                        "20" + expDate.split("/")[1],
                        this.viewCartResponse.getPayment().get(0).getCreditCard().getCardNumber(),
                        orderNumber,
                        this.viewCartResponse.getPayment().get(0).getCreditCard().getTokenId());
            }
        } else {
            // Spaces are stripped from a typed number before it is sent; CVV and card type are
            // sent as entered.
            cardNumber = cardNumber.replaceAll("\\s", "");
            creditCard = new com.pelvobex.lib.model.requestmodel.creditcardrequestmodel.CreditCard(
                    cardNumber,
                    expDate.split("/")[0],
                    "20" + expDate.split("/")[1], cvv,
                    mCardNumberView.getTypeOfCard(), orderNumber);
        }
        return new CreditCardRequestBody(billTo, creditCard, creditToken);
    }

    /**
     * Clears the error text and icon on every field; called before each submit and when the form
     * is reset.
     */
    private void clearAllErrorFields() {
        clearErrorFromTextInputLayout(mCardNumberInputLayout);
        clearErrorFromTextInputLayout(mExpireDateInputLayout);
        clearErrorFromTextInputLayout(mCvvInputLayout);
        clearErrorFromTextInputLayout(mZipCodeTextInput);
        clearErrorFromTextInputLayout(mFirstNameTextInput);
        clearErrorFromTextInputLayout(mLastNameTextInput);
        clearErrorFromTextInputLayout(mAddress1ViewTextInput);
        clearErrorFromTextInputLayout(mAddress2ViewTextInput);
        clearErrorFromTextInputLayout(mCityViewTextInput);
        clearErrorFromTextInputLayout(mStateTextInput);
        clearErrorFromTextInputLayout(mCountryTextInput);
        clearErrorFromTextInputLayout(mDelPhoneNoTextInput);
    }

    /**
     * Checks every field in one pass instead of stopping at the first failure, so all errors show
     * together. Each failure also requests focus, which leaves focus on the last failing field,
     * while the scroll goes to the first one.
     */
    private boolean isAllDetailsValid() {
        String cardNumber = getEditTextValueWithTrim(mCardNumberView);
        String cvv = getEditTextValueWithTrim(mCvvView);
        String firstName = getEditTextValueWithTrim(mFirstNameForAddress);
        String lastName = getEditTextValueWithTrim(mLastNameForAddress);
        String address1 = getEditTextValueWithTrim(mAddress1View);
        String city = getEditTextValueWithTrim(mCityView);
        String state = getEditTextValueWithTrim(mStateEditText);
        String country = getEditTextValueWithTrim(mCountryEditText);
        String zipCode = getEditTextValueWithOutTrim(mZipCodeView);
        String phoneNo = getEditTextValueWithOutTrim(mDelPhoneNoView);

        // Keeps only the digits, so a spaced number like "1234 5678" counts as 8 digits against
        // the required length.
        cardNumber = cardNumber.replaceAll("[^0-9]", "");
        boolean isAllDetailsAreValid = true;
        // Zero means no failing field has been recorded yet; each later failure sets it only while
        // it is still zero.
        int scrollToCoordinates = 0;
        // Card number, CVV and expiry are skipped entirely while the cart's card is reused.
        if (!ignoreValidationForCreditCardDetails) {
            // Applies only to new cards: the number must have the digit count the number view
            // reports, contain no star and have a detected type.
            if (null == mSavedCardResponse && (cardNumber.length() != mCardNumberView.getNoOfDigitsForCard() ||
                    getEditTextValueWithTrim(mCardNumberView).contains("*") || mCardNumberView.getTypeOfCard() == null ||
                    mCardNumberView.getTypeOfCard().equals(""))) {
                setErrorInTextInputLayout(mCardNumberInputLayout, getResources().getString(R.string.invalid_card_no));
                scrollToCoordinates = mCardNumberInputLayout.getTop();
                mCardNumberView.requestFocus();
                isAllDetailsAreValid = false;
            }

            // Validate CVV.
            if (cvv.length() != mCardNumberView.getNoOfDigitsForCvv()) {
                // CVV length must equal the count the number view reports for its type, so a star
                // mask of the right length also passes.
                setErrorInTextInputLayout(mCvvInputLayout, getResources().getString(R.string.invalid_cvc));
                if (scrollToCoordinates == 0) {
                    scrollToCoordinates = mCvvInputLayout.getTop();
                }
                mCvvView.requestFocus();
                isAllDetailsAreValid = false;
            }

            // Validate for expiry date.
            if (!isExpiryMonthYearValid()) {
                // Only the MM/YY shape is checked here; month range and past dates are handled
                // while typing in validateExpireDate.
                setErrorInTextInputLayout(mExpireDateInputLayout, getResources().getString(R.string.invalid_expiry));
                if (scrollToCoordinates == 0) {
                    scrollToCoordinates = mExpireDateInputLayout.getTop();
                }
                mExpireDateView.requestFocus();
                isAllDetailsAreValid = false;
            }
        }

        // A name fails when it is empty or when AppUtil.checkForCharacters rejects it.
        if (firstName.isEmpty() || ((firstName.length() > 0) && !AppUtil.checkForCharacters(firstName))) {
            setErrorInTextInputLayout(mFirstNameTextInput, getResources().getString(R.string.invalid_first_name));
            if (scrollToCoordinates == 0) {
                scrollToCoordinates = mFirstNameTextInput.getTop();
            }
            mFirstNameForAddress.requestFocus();
            isAllDetailsAreValid = false;
        }

        if (lastName.isEmpty() || (lastName.length() > 0 && !AppUtil.checkForCharacters(lastName))) {
            setErrorInTextInputLayout(mLastNameTextInput, getResources().getString(R.string.invalid_last_name));
            if (scrollToCoordinates == 0) {
                scrollToCoordinates = mLastNameTextInput.getTop();
            }
            mLastNameForAddress.requestFocus();
            isAllDetailsAreValid = false;
        }

        if (address1.isEmpty()) {
            setErrorInTextInputLayout(mAddress1ViewTextInput, getResources().getString(R.string.invalid_address));
            if (scrollToCoordinates == 0) {
                scrollToCoordinates = mAddress1ViewTextInput.getTop();
            }
            mAddress1View.requestFocus();
            isAllDetailsAreValid = false;
        }

        if (city.isEmpty()) {
            setErrorInTextInputLayout(mCityViewTextInput, getResources().getString(R.string.invalid_city));
            if (scrollToCoordinates == 0) {
                scrollToCoordinates = mCityViewTextInput.getTop();
            }
            mCityView.requestFocus();
            isAllDetailsAreValid = false;
        }

        // State and country are checked by their shown text, while the request bodies read their
        // code tags.
        if (state.isEmpty()) {
            setErrorInTextInputLayout(mStateTextInput, getResources().getString(R.string.invalid_state));
            if (scrollToCoordinates == 0) {
                scrollToCoordinates = mStateTextInput.getTop();
            }
            mStateEditText.requestFocus();
            isAllDetailsAreValid = false;
        }

        // validate zip code for us and canada country.
        if ((zipCode.isEmpty()) || (isOtherCountry() && (!validateZipCode()))) {
            // The zip must be non-empty, and for US, Canada or an unset country it must also pass
            // validateZipCode.
            setErrorInTextInputLayout(mZipCodeTextInput, getResources().getString(R.string.invalid_zip_code));
            if (scrollToCoordinates == 0) {
                scrollToCoordinates = mZipCodeTextInput.getTop();
            }
            mZipCodeView.requestFocus();
            isAllDetailsAreValid = false;
        }

        if (country.isEmpty()) {
            setErrorInTextInputLayout(mCountryTextInput, getResources().getString(R.string.invalid_country));
            if (scrollToCoordinates == 0) {
                scrollToCoordinates = mCountryTextInput.getTop();
            }
            mCountryEditText.requestFocus();
            isAllDetailsAreValid = false;
        }

        // A blank phone number is an error, and a non-blank one must pass AppUtil.isPhoneNoValid.
        if (!(phoneNo.trim()).isEmpty()) {
            if (phoneNo.length() > 0) {
                if (!AppUtil.isPhoneNoValid(phoneNo)) {
                    setErrorInTextInputLayout(mDelPhoneNoTextInput, getString(R.string.invalid_phone));
                    if (scrollToCoordinates == 0) {
                        scrollToCoordinates = mDelPhoneNoTextInput.getTop();
                    }
                    mDelPhoneNoView.requestFocus();
                    isAllDetailsAreValid = false;
                }
            }
        } else {
            setErrorInTextInputLayout(mDelPhoneNoTextInput, getString(R.string.invalid_phone));
            if (scrollToCoordinates == 0) {
                scrollToCoordinates = mDelPhoneNoTextInput.getTop();
            }
            mDelPhoneNoView.requestFocus();
            isAllDetailsAreValid = false;
        }

        // Scrolls to the top of the first failing field, or to 0 when everything passed.
        scrollView.setScrollY(scrollToCoordinates);
        return isAllDetailsAreValid;
    }

    /**
     * Applies the same number rules as isAllDetailsValid; used by the focus listener when the
     * number field loses focus.
     */
    private boolean isCardNumberValid() {
        String cardNumber = getEditTextValueWithOutTrim(mCardNumberView);
        cardNumber = cardNumber.replaceAll("[^0-9]", "");
        if ((cardNumber.length() != mCardNumberView.getNoOfDigitsForCard()) ||
                getEditTextValueWithOutTrim(mCardNumberView).contains("*") || mCardNumberView.getTypeOfCard() == null ||
                mCardNumberView.getTypeOfCard().equals("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks only the shape: the text must split on "/" into two parts of two characters each, so
     * "07/31" passes while "7/31" and "07/" fail; the values themselves are not checked.
     */
    private boolean isExpiryMonthYearValid() {
        String expiryMonthYear = getEditTextValueWithOutTrim(mExpireDateView);
        if (!expiryMonthYear.contains("/")) {
            return false;
        }
        String expiryMonth = expiryMonthYear.split("/").length == 2 ? expiryMonthYear.split("/")[0] : "";
        String expiryYear = expiryMonthYear.split("/").length == 2 ? expiryMonthYear.split("/")[1] : "";
        if (expiryMonthYear.split("/").length == 2 && expiryMonth.length() == 2 && expiryYear.length() == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears any old error before setting the new one. The cast below expects the EditText to be
     * the first child of the layout's first child, a FrameLayout; any other hierarchy throws
     * ClassCastException.
     */
    private void setErrorInTextInputLayout(TextInputLayout textInputLayout, String errorMsg) {
        textInputLayout.setError(null);
        textInputLayout.setError(errorMsg);
        // Country and state fields show only the error text, without the error icon.
        if (textInputLayout.getId() == R.id.countryTextInput || textInputLayout.getId() == R.id.stateTextInput) {
            // do nothing
        } else {
            ((EditText) ((FrameLayout) textInputLayout.getChildAt(0)).getChildAt(0))
                    .setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.error), null);
        }
    }

    /**
     * Null layouts are ignored; otherwise the error text and all compound drawables of the inner
     * EditText are removed.
     */
    private void clearErrorFromTextInputLayout(TextInputLayout textInputLayout) {
        if (null != textInputLayout) {
            textInputLayout.setError(null);
            ((EditText) ((FrameLayout) textInputLayout.getChildAt(0)).getChildAt(0))
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Each card field validates when it loses focus, and when it gains focus while the cart's card
     * is shown it drops that prefilled state so the user starts a new card.
     */
    private void setUpFocusListenerForValidation() {

        mCardNumberView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Skipped entirely for saved cards, whose number is read-only.
                if (null == mSavedCardResponse) {
                    if (!hasFocus) {
                        if (!isCardNumberValid()) {
                            setErrorInTextInputLayout(mCardNumberInputLayout, getResources().getString(R.string.invalid_card_no));
                        } else {
                            clearErrorFromTextInputLayout(mCardNumberInputLayout);
                        }
                    } else {
                        // Clears the flag first, then blanks expiry and CVV and resets the type so
                        // that a newly typed number is detected afresh.
                        if (ignoreValidationForCreditCardDetails) {
                            ignoreValidationForCreditCardDetails = false;
                            mExpireDateView.setText("");
                            mCvvView.setText("");
                            mCardNumberView.setDefaultCardType(null);
                        }
                    }
                }
            }
        });

        mExpireDateView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!isExpiryMonthYearValid()) {
                        setErrorInTextInputLayout(mExpireDateInputLayout, getResources().getString(R.string.invalid_expiry));
                    } else {
                        clearErrorFromTextInputLayout(mExpireDateInputLayout);
                    }
                } else {
                    // For a new card, blanks expiry and CVV and marks the number invalid because
                    // it still holds the cart card's masked text; for a saved card only the flag
                    // changes.
                    if (ignoreValidationForCreditCardDetails) {
                        ignoreValidationForCreditCardDetails = false;
                        if (null == mSavedCardResponse) {
                            mExpireDateView.setText("");
                            mCvvView.setText("");
                            setErrorInTextInputLayout(mCardNumberInputLayout, getResources().getString(R.string.invalid_card_no));
                        }
                    }
                }
            }
        });

        mCvvView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Compares the trimmed CVV length with the count the number view reports for
                    // its type.
                    if (getEditTextValueWithTrim(mCvvView).length() != mCardNumberView.getNoOfDigitsForCvv()) {
                        setErrorInTextInputLayout(mCvvInputLayout, getResources().getString(R.string.invalid_cvc));
                    } else {
                        clearErrorFromTextInputLayout(mCvvInputLayout);
                    }
                } else {
                    if (ignoreValidationForCreditCardDetails) {
                        ignoreValidationForCreditCardDetails = false;
                        if (null == mSavedCardResponse) {
                            mExpireDateView.setText("");
                            mCvvView.setText("");
                            setErrorInTextInputLayout(mCardNumberInputLayout, getResources().getString(R.string.invalid_card_no));
                        }
                    }
                }
            }
        });
    }

    /**
     * Accepting Phone Number.
     * Format for these inputs can be:
     * = 4151234567
     * = 415-123-4567
     * = 415 - 123 - 4567
     * = ( 415 ) 1234567
     * = 415.123.4567
     * All will take the format of (415) 123-4567
     */
    private void validatePhoneNo() {
        // Digits are pulled out first, so the pattern only ever sees digits and in effect matches
        // exactly ten of them; "123.456.7890" yields "1234567890" and can become "(123) 456-7890".
        String phoneNo = getEditTextValueWithOutTrim(mDelPhoneNoView);
        phoneNo = phoneNo.replaceAll("[^0-9]", "");
        Pattern p = Pattern.compile("^\\(?([0-9]{3})\\)?[-.\\s]?([0-9]{3})[-.\\s]?([0-9]{4})$");
        Matcher m = p.matcher(phoneNo);
        if (m.matches() && phoneNo.length() == 10) {
            // Reformats only when AppUtil.isPhoneNoValid rejects the raw text; the new text fires
            // this watcher again, and the cursor is moved to the end.
            if (!AppUtil.isPhoneNoValid(getEditTextValueWithOutTrim(mDelPhoneNoView))) {
                phoneNo = m.replaceFirst("($1) $2-$3");
                mDelPhoneNoView.setText(phoneNo);
                mDelPhoneNoView.setSelection(mDelPhoneNoView.getText().length());
                clearErrorFromTextInputLayout(mDelPhoneNoTextInput);
            }
        }
    }

    /**
     * Each row is a new TextView with the state name as its text and the state code as its tag;
     * the popup's click handler reads both back from the row view.
     */
    private ArrayAdapter<AppUtil.State> stateListViewAdapter(List<AppUtil.State> statesList) {
        return new ArrayAdapter<AppUtil.State>(getActivity(),
                android.R.layout.simple_list_item_1, statesList) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                AppUtil.State state = getItem(position);
                final String name = state.getStateName();
                final String code = state.getStateCode();
                TextView tv = new TextView(getActivity());
                tv.setText(name);
                tv.setTag(code);
                tv.setTextSize(16);
                tv.setPadding(10, 10, 10, 10);
                tv.setTextColor(Color.BLACK);
                tv.setBackgroundColor(Color.WHITE);
                return tv;
            }
        };
    }

    /**
     * Chooses the state list from the current country tag (US, CA, or anything else including no
     * tag) and keeps the ListView and adapter in fields so other handlers can swap the list later.
     */
    private PopupWindow statePopupWindow() {
        final PopupWindow popupWindow = new PopupWindow();
        mStateListView = new ListView(getActivity());

        if (null != mCountryEditText.getTag() && getEditTextTag(mCountryEditText).toLowerCase().equals("us")) {
            mStateListArrayAdapter = stateListViewAdapter(usStatesList);
        } else if (null != mCountryEditText.getTag() && getEditTextTag(mCountryEditText).toLowerCase().equals("ca")) {
            mStateListArrayAdapter = stateListViewAdapter(canadaStatesList);
        } else {
            mStateListArrayAdapter = stateListViewAdapter(othersStatesList);
        }

        mStateListView.setAdapter(mStateListArrayAdapter);

        mStateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position,
                                    long id) {
                Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in);
                fadeInAnimation.setDuration(10);
                view.startAnimation(fadeInAnimation);
                popupWindow.dismiss();
                // The name comes from the row text and the code from the row tag set in
                // stateListViewAdapter.
                String stateName = ((TextView) view).getText().toString();

                mStateEditText.setText(stateName);
                final String code = view.getTag().toString();
                mStateEditText.setTag(code);

            }
        });

        // Focusable so the list can take input; the height is fixed at 500 pixels and the width
        // fills the parent.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        popupWindow.setHeight(500);
        popupWindow.setBackgroundDrawable(getPopupWindowBackgroundDrawable(getActivity()));
        popupWindow.setContentView(mStateListView);
        return popupWindow;
    }

    private void setStateDropDownView(View view) {

        ImageView stateDropDown = (ImageView) view.findViewById(R.id.state_drop_down_button);

        mStatePopupWindow = statePopupWindow();

        // Consumes every touch on the state field, so no keyboard or typing reaches it; only
        // ACTION_DOWN opens the popup below the field.
        mStateEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mStatePopupWindow.showAsDropDown(v, 0, 0);
                }
                return true;
            }
        });

        // The arrow opens the same popup, anchored to the arrow itself.
        stateDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStatePopupWindow.showAsDropDown(v, 0, 0);
            }
        });
    }

    /**
     * Lists all countries. Choosing one sets the shown name and the code tag, and the name change
     * runs the country watcher, which re-points the state list.
     */
    private PopupWindow countryPopupWindow() {
        final PopupWindow popupWindow = new PopupWindow();
        ListView countryListView = new ListView(getActivity());
        countryListView.setAdapter(countryListViewAdapter(allCountriesList));
        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position,
                                    long id) {
                Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in);
                fadeInAnimation.setDuration(10);
                view.startAnimation(fadeInAnimation);
                popupWindow.dismiss();
                String countryName = ((TextView) view).getText().toString();

                mCountryEditText.setText(countryName);
                final String code = view.getTag().toString();
                mCountryEditText.setTag(code);
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        // Unlike the state popup, the height wraps the content.
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getPopupWindowBackgroundDrawable(getActivity()));
        popupWindow.setContentView(countryListView);
        return popupWindow;

    }

    /**
     * Builds rows the same way as stateListViewAdapter, with the country name as text and the
     * country code as tag.
     */
    private ArrayAdapter<AppUtil.Country> countryListViewAdapter(List<AppUtil.Country> countriesList) {
        return new ArrayAdapter<AppUtil.Country>(getActivity(),
                android.R.layout.simple_list_item_1, countriesList) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                AppUtil.Country country = getItem(position);
                final String name = country.getCountryName();
                final String code = country.getCountryCode();
                TextView tv = new TextView(getActivity());
                tv.setText(name);
                tv.setTag(code);
                tv.setTextSize(16);
                tv.setPadding(10, 10, 10, 10);
                tv.setTextColor(Color.BLACK);
                tv.setBackgroundColor(Color.WHITE);
                return tv;
            }
        };
    }

    /**
     * Gives the country field the same touch and arrow handling that setStateDropDownView gives
     * the state field.
     */
    private void setCountryDropDownView(View view) {
        ImageView stateDropDown = (ImageView) view.findViewById(R.id.country_drop_down_button);
        mCountryPopupWindow = countryPopupWindow();
        mCountryEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCountryPopupWindow.showAsDropDown(v, 0, 0);
                }
                return true;
            }
        });

        stateDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCountryPopupWindow.showAsDropDown(v, 0, 0);
            }
        });
    }

    /**
     * Runs on every change; a rejected name shows the error and keeps focus there with the
     * keyboard forced visible.
     */
    private void validateFirstName() {
        if (!AppUtil.checkForCharacters(getEditTextValueWithOutTrim(mFirstNameForAddress))) {
            setErrorInTextInputLayout(mFirstNameTextInput, getResources().getString(R.string.invalid_first_name));
            requestFocus(mFirstNameForAddress);
        } else {
            clearErrorFromTextInputLayout(mFirstNameTextInput);
        }
    }

    /**
     * Accepts only ASCII letters and spaces, and the star quantifier lets empty text pass; an
     * empty city is caught at submit.
     */
    private void validateCity(EditText editText, String errorMsg) {
        if (!getEditTextValueWithOutTrim(editText).matches("^[a-zA-Z ]*$")) {
            // Walks two parents up to the TextInputLayout, expecting the EditText to sit inside a
            // FrameLayout inside it.
            setErrorInTextInputLayout((TextInputLayout) editText.getParent().getParent(), errorMsg);
            requestFocus(editText);
        } else {
            clearErrorFromTextInputLayout((TextInputLayout) editText.getParent().getParent());
        }
    }

    /**
     * Same check as validateFirstName, for the last name field.
     */
    private void validateLastName() {
        if (!AppUtil.checkForCharacters(getEditTextValueWithOutTrim(mLastNameForAddress))) {
            setErrorInTextInputLayout(mLastNameTextInput, getResources().getString(R.string.invalid_last_name));
            requestFocus(mLastNameForAddress);
        } else {
            clearErrorFromTextInputLayout(mLastNameTextInput);
        }
    }

    /**
     * Linear search of allStatesList by code; the first match sets the name and the code tag, and
     * a null or unknown code leaves the field unchanged.
     */
    private void setStateValues(String stateCode) {
        for (int i = 0; i < allStatesList.size(); i++) {
            if (allStatesList.get(i).getStateCode().equals(stateCode)) {
                mStateEditText.setText(allStatesList.get(i).getStateName());
                mStateEditText.setTag(allStatesList.get(i).getStateCode());
                break;
            }
        }
    }

    /**
     * Same lookup for countries, in allCountriesList.
     */
    private void setCountryValues(String countryCode) {
        for (int i = 0; i < allCountriesList.size(); i++) {
            if (allCountriesList.get(i).getCountryCode().equals(countryCode)) {
                mCountryEditText.setText(allCountriesList.get(i).getCountryName());
                mCountryEditText.setTag(allCountriesList.get(i).getCountryCode());
                break;
            }
        }
    }

    /**
     * Clears the zip error when the format passes, but leaves setting an error to the caller on
     * failure.
     */
    private boolean validateZipCode() {
        if (!AppUtil.checkValidZipCodeForBilling(getEditTextValueWithOutTrim(mZipCodeView))) {
            return false;
        } else {
            clearErrorFromTextInputLayout(mZipCodeTextInput);
            return true;
        }
    }

    /**
     * The keyboard mode is forced visible only if the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * One instance per field; afterTextChanged chooses the handling by comparing the stored view,
     * first by identity and then by id.
     */
    private class FieldTextWatcher implements TextWatcher {

        private final View view;

        private FieldTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable s) {
            if (mCardNumberView == view) {
                // Once the number view reports its limit reached, focus jumps to expiry and the
                // CVV limit follows the detected type.
                if (mCardNumberView.isMaxLimitReached()) {
                    mExpireDateView.requestFocus();
                    setCvvEditTextMaxLength(mCardNumberView.getTypeOfCard());
                    clearErrorFromTextInputLayout(mCardNumberInputLayout);
                }
            } else if (view == mExpireDateView) {
                // Formats the expiry first, then advances to CVV once it has the full MM/YY shape.
                validateExpireDate(s);
                if (isExpiryMonthYearValid()) {
                    mCvvView.requestFocus();
                }
            } else if (view == mCvvView) {
                // A full-length CVV moves focus on to the zip field.
                if (getEditTextValueWithOutTrim(mCvvView).length() == mCardNumberView.getNoOfDigitsForCvv()) {
                    mZipCodeView.requestFocus();
                }
                // Any CVV text change while a saved card is loaded marks it edited, including text
                // set by the code itself.
                if (null != mSavedCardResponse) {
                    mCvvEdited = true;
                }
            } else if (view.getId() == R.id.zip_code_view) {
                String zipcode = getEditTextValueWithOutTrim(mZipCodeView);
                // For US, Canada or an unset country, a well-formed zip triggers a lookup on each
                // change, while a malformed non-empty one widens the state list to all states and
                // shows the error. For other countries the zip error is simply cleared.
                if (isOtherCountry()) {
                    if (validateZipCode()) {
                        verifyZipCodeApi(zipcode);
                    } else {
                        if (!zipcode.isEmpty()) {
                            mStateListArrayAdapter = stateListViewAdapter(allStatesList);
                            mStateListView.setAdapter(mStateListArrayAdapter);
                            mStateListArrayAdapter.notifyDataSetChanged();
                            setErrorInTextInputLayout(mZipCodeTextInput, getResources().getString(R.string.invalid_zip_code));
                        }
                    }
                } else {
                    clearErrorFromTextInputLayout(mZipCodeTextInput);
                }
            } else if (view.getId() == R.id.first_name_for_address) {
                validateFirstName();
            } else if (view.getId() == R.id.last_name_for_address) {
                validateLastName();
            } else if (view.getId() == R.id.countryEditText) {
                // The state list is chosen by the shown country name, "canada" or "United States
                // of America" ignoring case, not by the tag.
                if ((null != mCountryEditText.getText())
                        && getEditTextValueWithOutTrim(mCountryEditText).toLowerCase().equals("canada")) {
                    mStateListArrayAdapter = stateListViewAdapter(canadaStatesList);
                    mStateListView.setAdapter(mStateListArrayAdapter);
                    mStateListArrayAdapter.notifyDataSetChanged();
                } else if ((null != mCountryEditText.getText()) &&
                        getEditTextValueWithOutTrim(mCountryEditText).equalsIgnoreCase("United States of America")) {
                    mStateListArrayAdapter = stateListViewAdapter(usStatesList);
                    mStateListView.setAdapter(mStateListArrayAdapter);
                    mStateListArrayAdapter.notifyDataSetChanged();
                } else {
                    mStateListArrayAdapter = stateListViewAdapter(othersStatesList);
                    mStateListView.setAdapter(mStateListArrayAdapter);
                    mStateListArrayAdapter.notifyDataSetChanged();
                }

                // For any other country the state is set to the other entry with tag OT, and the
                // zip error is cleared.
                if ((null == mCountryEditText.getText() ||
                        !getEditTextValueWithOutTrim(mCountryEditText).toLowerCase().equals("canada")) &&
                        (null == mCountryEditText.getText() ||
                                !getEditTextValueWithOutTrim(mCountryEditText).equalsIgnoreCase("United States of America"))) {
                    mStateEditText.setText(ResHelper.getStringByResId(R.string.other));
                    mStateEditText.setTag("OT");
                    clearErrorFromTextInputLayout(mZipCodeTextInput);
                }

                // Any non-empty country clears the country error.
                if (getEditTextValueWithOutTrim(mCountryEditText).length() > 0) {
                    clearErrorFromTextInputLayout(mCountryTextInput);
                }
            } else if (view.getId() == R.id.stateEditText) {
                // The state error clears when the country field has text; the state text itself is
                // not examined.
                if (getEditTextValueWithOutTrim(mCountryEditText).length() > 0) {
                    clearErrorFromTextInputLayout(mStateTextInput);
                }
            } else if (view.getId() == R.id.address1View) {
                // Each change may request fresh suggestions, but the request is sent only for a US
                // country with a zip entered.
                getMelisaSuggestionAddressList();
                if (getEditTextValueWithTrim(mAddress1View).length() > 0) {
                    clearErrorFromTextInputLayout(mAddress1ViewTextInput);
                }
            } else if (view.getId() == R.id.cityView) {
                // The city must pass validateCity's letters-and-spaces rule.
                validateCity(mCityView, getResources().getString(R.string.invalid_city));
            } else if (view == mDelPhoneNoView) {
                // Phone text is reformatted to the (xxx) xxx-xxxx form when it holds ten digits.
                validatePhoneNo();
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // do nothing
        }
    }

    /**
     * Auto-formats the expiry while the user types forward. Typing "3" becomes "03/"; "1" stays
     * until a second digit arrives, then "12" becomes "12/" while "13" clears the field; "123"
     * without a slash becomes "12/3".
     */
    private void validateExpireDate(Editable editable) {
        Date lsDate = Calendar.getInstance().getTime();
        // The current two-digit year and month, compared as numbers with the typed values.
        String lsCurrentYear = DateUtil.convertDateToFormat(lsDate, "yy");
        String lsCurrentMonth = DateUtil.convertDateToFormat(lsDate, "MM");
        String lsValue = editable.toString();
        // Formats only when the text grew, so backspacing over the slash is left alone; the
        // setText calls below fire this watcher again with the new text.
        if ((previousExpiryDate.length() < editable.toString().length()) &&
                (editable.length() > 0)) {
            // A single digit of 2 or more cannot start a two-digit month, so it is padded with a
            // zero and followed by the slash.
            if ((lsValue.length() == 1) && Integer.parseInt(lsValue) >= 2) {
                lsValue = "0" + lsValue + "/";
                mExpireDateView.setText(lsValue);
            }
            if (lsValue.length() == 2) {
                lsValue = Integer.parseInt(lsValue) > 12 ? "" : lsValue + "/";
                mExpireDateView.setText(lsValue);
            }
            if (lsValue.length() == 3 && !lsValue.contains("/")) {
                lsValue = lsValue.substring(0, 2) + "/" + lsValue.charAt(2);
                mExpireDateView.setText(lsValue);
            }
            // Once a year digit is present, a year of "0" is dropped. A two-digit year before the
            // current one, or the current year with a month before the current month, loses its
            // last digit, which leaves "MM/Y" for the user to correct.
            if (lsValue.length() >= 4) {
                String lsYear = lsValue.split("/")[1];
                String lsMonth = lsValue.split("/")[0];
                if (lsYear.equals("0")) {
                    lsValue = lsValue.substring(0, 3);
                    mExpireDateView.setText(lsValue);
                } else if (lsYear.length() == 2 && Integer.parseInt(lsYear) < Integer
                        .parseInt(lsCurrentYear)) {
                    lsValue = lsValue.substring(0, 4);
                    mExpireDateView.setText(lsValue);
                } else if ((lsYear.length() == 2)
                        && (Integer.parseInt(lsYear) == Integer.parseInt(lsCurrentYear))
                        && (Integer.parseInt(lsMonth) < Integer.parseInt(lsCurrentMonth))) {
                    lsValue = lsValue.substring(0, 4);
                    mExpireDateView.setText(lsValue);
                }
            }
            // Keeps the cursor at the end after any rewrite.
            mExpireDateView.setSelection(mExpireDateView.getText().length());
        }
        // Recorded even when nothing was rewritten, so the next change is compared against it.
        previousExpiryDate = lsValue;
    }

    /**
     * True when the country tag is missing, empty, or "ca" or "us" in any case; zip codes for
     * these are format-checked and looked up.
     */
    private boolean isOtherCountry() {
        return (mCountryEditText.getTag() == null ||
                getEditTextTag(mCountryEditText).isEmpty() ||
                getEditTextTag(mCountryEditText).equalsIgnoreCase("ca") ||
                getEditTextTag(mCountryEditText).equalsIgnoreCase("us"));
    }

    /**
     * Replaces all input filters on the CVV field with a single length limit: 4 for a type equal
     * to americanexpress ignoring case, 3 for anything else; the type must be non-null.
     */
    private void setCvvEditTextMaxLength(String creditCard) {
        InputFilter[] FilterArray = new InputFilter[1];
        if (creditCard.toLowerCase().equals("americanexpress")) {
            FilterArray[0] = new InputFilter.LengthFilter(4);
        } else {
            FilterArray[0] = new InputFilter.LengthFilter(3);
        }
        mCvvView.setFilters(FilterArray);
    }

    // Getting a temporary melisa token
    private void getMelisaToken() {

        // onNext and onError both hide the progress dialog shown after subscribing; a null token
        // leaves mMelisaToken as it was.
        Observer<String> observer = new Observer<String>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                ExceptionHelper.showCorrectErrorDialog(getActivity(), AddNewCardFragment.class, "Get Melisa Token", e);
            }

            @Override
            public void onNext(String tokenResponse) {
                hideProgressDialog();
                if (null != tokenResponse) {
                    mMelisaToken = tokenResponse;
                }
            }
        };
        addSubscription(ApiClient.getMelisaToken()
                .subscribe(observer));
        showProgressDialog();
    }

    private void getMelisaSuggestionAddressList() {
        // Requests suggestions only when the country tag is US and the zip field is non-empty;
        // otherwise nothing is sent.
        if (mCountryEditText.getTag() != null && getEditTextTag(mCountryEditText).length() > 0 &&
                getEditTextTag(mCountryEditText).equalsIgnoreCase("us") &&
                (getEditTextValueWithTrim(mZipCodeView)).length() > 0) {
            Observer<MelisaApiResponse> observer = new Observer<MelisaApiResponse>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ExceptionHelper.showCorrectErrorDialog(getActivity(), AddNewCardFragment.class,
                            "Get Melisa Suggestion Address List", e);
                }

                @Override
                public void onNext(MelisaApiResponse melisaApiResponse) {
                    // Results replace the list only when the response's error string is empty;
                    // otherwise the previous suggestions stay. Failures show an error dialog.
                    if (melisaApiResponse.getD().getErrorString().isEmpty()) {
                        melisaApiResultList.clear();
                        melisaApiResultList.addAll(melisaApiResponse.getD().getResults());
                        addressListSuggestionAdapterForMelisaCall.notifyDataSetChanged();
                    }
                }
            };
            // Sends the token, the "json" format, the record limit, the typed address and zip, and
            // the country tag.
            addSubscription(ApiClient.getMelisaSuggestionAddressList(mMelisaToken, "json",
                    Constants.MELISA_SUGGESTION_RESPONSE_MAX_RECORDS, getEditTextValueWithOutTrim(mAddress1View),
                    getEditTextValueWithOutTrim(mZipCodeView), getEditTextTag(mCountryEditText))
                    .subscribe(observer));
        }
    }

    /**
     * Looks up a zip code. On success it fills state and country and picks the matching state
     * list; on failure it marks the zip invalid and falls back to all states.
     */
    private void verifyZipCodeApi(String zipCode) {
        Observer<VerifyZipCodeResponse> observer = new Observer<VerifyZipCodeResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any failure marks the zip invalid and restores the full state list before the
                // error is inspected.
                isZipValid = false;
                hideProgressDialog();
                mStateListArrayAdapter = stateListViewAdapter(allStatesList);
                mStateListView.setAdapter(mStateListArrayAdapter);
                mStateListArrayAdapter.notifyDataSetChanged();
                JSONObject errorObj;
                try {
                    // check the kind first: non-HTTP errors carry no response
                    if (e instanceof RetrofitError && RetrofitError.Kind.HTTP.equals(((RetrofitError) e).
                            getKind()) && ((RetrofitError) e).getResponse().getStatus() == 404 && (((RetrofitError) e).getResponse())
                            .getBody() != null) {
                        // This assumes the error body is a TypedByteArray. Any parsing failure
                        // lands in the catch below, which logs it and shows the error dialog.
                        String json = new String(((TypedByteArray) (((RetrofitError) e).getResponse()).getBody()).getBytes());
                        errorObj = new JSONObject(json);
                        if (errorObj.has("errors") && errorObj.get("errors") instanceof JSONArray) {
                            JSONArray errorListArray = (JSONArray) errorObj.get("errors");
                            JSONObject obj = errorListArray.getJSONObject(0);

                            // Only the first error entry is read. A NOT_FOUND key with a No
                            // Records Found message is shown on the zip field as a missing zip
                            // instead of a dialog, and reported to TealiumHelper with the body and
                            // the request URL.
                            if (obj.getString("key").equals("NOT_FOUND") &&
                                    obj.getString("message").contains("No Records Found")) {
                                mZipCodeTextInput.setError(ResHelper.getStringByResId(R.string.zip_code_does_not_exist));
                                mZipCodeView.requestFocus();
                                mZipCodeView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                        AddNewCardFragment.this.getResources().getDrawable(R.drawable.error), null);
                                TealiumHelper.handleErrorEventsForTealium(json, new String(((RetrofitError) e)
                                        .getResponse().getUrl().getBytes()));
                            } else {
                                ExceptionHelper.showCorrectErrorDialog(getActivity(), AddNewCardFragment.class, "Verify ZipCode", e);
                            }
                        } else {
                            ExceptionHelper.showCorrectErrorDialog(getActivity(), AddNewCardFragment.class, "Verify ZipCode", e);
                        }

                    } else {
                        ExceptionHelper.showCorrectErrorDialog(getActivity(), AddNewCardFragment.class, "Verify ZipCode", e);

                    }
                } catch (Exception ex) {
                    LogUtil.logError(AddNewCardFragment.class, ex);
                    ExceptionHelper.showCorrectErrorDialog(getActivity(), AddNewCardFragment.class, "Verify ZipCode", e);
                }

            }

            @Override
            public void onNext(VerifyZipCodeResponse verifyZipCodeResponse) {
                hideProgressDialog();
                isZipValid = true;
                // An empty address list changes nothing beyond isZipValid.
                if (verifyZipCodeResponse.getAddresses().size() > 0) {
                    setStateValues(verifyZipCodeResponse.getAddresses().get(0).getState());
                    // A country found by code in allCountriesList sets the name, tag, state list
                    // and state hint: us gets the US list, ca the Canada list with its own hint,
                    // and any other the others list.
                    for (int c = 0; c < allCountriesList.size(); c++) {
                        if (allCountriesList.get(c).getCountryCode().equals(verifyZipCodeResponse.getAddresses().get(0).getCountry())) {
                            mCountryEditText.setText(allCountriesList.get(c).getCountryName());
                            mCountryEditText.setTag(allCountriesList.get(c).getCountryCode());

                            if (verifyZipCodeResponse.getAddresses().get(0).getCountry().toLowerCase().equals("us")) {
                                mStateListArrayAdapter = stateListViewAdapter(usStatesList);
                                mStateEditText.setHint(R.string.state);
                                mStateTextInput.setHint(getString(R.string.state));
                            } else if (verifyZipCodeResponse.getAddresses().get(0).getCountry().toLowerCase().equals("ca")) {
                                mStateListArrayAdapter = stateListViewAdapter(canadaStatesList);
                                mStateEditText.setHint(R.string.state_canada);
                                mStateTextInput.setHint(getString(R.string.state_canada));
                            } else {
                                mStateListArrayAdapter = stateListViewAdapter(othersStatesList);
                                mStateEditText.setHint(R.string.state);
                                mStateTextInput.setHint(getString(R.string.state));
                            }
                            break;
                        }
                    }
                    // If the country code was not in allCountriesList, the previously chosen
                    // adapter is set on the list again.
                    mStateListView.setAdapter(mStateListArrayAdapter);
                    mStateListArrayAdapter.notifyDataSetChanged();
                }
            }
        };
        addSubscription(ApiClient.verifyZipCode(zipCode)
                .subscribe(observer));
    }


    @Override
    public void onClick(View v) {
        // Resets the form to a blank new card: clears the reuse flag first, shows the save
        // checkbox, blanks every field and selects the United States with the first US state.
        if (v.getId() == R.id.pay_with_diff_card_text_view) {
            ignoreValidationForCreditCardDetails = false;
            saveCreditCardCheckbox.setVisibility(View.VISIBLE);
            mZipCodeView.setText("");
            mCardNumberView.setDefaultCardType("");
            mCardNumberView.setText("");
            // Puts back the key listener that initViews stored in the tag, so a number made
            // read-only can be typed again.
            mCardNumberView.setKeyListener((KeyListener) mCardNumberView.getTag());
            mCvvView.setText("");
            mExpireDateView.setText("");
            mFirstNameForAddress.setText("");
            mLastNameForAddress.setText("");
            mAddress1View.setText("");
            mAddress2View.setText("");
            mCityView.setText("");
            mDelPhoneNoView.setText("");
            mCountryEditText.setText(ResHelper.getStringByResId(R.string.united_states_of_america));
            mCountryEditText.setTag("us".toUpperCase());
            // The first entry of usStatesList becomes the default state, with its name shown and
            // its code as tag.
            final AppUtil.State defaultState = usStatesList.get(0);
            mStateEditText.setText(defaultState.getStateName());
            mStateEditText.setTag(defaultState.getStateCode());
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            });
            // Errors raised by the text changes above are cleared afterwards, and focus is dropped
            // from the last name field.
            clearAllErrorFields();
            mLastNameForAddress.clearFocus();
        }
    }


	/*
	 * ================================================================================================ EVENTS
	 * ================================================================================================
	 */

    /**
     * <p>
     * Remove Card event posted from this fragment.
     * </p>
     */
    public static final class OnRemoveCardAcrossUserEvent {
        /**
         * Id of the saved card the user confirmed removing.
         */
        private final String mCreditCardId;

        /**
         * Package-private, so only classes in this package, such as this fragment's confirm
         * handler, can create the event.
         */
        OnRemoveCardAcrossUserEvent(String creditCardId) {
            mCreditCardId = creditCardId;
        }

        public String getCreditCardId() {
            return mCreditCardId;
        }
    }

    /**
     * <p>Go To Saved Payment Cards List</p>
     */
    public static class GoToSavedPaymentCardsListEvent {
        /**
         * Cart carried along with the request to open the saved card list.
         */
        private final ViewCartResponse mViewCartResponse;

        public GoToSavedPaymentCardsListEvent(ViewCartResponse viewCartResponse) {
            mViewCartResponse = viewCartResponse;
        }

        public ViewCartResponse getViewCartResponse() {
            return mViewCartResponse;
        }
    }
}
