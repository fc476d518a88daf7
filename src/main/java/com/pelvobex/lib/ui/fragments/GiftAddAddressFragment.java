/*
 * Collects and validates a delivery recipient's address in one form that serves two screens,
 * chosen by the "whichScreen" argument. In "check_out" it edits the shipping details of one cart
 * item; in "address_book" it saves or updates a saved address. The form is prefilled from the cart
 * item, a saved address-book entry or a picked device contact, and one shared FieldTextWatcher
 * re-validates each field as it changes, while dropdown popups fill the location type, state,
 * country, visit time and occasion fields. Address-line suggestions come from a token-based lookup
 * for ordinary locations or from a facility search for funeral and hospital locations. At
 * checkout, continuing runs mandatoryFieldValidation, then address verification, then either the
 * shipping API or an address-suggestion event posted on the bus.
 */
package com.pelvobex.lib.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.adapter.AddressListSuggestionAdapter;
import com.pelvobex.lib.constants.Constants;
import com.pelvobex.lib.adapter.AddressListSuggestionAdapterForMelisaCall;
import com.pelvobex.lib.adapter.QuickCheckoutRecyclerAdapter;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.model.request.addressbody.AddressBody;
import com.pelvobex.lib.network.model.request.addressbody.Filter;
import com.pelvobex.lib.network.model.request.shippingbody.AvsAddress;
import com.pelvobex.lib.network.model.request.shippingbody.DeliveryOption;
import com.pelvobex.lib.network.model.request.shippingbody.GiftMessage;
import com.pelvobex.lib.network.model.request.shippingbody.ItemRequest;
import com.pelvobex.lib.network.model.request.shippingbody.ShippingBody;
import com.pelvobex.lib.network.model.request.shippingbody.UserAddress;
import com.pelvobex.lib.network.model.response.addressverificationserviceresponse.AddressVerificationServiceResponse;
import com.pelvobex.lib.network.model.response.facilitysuggestionresponse.FacilityResponse;
import com.pelvobex.lib.network.model.response.facilitysuggestionresponse.FacilitySuggestionResponse;
import com.pelvobex.lib.network.model.response.getaddressbooklistresponse.AddressBookData;
import com.pelvobex.lib.network.model.response.getaddressbooklistresponse.Phone;
import com.pelvobex.lib.network.model.response.getaddresssuggestionresponse.GetAddressSuggestionResponse;
import com.pelvobex.lib.network.model.response.melisaapiresponse.MelisaApiResponse;
import com.pelvobex.lib.network.model.response.melisaapiresponse.Result;
import com.pelvobex.lib.network.model.response.shippingapiresponse.ShippingApiResponse;
import com.pelvobex.lib.network.model.response.verifyzipcoderesponses.VerifyZipCodeResponse;
import com.pelvobex.lib.network.model.response.viewcartresponses.Accessory;
import com.pelvobex.lib.network.model.response.viewcartresponses.ShippingAddress;
import com.pelvobex.lib.network.model.response.viewcartresponses.ViewCartResponse;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.SharedPrefs;
import com.pelvobex.lib.util.android.ToastUtil;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.tealiumanalytics.TealiumHelper;
import com.pelvobex.lib.view.GiftMessageTextFormatter;
import com.pelvobex.lib.view.NoEmojiEditText;

import java.util.ArrayList;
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
 * Relies on the inherited mBus, addSubscription and progress-dialog helpers. The bus registration
 * is tied to onResume and onPause, so this fragment receives bus events only while it is resumed.
 */
public class GiftAddAddressFragment extends FragmentWithSpinner {
    private static final String TAG = GiftAddAddressFragment.class.getSimpleName();
    /**
     * Cart snapshot unwrapped from the arguments. It is null when the screen is not opened for a
     * cart item. Every cart lookup in this class reads getItems().get(mCartItemIndex) from it.
     */
    private ViewCartResponse mViewCartResponse;
    /**
     * Index of the cart item being edited. Bundle.getInt returns 0 when the "cartItemIndex" key is
     * missing, so the first item is used in that case.
     */
    private int mCartItemIndex;

    //views
    private LinearLayout gotoSavedRecipientLinearLayout;
    private TextView gotoSavedRecipientTextView;
    private ScrollView addressScrollView;
    private ImageView locationTypeDropdownButton;
    private EditText locationTypeEditText;
    private TextInputLayout locationTypeTextInput;
    private EditText firstNameForAddress;
    private TextInputLayout firstNameTextInput;
    private EditText lastNameForAddress;
    private TextInputLayout lastNameTextInput;
    private RelativeLayout visitTimeDropdown;
    private ImageView visitTimeDropdownButton;
    private EditText visitTimeEditText;
    private TextInputLayout visitTimeTextInput;
    private EditText companyNameEditTextView;
    private TextInputLayout companyNameViewTextInput;
    private AutoCompleteTextView address1View;
    private EditText address2View;
    private TextInputLayout address1ViewTextInput;
    private EditText cityView;
    private TextInputLayout cityViewTextInput;
    private EditText stateEditText;
    private EditText countryEditText;
    private ImageView stateDropdownButton;
    private ImageView countryDropdownButton;
    private TextInputLayout countryTextInput;
    private TextInputLayout stateTextInput;
    private EditText zipCodeView;
    private TextInputLayout zipCodeTextInput;
    private EditText delPhoneNoView;
    private TextInputLayout delPhoneNoTextInput;
    private LinearLayout giftMessageLayout;
    private TextView giftMessageHeader;
    private EditText occasionTypeEditText;
    private ImageView occasionTypeDropdownImageView;
    private NoEmojiEditText inputGiftMessageEditText;
    private TextView giftMessageErrorText;
    private Button addAddressContinueView;

    // Boolean to keep track of all the validation
    private boolean isLocationTypeValidated = false;
    /**
     * Each flag is written by its field's validator and read together in mandatoryFieldValidation.
     * The visiting-time and company-name flags are only checked for the location types that
     * require those fields. isZipCodeValidated is also rewritten later by the asynchronous zip
     * verification callback.
     */
    private boolean isFirstNameValidated = false;
    private boolean isLastNameValidated = false;
    private boolean isVisitingTimeValidated = false;
    private boolean isCompanyNameValidate = false;
    private boolean isAddressOneValidated = false;
    private boolean isCityValidated = false;
    private boolean isStateValidated = false;
    private boolean isZipCodeValidated = false;
    private boolean isCountryValidated = false;
    private boolean isDelPhoneValidated = false;

    /**
     * Error icon placed at the right of a failing field. initViews sets its bounds because
     * setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing for a drawable
     * without bounds.
     */
    private Drawable errorDrawable;
    /**
     * allStatesList is used to match state names and codes coming from contacts, suggestions and
     * zip verification. The US and Canada lists only feed the state popup once a country is known.
     */
    private List<AppUtil.State> allStatesList;
    private List<AppUtil.State> usStatesList;
    private List<AppUtil.State> canadaStatesList;
    private ArrayAdapter<AppUtil.State> stateListArrayAdapter = null;

    /**
     * The list shown inside the state popup. The text watcher and the zip callback swap its
     * adapter to change which states are offered. It stays null until setStateDropDownView has
     * run.
     */
    private ListView stateListView = null;
    private List<AppUtil.Country> allCountriesList;
    /**
     * Token returned by getMelisaToken and passed to every suggestion request. It stays null until
     * the token call has delivered a non-null value.
     */
    private String mMelisaToken = null;
    /**
     * Country code used for facility suggestions. It is written when a country is picked from the
     * popup, matched from a contact or saved value, or confirmed by zip verification.
     */
    private String searchedCountryCode = null;
    /**
     * Capitalised location label sent to the facility search and checked by the address watcher,
     * for example "Funeral Home" or "Home". It is derived either in setLocationTypeValues or from
     * the location popup choice.
     */
    private String selectedLocationType = null;
    /**
     * Zip code passed to the suggestion and facility calls. It is taken from the cart item, saved
     * data, a picked facility, or the zip field once that passes the local format check.
     */
    private String selectedZipCode = null;
    /**
     * The same list instance is handed to the suggestion adapter, so results are cleared and
     * refilled in place and the adapter is only notified. It is never replaced.
     */
    private final List<Result> melisaApiResultList = new ArrayList<>();
    private final List<FacilityResponse> facilityResponsesList = new ArrayList<>();

    /**
     * Each popup is built once during view setup and reused every time its field or arrow button
     * is touched.
     */
    private PopupWindow mVisitTimePopupWindow;
    private PopupWindow mStatePopupWindow;
    private PopupWindow mCountryPopupWindow;
    private PopupWindow mLocationTypePopupWindow;
    private PopupWindow mOccasionType;

    private AddressListSuggestionAdapterForMelisaCall addressListSuggestionAdapterForMelisaCall;
    private AddressListSuggestionAdapter addressListSuggestionAdapter;
    private ShippingAddress previouslySelectedShippingAddress;

    /**
     * Either "check_out" or "address_book"; every branch in this class tests for one of these two
     * strings.
     */
    private String whichScreen;
    /**
     * Set in onCreateView when the cart item carries a greetingCard accessory. At checkout this
     * makes the occasion type and the message required, and it also picks which hints are shown.
     */
    private boolean isGreetingCardSelected = false;
    private String greetingCardOccasionType = "";
    /**
     * Raw state and country from saved data. They are matched against the lists by code or by name
     * before being shown.
     */
    private String previouslySelectedState = "";
    private String previouslySelectedCountry = "";
    /**
     * Lower-cased location type from the saved data, which drives the initial form layout.
     * currentLocationType is instead recomputed from the field's text each time it is needed.
     */
    private String previouslySelectedLocationType = "";
    private String currentLocationType = "";
    /**
     * True when checkout opened with an address-book entry. initShippingBody then sends that
     * entry's address id as the profile address id.
     */
    private boolean isLaunchedFromAddressBookList = false;
    /**
     * Delivery channel of the cart item. A "dropship" channel rejects the cemetery and hospital
     * location types in setLocationTypeError.
     */
    private String productDeliveryChannel = "";

    //General Constants
    private static final int PERMISSION_REQUEST_CONTACT = 552;
    /**
     * PERMISSION_REQUEST_CONTACT tags the contacts permission request, and RESULT_PICK_CONTACT
     * tags the contact picker activity, which is the only request code onActivityResult handles.
     */
    private static final int RESULT_PICK_CONTACT = 1111;

    /**
     * Saved address being edited. When it is null on the address-book screen, the form adds a new
     * address instead of updating one.
     */
    private AddressBookData addressBookData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read inside a try block, so an exception part way through is only logged.
        // Fields assigned before the failure keep their values and the rest stay at their
        // defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                mCartItemIndex = bundle.getInt("cartItemIndex");
                mViewCartResponse = Parcels.unwrap(bundle.getParcelable("viewCartResponse"));
                whichScreen = bundle.getString("whichScreen");
                addressBookData = Parcels.unwrap(bundle.getParcelable("addressBookData"));

                if (mViewCartResponse != null) {
                    // A null shipping address means the cart item has none yet. The title and the
                    // prefill then treat the screen as adding rather than editing.
                    previouslySelectedShippingAddress = (mViewCartResponse.getItems().get(mCartItemIndex).getDeliveryOptions().getShippingAddress());
                    productDeliveryChannel = mViewCartResponse.getItems().get(mCartItemIndex).getDeliveryOptions().getChannel();
                }

            } catch (Exception ex) {
                LogUtil.logError(TAG, ex);
            }
        }

        // Resize mode shrinks the window above the keyboard so the scroll view can reach fields
        // lower in the form.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        allStatesList = AppUtil.getStatesListByStateObjForShipping();
        allCountriesList = AppUtil.getCountriesListByCountryObjForShipping();
        usStatesList = AppUtil.getUSStatesByStateObj(false);
        canadaStatesList = AppUtil.getCanadaStatesByStateObj();

        // Runs before onCreateView, so the location type fields and the selected zip are ready
        // when initViews builds the layout from them.
        basicInitialization();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gift_add_address, container, false);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        // Scans every accessory of the cart item. If several greeting cards are present, the
        // occasion of the last one wins.
        if (mViewCartResponse != null && mViewCartResponse.getItems().get(mCartItemIndex) != null) {
            for (Accessory accessory : mViewCartResponse.getItems().get(mCartItemIndex).getAccessories()) {
                if (accessory.getProductType().equalsIgnoreCase("greetingCard")) {
                    isGreetingCardSelected = true;
                    greetingCardOccasionType = accessory.getOccasion();
                }
            }
        }

        initViews(v);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause keeps the bus subscription to the
        // visible period and balanced across pause and resume.
        mBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides the cart entry supplied elsewhere and adds the import item. The item's title
        // doubles as its mode: onOptionsItemSelected decides what to do by comparing that title
        // text.
        menu.findItem(R.id.cart_menu_items).setVisible(false);
        inflater.inflate(R.menu.import_menu, menu);
        // On the address-book screen the title reads "import" for a new entry and "remove" when
        // editing one. On other screens the title from the menu resource is kept and only
        // restyled.
        if (whichScreen.equals("address_book")) {
            if (addressBookData == null) {
                menu.findItem(R.id.importMenu).setVisible(true);
                MenuItem itemImport = menu.findItem(R.id.importMenu);
                SpannableString spannableString = new SpannableString(getResources().getString(R.string.import_address));
                spannableString.setSpan(new ForegroundColorSpan(ResHelper.getColor(R.color.menu_color)), 0, spannableString.length(), 0);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
                itemImport.setTitle(spannableString);
            } else {
                menu.findItem(R.id.importMenu).setVisible(true);
                MenuItem itemImport = menu.findItem(R.id.importMenu);
                SpannableString spannableString = new SpannableString(getResources().getString(R.string.remove_Address));
                spannableString.setSpan(new ForegroundColorSpan(ResHelper.getColor(R.color.menu_color)), 0, spannableString.length(), 0);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
                itemImport.setTitle(spannableString);
            }
        } else {
            menu.findItem(R.id.importMenu).setVisible(true);
            MenuItem itemImport = menu.findItem(R.id.importMenu);
            SpannableString spannableString = new SpannableString(menu.findItem(R.id.importMenu).getTitle());
            spannableString.setSpan(new ForegroundColorSpan(ResHelper.getColor(R.color.menu_color)), 0, spannableString.length(), 0);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
            itemImport.setTitle(spannableString);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.importMenu) {
            // Removal asks for confirmation and requires an entry to remove. Importing starts the
            // permission check and then the contact picker. Any other title is consumed without
            // action.
            if (item.getTitle().toString().equals(getResources().getString(R.string.remove_Address)) && addressBookData != null) {
                DialogFactory.makeDialogWithTwoButtonsTwoListener(getActivity(),
                        getResources().getString(R.string.title_saved_address),
                        getResources().getString(R.string.remove_delivery_address_desc),
                        getResources().getString(R.string.confirm),
                        getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletion itself is done by whoever handles this event on the
                                // bus; this fragment only supplies the address id.
                                mBus.post(new AddressBookListFragment.onDeleteShippingAddressClickedEvent(addressBookData.getAddressId()));
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
            } else if (item.getTitle().toString().equals(getResources().getString(R.string.import_address))) {
                pickContactDetailsFromContactApp();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CONTACT) {
            // An empty grant array, which the platform delivers when the request is interrupted,
            // counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getContact();
            } else {
                // After a denial, a false rationale result means the system will not show the
                // dialog again, so the user is sent to the app settings instead.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                    openSettingsDialog();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Every cancelled result is ignored. Among successful results, only the contact picker's
        // code is handled, so the settings screen's result falls through the switch.
        if (resultCode == Activity.RESULT_OK) {
            Cursor cursorPhone = null;
            Cursor cursorNames = null;
            Cursor cursorContactName = null;
            Cursor cursorPostal = null;
            Cursor cursorOrganization = null;
            try {
                switch (reqCode) {
                    case RESULT_PICK_CONTACT:
                        Uri contactData = data.getData();
                        // The last path segment of the picked contact URI is its contact id. It
                        // keys the phone and postal queries through their CONTACT_ID columns.
                        String contactId = contactData.getLastPathSegment();
                        String contactLookUp = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?";
                        cursorPhone = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, contactLookUp, new String[]{contactId}, null);
                        int phoneIdx = cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                        // Only the first phone row is used. A contact without a phone number
                        // clears the field rather than keeping the old value.
                        if (cursorPhone.moveToFirst()) {
                            if (cursorPhone.getString(phoneIdx) != null) {
                                delPhoneNoView.setText(cursorPhone.getString(phoneIdx));
                            } else {
                                delPhoneNoView.setText("");
                            }
                        } else {
                            delPhoneNoView.setText("");
                        }

                        cursorContactName = getActivity().getContentResolver().query(contactData, null, null, null, null);

                        // The contact row's own _ID keys the name and organization queries, which
                        // filter the generic data table by MIME type.
                        if (cursorContactName.moveToNext()) {

                            String ID = cursorContactName.getString(cursorContactName.getColumnIndex(BaseColumns._ID));

                            String selection = ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.CONTACT_ID + " = " + ID;
                            String[] selectionArgs = {ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};
                            // Rows are ordered by DATA2, and each row overwrites the name fields.
                            // The last row wins, and a missing given or family name clears that
                            // field.
                            cursorNames = getActivity().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, selection, selectionArgs, ContactsContract.Contacts.Data.DATA2);
                            while (cursorNames.moveToNext()) {
                                int firstName = cursorNames.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
                                int lastName = cursorNames.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME);
                                if (cursorNames.getString(firstName) != null) {
                                    firstNameForAddress.setText(cursorNames.getString(firstName));
                                } else {
                                    firstNameForAddress.setText("");
                                }

                                if (cursorNames.getString(lastName) != null) {
                                    lastNameForAddress.setText(cursorNames.getString(lastName));
                                } else {
                                    lastNameForAddress.setText("");
                                }
                            }

                            String organizationWhere = ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.CONTACT_ID + " = " + ID;
                            String[] organizationWhereParams = {ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
                            cursorOrganization = getActivity().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, organizationWhere, organizationWhereParams, null);
                            // As with the names, each organization row overwrites the company
                            // field, so the last row wins.
                            while (cursorOrganization.moveToNext()) {
                                int organizationName = cursorOrganization.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY);
                                if (cursorOrganization.getString(organizationName) != null) {
                                    companyNameEditTextView.setText(cursorOrganization.getString(organizationName));
                                } else {
                                    companyNameEditTextView.setText("");
                                }
                            }

                            cursorPostal = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, contactLookUp, new String[]{contactId}, null);
                            // Column indexes are resolved once, before moving to the first postal
                            // row. Only that first postal address is copied into the form.
                            int streetAddress1 = cursorPostal.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET);

                            int cityIdx = cursorPostal.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY);
                            int state = cursorPostal.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION);
                            int postalCode = cursorPostal.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE);
                            int country = cursorPostal.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY);

                            if (cursorPostal.moveToFirst()) {
                                // Contacts give a single street value, so the second address line
                                // is always cleared when a postal row exists.
                                address2View.setText("");
                                if (cursorPostal.getString(streetAddress1) != null) {
                                    address1View.setText(cursorPostal.getString(streetAddress1));
                                } else {
                                    address1View.setText("");
                                }

                                if (cursorPostal.getString(cityIdx) != null) {
                                    cityView.setText(cursorPostal.getString(cityIdx));
                                } else {
                                    cityView.setText("");
                                }

                                if (cursorPostal.getString(state) != null) {
                                    String searchedState = cursorPostal.getString(state);
                                    // The region is matched by code or by name. For example, a
                                    // region "ON" whose code is in the list shows that entry's
                                    // name with the code as tag. When nothing matches, each loop
                                    // pass writes the raw region as both text and tag, so the raw
                                    // value remains.
                                    for (int s = 0; s < allStatesList.size(); s++) {
                                        if (allStatesList.get(s).getStateCode().equals(searchedState) || allStatesList.get(s).getStateName().equals(searchedState)) {
                                            stateEditText.setText(allStatesList.get(s).getStateName());
                                            stateEditText.setTag(allStatesList.get(s).getStateCode());
                                            break;
                                        } else {
                                            stateEditText.setText(searchedState);
                                            stateEditText.setTag(searchedState);
                                        }
                                    }
                                } else {
                                    stateEditText.setText("");
                                    stateEditText.setTag("");
                                }

                                if (cursorPostal.getString(country) != null) {
                                    String searchedCountry = cursorPostal.getString(country);
                                    // Countries are matched the same way as states. A matched
                                    // country also sets searchedCountryCode to its code; an
                                    // unmatched one leaves the raw text as text, tag and
                                    // searchedCountryCode.
                                    for (int c = 0; c < allCountriesList.size(); c++) {
                                        if (allCountriesList.get(c).getCountryCode().equals(searchedCountry) || allCountriesList.get(c).getCountryName().equals(searchedCountry)) {
                                            countryEditText.setText(allCountriesList.get(c).getCountryName());
                                            countryEditText.setTag(allCountriesList.get(c).getCountryCode());
                                            searchedCountryCode = allCountriesList.get(c).getCountryCode();
                                            break;
                                        } else {
                                            countryEditText.setText(searchedCountry);
                                            countryEditText.setTag(searchedCountry);
                                            searchedCountryCode = searchedCountry;
                                        }
                                    }
                                } else {
                                    countryEditText.setText("");
                                    countryEditText.setTag("");
                                    searchedCountryCode = "";
                                }

                                if (cursorPostal.getString(postalCode) != null) {
                                    zipCodeView.setText(cursorPostal.getString(postalCode));
                                } else {
                                    zipCodeView.setText("");
                                }

                            } else {
                                // With no postal row, every address field is emptied. This
                                // includes the company name, even though the organization query
                                // above may have filled it.
                                address1View.setText("");
                                cityView.setText("");
                                stateEditText.setText("");
                                stateEditText.setTag("");
                                countryEditText.setText("");
                                countryEditText.setTag("");
                                zipCodeView.setText("");
                                address2View.setText("");
                                searchedCountryCode = "";
                                companyNameEditTextView.setText("");
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                LogUtil.logError(TAG, e);
            } finally {
                // Each cursor is closed only if its query ran, so a failure at any step still
                // releases the cursors opened before it.
                if (cursorPhone != null) cursorPhone.close();
                if (cursorPostal != null) cursorPostal.close();
                if (cursorNames != null) cursorNames.close();
                if (cursorContactName != null) cursorContactName.close();
                if (cursorOrganization != null) cursorOrganization.close();
            }
        }
    }

    @Override
    public String createActionBarTitle() {
        // At checkout the title depends on whether the cart item already has an address; on the
        // address-book screen it depends on whether an entry is being edited. Any other screen
        // value gets the add title.
        if (whichScreen.equals("check_out") && mViewCartResponse != null && previouslySelectedShippingAddress == null) {
            return ResHelper.getStringByResId(R.string.add_address);
        } else if (whichScreen.equals("check_out") && mViewCartResponse != null && previouslySelectedShippingAddress != null) {
            return ResHelper.getStringByResId(R.string.edit_recipient);
        } else if (whichScreen.equals("address_book")) {
            if (addressBookData == null)
                return ResHelper.getStringByResId(R.string.add_address);
            else return ResHelper.getStringByResId(R.string.edit_recipient);
        } else {
            return ResHelper.getStringByResId(R.string.add_address);
        }

    }

    private void basicInitialization() {
        // Picks the source of the initial location type and zip. At checkout, an address-book
        // entry takes priority, then the cart item's delivery options when it has no address, then
        // the existing shipping address. The address-book screen only takes the location type.
        if (whichScreen.equals("check_out")) {
            if (mViewCartResponse != null && addressBookData != null) {
                previouslySelectedLocationType = addressBookData.getLocationType();
                selectedZipCode = addressBookData.getZipCode();
                isLaunchedFromAddressBookList = true;
            } else if (mViewCartResponse != null && previouslySelectedShippingAddress == null) {
                previouslySelectedLocationType = mViewCartResponse.getItems().get(mCartItemIndex).getDeliveryOptions().getDeliveryLocationType();
                selectedZipCode = mViewCartResponse.getItems().get(mCartItemIndex).getDeliveryOptions().getZipCode();
            } else if (mViewCartResponse != null && previouslySelectedShippingAddress != null) {
                previouslySelectedLocationType = previouslySelectedShippingAddress.getLocationType();
                selectedZipCode = previouslySelectedShippingAddress.getUserAddress().getZipCode();
            }
        } else if (whichScreen.equals("address_book")) {
            if (addressBookData != null) {
                previouslySelectedLocationType = addressBookData.getLocationType();
            }
        }

        // The value is lower-cased first, because setLocationTypeValues and every later check
        // compare against lower-case literals.
        if (previouslySelectedLocationType != null) {
            previouslySelectedLocationType = previouslySelectedLocationType.toLowerCase();
            setLocationTypeValues();
            // The lookup token is fetched up front only at checkout and only for location types
            // served by address suggestions, because funeral and hospital types use the facility
            // search instead.
            if (!whichScreen.equals("address_book") && (!(previouslySelectedLocationType.equals("funeral") || previouslySelectedLocationType.equals("funeral home") || (previouslySelectedLocationType.equals("hospital")))))
                getMelisaToken();
        }
    }

    private void setLocationTypeValues() {
        // Maps the stored value to the label the facility and suggestion logic expects. For
        // example, "residence" becomes "Home" and "funeral" becomes "Funeral Home", while any
        // unlisted value, such as "school", becomes "Other".
        switch (previouslySelectedLocationType) {
            case "home":
            case "residence":
                selectedLocationType = "Home";
                break;
            case "business":
                selectedLocationType = "Business";
                break;
            case "apartment":
                selectedLocationType = "Apartment";
                break;
            case "funeral home":
            case "funeral":
                selectedLocationType = "Funeral Home";
                break;
            case "hospital":
                selectedLocationType = "Hospital";
                break;
            case "cemetery":
                selectedLocationType = "Cemetery";
                break;
            default:
                selectedLocationType = "Other";
                break;
        }
    }

    private void pickContactDetailsFromContactApp() {
        // Runtime permission checks exist only from API 23 on. Older platforms grant READ_CONTACTS
        // at install time, so the picker opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (permissionAlreadyGranted()) {
                getContact();
            } else {
                requestPermission();
            }
        } else {
            getContact();
        }
    }

    private boolean permissionAlreadyGranted() {
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSION_REQUEST_CONTACT);
    }

    /**
     * The positive button opens this app's system settings page so the permission can be granted
     * there. The result of that activity is not acted on when it returns.
     */
    private void openSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(ResHelper.getStringByResId(R.string.title_required_permissions));
        builder.setMessage(ResHelper.getStringByResId(R.string.allowing_contact_access));
        builder.setPositiveButton(ResHelper.getStringByResId(R.string.go_to_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 101);
            }
        });
        builder.setNegativeButton(ResHelper.getStringByResId(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * The picked contact's URI comes back to onActivityResult under RESULT_PICK_CONTACT.
     */
    private void getContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, RESULT_PICK_CONTACT);
    }

    private void initViews(View v) {
        // Bounds are set to the intrinsic size once here, so every setCompoundDrawables call with
        // this drawable can show it.
        errorDrawable = getResources().getDrawable(R.drawable.error);
        errorDrawable.setBounds(0, 0, errorDrawable.getIntrinsicWidth(), errorDrawable.getIntrinsicHeight());

        gotoSavedRecipientLinearLayout = (LinearLayout) v.findViewById(R.id.gotoSavedRecipientLinearLayout);
        gotoSavedRecipientTextView = (TextView) v.findViewById(R.id.gotoSavedRecipientTextView);
        addressScrollView = (ScrollView) v.findViewById(R.id.addressScrollView);

        locationTypeDropdownButton = (ImageView) v.findViewById(R.id.location_type_drop_down_button);
        locationTypeEditText = (EditText) v.findViewById(R.id.locationTypeEditText);
        locationTypeTextInput = (TextInputLayout) v.findViewById(R.id.locationTypeTextInput);
        // Each field gets its own FieldTextWatcher instance, which picks its validation by the
        // view's id.
        locationTypeEditText.addTextChangedListener(new FieldTextWatcher(locationTypeEditText));

        firstNameTextInput = (TextInputLayout) v.findViewById(R.id.firstNameTextInput);
        firstNameForAddress = (EditText) v.findViewById(R.id.first_name_for_address);
        firstNameForAddress.addTextChangedListener(new FieldTextWatcher(firstNameForAddress));

        lastNameTextInput = (TextInputLayout) v.findViewById(R.id.lastNameTextInput);
        lastNameForAddress = (EditText) v.findViewById(R.id.last_name_for_address);
        lastNameForAddress.addTextChangedListener(new FieldTextWatcher(lastNameForAddress));

        visitTimeDropdown = (RelativeLayout) v.findViewById(R.id.visitTimeDropdown);
        visitTimeTextInput = (TextInputLayout) v.findViewById(R.id.visitTimeTextInput);
        visitTimeEditText = (EditText) v.findViewById(R.id.visitTimeEditText);
        visitTimeEditText.addTextChangedListener(new FieldTextWatcher(visitTimeEditText));
        visitTimeDropdownButton = (ImageView) v.findViewById(R.id.visit_time_drop_down_button);
        // While no visit time is set, the arrow is given 6dp of right padding, which is the same
        // value the validators use for a field without an error.
        if (getEditTextValueWithOutTrim(visitTimeEditText).isEmpty())
            visitTimeDropdownButton.setPadding(0, 0, (int) DeviceUtil.dpToPixels(getActivity(), 6), 0);

        companyNameViewTextInput = (TextInputLayout) v.findViewById(R.id.company_name_view_text_input);
        companyNameEditTextView = (EditText) v.findViewById(R.id.company_name_edit_text_view);
        companyNameEditTextView.addTextChangedListener(new FieldTextWatcher(companyNameEditTextView));

        address1ViewTextInput = (TextInputLayout) v.findViewById(R.id.address1ViewTextInput);
        address1View = (AutoCompleteTextView) v.findViewById(R.id.address1View);
        address2View = (EditText) v.findViewById(R.id.address2View);
        address1View.addTextChangedListener(new FieldTextWatcher(address1View));

        cityViewTextInput = (TextInputLayout) v.findViewById(R.id.cityViewTextInput);
        cityView = (EditText) v.findViewById(R.id.cityView);
        cityView.addTextChangedListener(new FieldTextWatcher(cityView));

        stateTextInput = (TextInputLayout) v.findViewById(R.id.stateTextInput);
        stateEditText = (EditText) v.findViewById(R.id.stateEditText);
        stateDropdownButton = (ImageView) v.findViewById(R.id.state_drop_down_button);
        stateEditText.addTextChangedListener(new FieldTextWatcher(stateEditText));

        countryTextInput = (TextInputLayout) v.findViewById(R.id.countryTextInput);
        countryEditText = (EditText) v.findViewById(R.id.countryEditText);
        countryEditText.addTextChangedListener(new FieldTextWatcher(countryEditText));
        countryDropdownButton = (ImageView) v.findViewById(R.id.country_drop_down_button);

        zipCodeTextInput = (TextInputLayout) v.findViewById(R.id.zipCodeTextInput);
        zipCodeView = (EditText) v.findViewById(R.id.zip_code_view);
        zipCodeView.addTextChangedListener(new FieldTextWatcher(zipCodeView));
        // For one particular app name, the zip field accepts digits only.
        if (SincerelyApplication.getInstance().getAppName().equals("ProFlowers")) {
            zipCodeView.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        delPhoneNoTextInput = (TextInputLayout) v.findViewById(R.id.del_phone_no_text_input);
        delPhoneNoView = (EditText) v.findViewById(R.id.delPhoneNoView);
        delPhoneNoView.addTextChangedListener(new FieldTextWatcher(delPhoneNoView));

        giftMessageLayout = (LinearLayout) v.findViewById(R.id.giftMessageLayout);
        giftMessageHeader = (TextView) v.findViewById(R.id.giftMessageHeader);

        occasionTypeEditText = (EditText) v.findViewById(R.id.occasionTypeEditText);
        occasionTypeDropdownImageView = (ImageView) v.findViewById(R.id.occasion_type_drop_down_image_view);

        inputGiftMessageEditText = (NoEmojiEditText) v.findViewById(R.id.input_gift_message_edit_text);
        giftMessageErrorText = (TextView) v.findViewById(R.id.giftMessageErrorText);
        addAddressContinueView = (Button) v.findViewById(R.id.addAddressContinueView);

        // Must run before the prefill below. The prefill's setText calls trigger the watchers, and
        // the zip and country branches of those watchers replace the adapter on stateListView,
        // which this call creates.
        setStateDropDownView();

        // Prefilling triggers the field watchers, so each value is validated immediately and a
        // valid zip also starts a verification request. Only the first saved phone number is used.
        if (whichScreen.equals("address_book") && addressBookData != null) {
            firstNameForAddress.setText(addressBookData.getFirstName());
            lastNameForAddress.setText(addressBookData.getLastName());
            address1View.setText(addressBookData.getAddress1());
            cityView.setText(addressBookData.getCity());
            previouslySelectedState = addressBookData.getState();
            zipCodeView.setText(addressBookData.getZipCode());
            previouslySelectedCountry = addressBookData.getCountry();
            if (addressBookData.getAddress2() != null)
                address2View.setText(addressBookData.getAddress2());
            if (addressBookData.getCompany() != null)
                companyNameEditTextView.setText(addressBookData.getCompany());
            if ((addressBookData.getPhones() != null) && (addressBookData.getPhones().get(0).getPhoneNumber() != null))
                delPhoneNoView.setText(addressBookData.getPhones().get(0).getPhoneNumber());
        }

        if (whichScreen.equals("check_out")) {

            // Editing an existing cart address copies its fields. Without one, only the zip from
            // the cart item's delivery options is filled in.
            if (previouslySelectedShippingAddress != null) {

                firstNameForAddress.setText(previouslySelectedShippingAddress.getFirstName());
                lastNameForAddress.setText(previouslySelectedShippingAddress.getLastName());
                address1View.setText(previouslySelectedShippingAddress.getUserAddress().getAddressLine1());
                cityView.setText(previouslySelectedShippingAddress.getUserAddress().getCity());
                previouslySelectedState = previouslySelectedShippingAddress.getUserAddress().getState();
                zipCodeView.setText(previouslySelectedShippingAddress.getUserAddress().getZipCode());
                previouslySelectedCountry = previouslySelectedShippingAddress.getUserAddress().getCountry();
                delPhoneNoView.setText(previouslySelectedShippingAddress.getPhoneNumber());

                if (previouslySelectedShippingAddress.getUserAddress().getAddressLine2() != null && !previouslySelectedShippingAddress.getUserAddress().getAddressLine2().isEmpty()) {
                    address2View.setText(previouslySelectedShippingAddress.getUserAddress().getAddressLine2());
                }

                if (previouslySelectedShippingAddress.getCompany() != null && !previouslySelectedShippingAddress.getCompany().isEmpty()) {
                    companyNameEditTextView.setText(previouslySelectedShippingAddress.getCompany());
                }

                if (previouslySelectedShippingAddress.getVisitTime() != null && !previouslySelectedShippingAddress.getVisitTime().isEmpty()) {
                    visitTimeEditText.setText(previouslySelectedShippingAddress.getVisitTime());
                }
            } else {
                zipCodeView.setText(mViewCartResponse.getItems().get(mCartItemIndex).getDeliveryOptions().getZipCode());
            }

            // An address-book entry chosen during checkout overwrites the values just copied from
            // the cart item.
            if (addressBookData != null) {
                firstNameForAddress.setText(addressBookData.getFirstName());
                lastNameForAddress.setText(addressBookData.getLastName());
                address1View.setText(addressBookData.getAddress1());
                cityView.setText(addressBookData.getCity());
                previouslySelectedState = addressBookData.getState();
                zipCodeView.setText(addressBookData.getZipCode());
                previouslySelectedCountry = addressBookData.getCountry();
                if (addressBookData.getAddress2() != null)
                    address2View.setText(addressBookData.getAddress2());
                if (addressBookData.getCompany() != null)
                    companyNameEditTextView.setText(addressBookData.getCompany());
                if ((addressBookData.getPhones() != null) && (addressBookData.getPhones().get(0).getPhoneNumber() != null))
                    delPhoneNoView.setText(addressBookData.getPhones().get(0).getPhoneNumber());
            }
        }

        // The saved-recipient link appears only for a logged-in user editing an existing checkout
        // address that did not come from the address book.
        if (Session.isLoggedIn() && whichScreen.equals("check_out") && mViewCartResponse != null && previouslySelectedShippingAddress != null && addressBookData == null) {
            gotoSavedRecipientLinearLayout.setVisibility(View.VISIBLE);
        } else {
            gotoSavedRecipientLinearLayout.setVisibility(View.GONE);
        }

        // The gift message section is hidden on the address-book screen. Otherwise, funeral and
        // hospital types get facility suggestions and every other type gets the address lookup
        // adapter.
        if (whichScreen.equals("address_book")) {
            giftMessageLayout.setVisibility(View.GONE);
        } else {
            giftMessageLayout.setVisibility(View.VISIBLE);
            if (selectedLocationType != null && (selectedLocationType.equals("Funeral Home") || selectedLocationType.equals("Funeral") || selectedLocationType.equals("Hospital"))) {
                facilitySuggestionApi();
            } else {
                initializeMelisaAdapter();
            }
        }

        gotoSavedRecipientTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAddressBookList();
            }
        });

        // Order matters. setLocationTypeView fills the location field that setInputGiftMessage
        // reads, and creating the occasion popup also sets the occasion field's default value.
        setLocationTypeView();
        setVisitTimeView();
        setCompanyNameView();
        setCountryDropDownView();
        setOccasionTypeDropDownView();
        setInputGiftMessage();
        setContinueButtonView();
    }

    private void setInputGiftMessage() {
        // Funeral and cemetery locations show condolence wording, unless a greeting card with an
        // occasion is attached at checkout.
        currentLocationType = getEditTextValueWithOutTrim(locationTypeEditText).toLowerCase();

        if (currentLocationType.equals("funeral") || currentLocationType.equals("funeral home") || currentLocationType.equals("cemetery")) {
            if (whichScreen.equals("check_out") && isGreetingCardSelected && !greetingCardOccasionType.equals("")) {
                giftMessageHeader.setText(ResHelper.getStringByResId(R.string.add_gift_message));
                inputGiftMessageEditText.setHint(ResHelper.getStringByResId(R.string.hint_gift_message));
            } else {
                giftMessageHeader.setText(ResHelper.getStringByResId(R.string.add_condolence_message));
                inputGiftMessageEditText.setHint(ResHelper.getStringByResId(R.string.hint_condolence_message_optional));
            }
        } else {
            giftMessageHeader.setText(ResHelper.getStringByResId(R.string.add_gift_message));
            if (whichScreen.equals("check_out") && isGreetingCardSelected) {
                inputGiftMessageEditText.setHint(ResHelper.getStringByResId(R.string.hint_gift_message));
            } else {
                inputGiftMessageEditText.setHint(ResHelper.getStringByResId(R.string.hint_gift_message_optional));
            }
        }

        // A stored message containing "no message", in any letter case, is shown as an empty
        // field.
        if (whichScreen.equals("check_out") && mViewCartResponse != null) {
            if (mViewCartResponse.getItems().get(mCartItemIndex).getGiftMessage() != null && mViewCartResponse.getItems().get(mCartItemIndex).getGiftMessage().getMessage() != null) {
                if (mViewCartResponse.getItems().get(mCartItemIndex).getGiftMessage().getMessage().toLowerCase().contains("no message")) {
                    inputGiftMessageEditText.setText("");
                } else {
                    inputGiftMessageEditText.setText(mViewCartResponse.getItems().get(mCartItemIndex).getGiftMessage().getMessage());
                }
            }
        }

        // The listener fires on both gaining and losing focus. For one app name, it reformats the
        // message and re-checks its line count each time.
        inputGiftMessageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (SincerelyApplication.getInstance().getAppName().equals("ProFlowers")) {
                    formatGiftMessage();
                    validateGiftMessage();
                }
            }
        });
    }

    private void setOccasionTypeDropDownView() {
        mOccasionType = createPopupWindowForOccasionType();
        // Returning true consumes every touch, so the field never takes keyboard input and only
        // the popup can change it.
        occasionTypeEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mOccasionType.showAsDropDown(v, 0, 0);
                }
                return true;
            }
        });
        occasionTypeDropdownImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOccasionType.showAsDropDown(v, 0, 0);
            }
        });
    }

    private void setGiftMessageViewDefaultValues() {
        if (whichScreen.equals("check_out") && mViewCartResponse != null) {
            // The default occasion comes from the first available source: the cart item's saved
            // occasion, then the greeting card's occasion if the session's occasion list includes
            // it, and otherwise "other" with an optional hint.
            if (mViewCartResponse.getItems().get(mCartItemIndex).getGiftMessage() != null && mViewCartResponse.getItems().get(mCartItemIndex).getGiftMessage().getOccasion() != null) {
                occasionTypeEditText.setText(mViewCartResponse.getItems().get(mCartItemIndex).getGiftMessage().getOccasion());
            } else if (isGreetingCardSelected && !greetingCardOccasionType.equals("")) {
                if (AppUtil.isOccasionTypeAvailable(Session.getOccasionTypeList(), greetingCardOccasionType)) {
                    occasionTypeEditText.setText(greetingCardOccasionType);
                    occasionTypeEditText.setHint(ResHelper.getStringByResId(R.string.occasion_type));
                } else {
                    occasionTypeEditText.setText(ResHelper.getStringByResId(R.string.other));
                    occasionTypeEditText.setHint(ResHelper.getStringByResId(R.string.occasion_type_optional));
                }
            } else {
                occasionTypeEditText.setText(ResHelper.getStringByResId(R.string.other));
                occasionTypeEditText.setHint(ResHelper.getStringByResId(R.string.occasion_type_optional));
            }
        } else {
            occasionTypeEditText.setText(ResHelper.getStringByResId(R.string.other));
            occasionTypeEditText.setHint(ResHelper.getStringByResId(R.string.occasion_type_optional));
        }
    }

    private PopupWindow createPopupWindowForOccasionType() {

        final PopupWindow popUp = new PopupWindow();

        ListView lv = new ListView(getActivity());
        ArrayAdapter<AppUtil.OccasionType> aa = occasionListViewAdapter(Session.getOccasionTypeList());
        lv.setAdapter(aa);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
                    fadeInAnimation.setDuration(10);
                    view.startAnimation(fadeInAnimation);
                } catch (Exception e) {
                    LogUtil.logError(TAG, e);
                }

                popUp.dismiss();

                CharSequence data = ((TextView) view).getText();
                occasionTypeEditText.setText(data.toString());
            }
        });

        // Called here so the occasion field gets its default value whenever the popup is built.
        setGiftMessageViewDefaultValues();

        popUp.setFocusable(true);
        popUp.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Heights are in pixels, so the occasion list is 600px tall on every screen density.
        popUp.setHeight(600);
        popUp.setBackgroundDrawable(getPopupWindowBackgroundDrawable(getActivity()));
        popUp.setContentView(lv);
        return popUp;

    }

    private ArrayAdapter<AppUtil.OccasionType> occasionListViewAdapter(List<AppUtil.OccasionType> list) {
        ArrayAdapter<AppUtil.OccasionType> aa = new ArrayAdapter<AppUtil.OccasionType>(getActivity(), android.R.layout.simple_list_item_1, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh TextView is built for every row. The label is both the text and the tag,
                // and a click copies the text into the field.
                AppUtil.OccasionType m = getItem(position);
                String string = m.getOccasionLabel();
                String tag = m.getOccasionLabel();

                TextView tv = new TextView(getActivity());
                tv.setText(string);
                tv.setTag(tag);
                tv.setTextSize(14);
                tv.setPadding(10, 10, 10, 10);
                tv.setTextColor(Color.BLACK);
                tv.setBackgroundColor(Color.WHITE);
                return tv;
            }
        };
        return aa;
    }

    private void setVisitTimeView() {
        // The visit time row is shown only outside the address book and only for funeral and
        // cemetery types. It is optional for cemeteries and required for funerals.
        if (whichScreen.equals("address_book")) {
            visitTimeDropdown.setVisibility(View.GONE);
        } else if (previouslySelectedLocationType != null && (previouslySelectedLocationType.equals("funeral") || previouslySelectedLocationType.equals("funeral home") || previouslySelectedLocationType.equals("cemetery"))) {
            visitTimeDropdown.setVisibility(View.VISIBLE);
            if (previouslySelectedLocationType.equals("cemetery")) {
                visitTimeEditText.setHint(ResHelper.getStringByResId(R.string.hint_visit_time_optional));
                visitTimeTextInput.setHint(ResHelper.getStringByResId(R.string.hint_visit_time_optional));
            } else if (previouslySelectedLocationType.equals("funeral") || previouslySelectedLocationType.equals("funeral home")) {
                visitTimeEditText.setHint(ResHelper.getStringByResId(R.string.hint_visit_time));
                visitTimeTextInput.setHint(ResHelper.getStringByResId(R.string.hint_visit_time));
            }
        } else {
            visitTimeDropdown.setVisibility(View.GONE);
        }

        mVisitTimePopupWindow = createPopupWindowForVisitTime();

        // Unlike the other dropdown fields, this one consumes only the down event, so other touch
        // events reach the EditText.
        visitTimeEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mVisitTimePopupWindow.showAsDropDown(v, 0, 0);
                    return true;
                }
                return false;
            }
        });
    }

    private void setCompanyNameView() {
        // Company name is shown for funeral, business, hospital, other and cemetery types, and
        // hidden for home and apartment.
        if (previouslySelectedLocationType != null && (previouslySelectedLocationType.equals("funeral") || previouslySelectedLocationType.equals("funeral home") || previouslySelectedLocationType.equals("business") || previouslySelectedLocationType.equals("hospital") || previouslySelectedLocationType.equals("other") || previouslySelectedLocationType.equals("cemetery"))) {
            companyNameEditTextView.setVisibility(View.VISIBLE);
            companyNameViewTextInput.setVisibility(View.VISIBLE);
        } else {
            companyNameEditTextView.setVisibility(View.GONE);
            companyNameViewTextInput.setVisibility(View.GONE);
        }
    }

    private void initializeMelisaAdapter() {
        // Threshold 1 queries for suggestions from the first typed character. The adapter shares
        // melisaApiResultList, which getMelisaSuggestionAddressList refills in place.
        address1View.setThreshold(1);
        addressListSuggestionAdapterForMelisaCall = new AddressListSuggestionAdapterForMelisaCall(getActivity(), melisaApiResultList);
        address1View.setAdapter(addressListSuggestionAdapterForMelisaCall);
        address1View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
                fadeInAnimation.setDuration(10);
                view.startAnimation(fadeInAnimation);
                // The row's tag carries the full result. Picking it fills street and city and
                // matches the state by code; zip and country are left unchanged, and an unknown
                // state code leaves the state field unchanged.
                Result melisaResult = (Result) view.getTag();
                address1View.setText(melisaResult.getAddress().getAddressLine1());
                cityView.setText(melisaResult.getAddress().getCity());

                for (int s = 0; s < allStatesList.size(); s++) {
                    if (allStatesList.get(s).getStateCode().equals(melisaResult.getAddress().getState())) {
                        stateEditText.setText(allStatesList.get(s).getStateName());
                        stateEditText.setTag(allStatesList.get(s).getStateCode());
                        break;
                    }
                }
                // Setting the street text above runs the address watcher again, which can start
                // another suggestion request.
                delPhoneNoView.requestFocus();
            }
        });
    }

    private void initializeFacilityAdapter() {
        address1View.setThreshold(1);
        // A new adapter and click listener replace any earlier ones each time facility results
        // arrive. The adapter receives the country code current at that moment.
        addressListSuggestionAdapter = new AddressListSuggestionAdapter(getActivity(), facilityResponsesList, searchedCountryCode);
        address1View.setAdapter(addressListSuggestionAdapter);
        address1View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
                fadeInAnimation.setDuration(10);
                view.startAnimation(fadeInAnimation);
                FacilityResponse facilityResponse = (FacilityResponse) view.getTag();
                // A picked facility fills street, zip, city, phone and company name. It also
                // updates selectedZipCode, which later facility searches use.
                address1View.setText(facilityResponse.getAddress().getAddressLine());
                zipCodeView.setText(facilityResponse.getAddress().getZipCode());
                selectedZipCode = facilityResponse.getAddress().getZipCode();
                cityView.setText(facilityResponse.getAddress().getCity());
                delPhoneNoView.setText(facilityResponse.getTelephone());
                companyNameEditTextView.setText(facilityResponse.getFacilityName());
                for (int s = 0; s < allStatesList.size(); s++) {
                    if (allStatesList.get(s).getStateCode().equals(facilityResponse.getAddress().getState())) {
                        stateEditText.setText(allStatesList.get(s).getStateName());
                        stateEditText.setTag(allStatesList.get(s).getStateCode());
                        break;
                    }
                }
                // Focus moves to the gift message, because a facility supplies every address field
                // except the second line.
                inputGiftMessageEditText.requestFocus();
            }
        });
    }

    private void setStateDropDownView() {

        // The state list offered depends on the country tag when this runs: US, Canada, or every
        // state for any other or missing tag.
        mStatePopupWindow = createPopupWindowForState();

        // The previous state is matched by code or name. The first match sets the visible name and
        // tags the field with the state code used in requests.
        if (previouslySelectedState != null && !previouslySelectedState.isEmpty())
            for (int s = 0; s < allStatesList.size(); s++) {
                if (allStatesList.get(s).getStateCode().equals(previouslySelectedState) || allStatesList.get(s).getStateName().equals(previouslySelectedState)) {
                    stateEditText.setText(allStatesList.get(s).getStateName());
                    stateEditText.setTag(allStatesList.get(s).getStateCode());
                    break;
                }
            }

        // Consuming every touch keeps the keyboard away, so the state can only be changed by
        // picking from the popup.
        stateEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mStatePopupWindow.showAsDropDown(v, 0, 0);
                }
                return true;
            }
        });

        stateDropdownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStatePopupWindow.showAsDropDown(v, 0, 0);
            }
        });

    }

    private void setCountryDropDownView() {

        // Like the state match, a saved country matched by code or name also sets
        // searchedCountryCode for facility suggestions.
        if (previouslySelectedCountry != null && !previouslySelectedCountry.isEmpty())
            for (int c = 0; c < allCountriesList.size(); c++) {
                if (allCountriesList.get(c).getCountryCode().equals(previouslySelectedCountry) || allCountriesList.get(c).getCountryName().equals(previouslySelectedCountry)) {
                    countryEditText.setText(allCountriesList.get(c).getCountryName());
                    countryEditText.setTag(allCountriesList.get(c).getCountryCode());
                    searchedCountryCode = allCountriesList.get(c).getCountryCode();
                    break;
                }
            }

        // Built after the prefill, so the popup's country list is complete when first shown.
        mCountryPopupWindow = createPopupWindowForCountry();

        countryEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCountryPopupWindow.showAsDropDown(v, 0, 0);
                }
                return true;
            }
        });

        countryDropdownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCountryPopupWindow.showAsDropDown(v, 0, 0);
            }
        });

    }

    private void setLocationTypeView() {
        // Maps the stored lower-case type to the label shown. Funeral and residence labels depend
        // on the app name, and an unknown value leaves the field empty, which setLocationTypeError
        // then flags.
        if (previouslySelectedLocationType != null) {
            if (previouslySelectedLocationType.equals("funeral") || previouslySelectedLocationType.equals("funeral home"))
                setFuneralLocationTypeInUI(locationTypeEditText);
            else if (previouslySelectedLocationType.equals("hospital"))
                locationTypeEditText.setText("Hospital");
            else if (previouslySelectedLocationType.equals("apartment"))
                locationTypeEditText.setText("Apartment");
            else if (previouslySelectedLocationType.equals("business"))
                locationTypeEditText.setText("Business");
            else if (previouslySelectedLocationType.equals("residence") || previouslySelectedLocationType.equals("home"))
                setResidenceLocationTypeInUI(locationTypeEditText);
            else if (previouslySelectedLocationType.equals("other"))
                locationTypeEditText.setText("Other");
            else if (previouslySelectedLocationType.equals("cemetery"))
                locationTypeEditText.setText("Cemetery");
            else {
                locationTypeEditText.setText("");
            }
            setLocationTypeError();
        } else {
            // With no stored type, the field starts empty and focused, and no error is shown until
            // validation runs.
            locationTypeEditText.setText("");
            locationTypeEditText.requestFocus();
        }

        mLocationTypePopupWindow = createPopupWindowForLocationType();

        locationTypeEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mLocationTypePopupWindow.showAsDropDown(v, 0, 0);
                }
                return true;
            }
        });

        locationTypeDropdownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocationTypePopupWindow.showAsDropDown(v, 0, 0);
            }
        });
    }

    private void setResidenceLocationTypeInUI(EditText residenceLocationTypeEditText) {
        // One particular app name shows "Residence" where every other name shows "Home". Both map
        // back to "home" in initShippingBody.
        if (SincerelyApplication.getInstance().getAppName().equals("FTD"))
            residenceLocationTypeEditText.setText("Residence");
        else
            residenceLocationTypeEditText.setText("Home");
    }

    private void setFuneralLocationTypeInUI(EditText funeralLocationType) {
        // The same app-name split applies to the funeral label; "Funeral" is turned into "funeral
        // home" when the request is built.
        if (SincerelyApplication.getInstance().getAppName().equals("FTD"))
            funeralLocationType.setText("Funeral");
        else
            funeralLocationType.setText("Funeral Home");
    }

    private void setContinueButtonView() {
        // The address-book screen saves or updates through bus events. Nothing is sent unless
        // validation passes and the user is logged in.
        if (whichScreen.equals("address_book")) {
            if (addressBookData == null)
                addAddressContinueView.setText(ResHelper.getStringByResId(R.string.save_address));
            else addAddressContinueView.setText(ResHelper.getStringByResId(R.string.update_address));
            addAddressContinueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mandatoryFieldValidation() && Session.isLoggedIn()) {
                        String et_firstName = getEditTextValueWithTrim(firstNameForAddress);
                        String et_lastName = getEditTextValueWithTrim(lastNameForAddress);
                        String et_address1 = getEditTextValueWithTrim(address1View);
                        String et_address2 = getEditTextValueWithTrim(address2View);
                        String et_city = getEditTextValueWithTrim(cityView);
                        String et_companyName = getEditTextValueWithTrim(companyNameEditTextView);
                        String et_state = getEditTextTag(stateEditText);
                        String et_country = getEditTextTag(countryEditText);
                        String et_locationType = getEditTextValueWithOutTrim(locationTypeEditText);
                        String et_zipCode = getEditTextValueWithOutTrim(zipCodeView);
                        String et_phoneNumber = getEditTextValueWithTrim(delPhoneNoView);
                        String email = "";
                        if (Session.isLoggedIn()) {
                            email = Session.getProfile().getEmail();
                        }
                        List<Phone> phoneDetails = new ArrayList<>();
                        // A single Phone is built from the trimmed number, with every other
                        // constructor argument fixed.
                        Phone phone = new Phone("", et_phoneNumber, "", true, false, false, 0.00);
                        phoneDetails.add(phone);

                        // State and country are sent as their tag codes, not the visible names.
                        // The location type is sent as the untrimmed display label, and the
                        // address type is fixed to "Shipping".
                        AddressBookData newAddressBookData = new AddressBookData(et_firstName, et_lastName, "Shipping", et_address1, et_address2, et_city, et_companyName, et_state, et_country, et_locationType, email, "", "", "", "", "", et_zipCode, phoneDetails);
                        if (addressBookData == null)
                            mBus.post(new AddressBookListFragment.onSaveShippingAddressClickedEvent(newAddressBookData));
                        else
                            mBus.post(new AddressBookListFragment.onUpdateShippingAddressClickedEvent(addressBookData.getAddressId(), newAddressBookData));
                    }
                }
            });
        } else {
            addAddressContinueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onContinueClicked(v);
                }
            });
        }
    }

    private void formatGiftMessage() {
        // Empty messages are left alone. Otherwise the trimmed text is replaced by
        // GiftMessageTextFormatter's formatted version.
        if (inputGiftMessageEditText.getText().toString() != null && !getEditTextValueWithOutTrim(inputGiftMessageEditText).isEmpty()) {
            String formattedgiftMessage = GiftMessageTextFormatter.getFormattedValue(getEditTextValueWithTrim(inputGiftMessageEditText));
            inputGiftMessageEditText.setText(formattedgiftMessage);
        }
    }

    private void onContinueClicked(View v) {
        // The keyboard is hidden before validation, so error messages and focus changes are
        // visible.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        if (mandatoryFieldValidation()) {
            invokeAddressVerificationService();
        }
    }

    private boolean mandatoryFieldValidation() {
        // Formats the gift message, clears every error, then validates the fields needed for the
        // current location type. The greeting card and message-length checks can only turn a pass
        // into a failure.
        boolean isAllRequiredFieldsValid = false;
        if (SincerelyApplication.getInstance().getAppName().equals("ProFlowers")) {
            formatGiftMessage();
        }

        clearAllFieldErrors();

        currentLocationType = getEditTextValueWithOutTrim(locationTypeEditText).toLowerCase();

        // For example, "Business" lower-cases to "business" and also requires a company name.
        // "Home" and "Apartment" need only the common fields, and "Funeral Home" additionally
        // needs a company name and a visit time.
        if (currentLocationType.equals("business") || currentLocationType.equals("hospital") || currentLocationType.equals("other") || currentLocationType.equals("cemetery")) {
            commonFieldValidation();
            setCompanyNameError();
            if (isLocationTypeValidated && isFirstNameValidated && isLastNameValidated && isCompanyNameValidate && isAddressOneValidated && isCityValidated && isStateValidated && isZipCodeValidated && isCountryValidated && isDelPhoneValidated) {
                isAllRequiredFieldsValid = true;
            }
        } else if (!currentLocationType.equals("funeral home") && !currentLocationType.equals("funeral")) {
            commonFieldValidation();
            if (isLocationTypeValidated && isFirstNameValidated && isLastNameValidated && isAddressOneValidated && isCityValidated && isStateValidated && isZipCodeValidated && isCountryValidated && isDelPhoneValidated) {
                isAllRequiredFieldsValid = true;
            }
        } else {
            commonFieldValidation();
            setCompanyNameError();
            setVisitingTimeError();
            if (isLocationTypeValidated && isFirstNameValidated && isLastNameValidated && isCompanyNameValidate && isVisitingTimeValidated && isAddressOneValidated && isCityValidated && isStateValidated && isZipCodeValidated && isCountryValidated && isDelPhoneValidated) {
                isAllRequiredFieldsValid = true;
            }
        }

        // At checkout with a greeting card, the occasion is checked first. A missing message is
        // reported only when an occasion is present.
        if (whichScreen.equals("check_out") && isGreetingCardSelected) {
            String validateOccasionType = getEditTextValueWithOutTrim(occasionTypeEditText);
            String greetingMessage = getEditTextValueWithTrim(inputGiftMessageEditText);

            if (validateOccasionType == null || validateOccasionType.isEmpty()) {
                giftMessageErrorText.setVisibility(View.VISIBLE);
                giftMessageErrorText.setText(ResHelper.getStringByResId(R.string.occasion_type_required));
                isAllRequiredFieldsValid = false;
            } else if (greetingMessage.isEmpty()) {
                giftMessageErrorText.setVisibility(View.VISIBLE);
                giftMessageErrorText.setText(ResHelper.getStringByResId(R.string.gift_message_required));
                isAllRequiredFieldsValid = false;
            }
        }

        // For one app name, a non-empty message must also pass the line-count check, which writes
        // its own error text.
        if (SincerelyApplication.getInstance().getAppName().equals("ProFlowers")) {
            String editTextValueWithOutTrim = getEditTextValueWithOutTrim(inputGiftMessageEditText);
            if (!editTextValueWithOutTrim.isEmpty()) {
                if (!validateGiftMessage()) {
                    isAllRequiredFieldsValid = false;
                }
            }
        }

        // Clearing again on success removes the error state that each validator left while it ran.
        if (isAllRequiredFieldsValid) {
            clearAllFieldErrors();
        }
        return isAllRequiredFieldsValid;
    }

    private void commonFieldValidation() {
        // Each failing validator requests focus, so the last failing field in this order ends up
        // focused. The company and visit-time checks run afterwards in mandatoryFieldValidation
        // and can take focus last.
        setLocationTypeError();
        validateFirstName();
        validateLastName();
        setAddressOneError();
        setCityError();
        setStateError();
        // The pass uses the synchronous format check. The verification request started next
        // reports later and may then change isZipCodeValidated and the state and country fields.
        isZipCodeValidated = validateZipCode();
        if (isZipCodeValidated)
            verifyZipCodeApi(getEditTextValueWithOutTrim(zipCodeView));
        setCountryError();
        setDelPhoneNoError(getEditTextValueWithOutTrim(delPhoneNoView));
    }

    private boolean validateGiftMessage() {
        boolean isValid = false;
        // Passing hides the shared error text. Failing shows the exceeded message in that same
        // text view, which the greeting card checks also use.
        if (GiftMessageTextFormatter.isNoOfLinesValid(getEditTextValueWithOutTrim(inputGiftMessageEditText))) {
            isValid = true;
            giftMessageErrorText.setVisibility(View.GONE);
        } else {
            giftMessageErrorText.setVisibility(View.VISIBLE);
            giftMessageErrorText.setText(ResHelper.getStringByResId(R.string.gift_message_exceeded));
        }
        return isValid;
    }

    private void clearAllFieldErrors() {
        // Removes the error icon and the layout error from every field, including fields currently
        // hidden.
        locationTypeEditText.setCompoundDrawables(null, null, null, null);
        locationTypeTextInput.setErrorEnabled(false);

        firstNameForAddress.setCompoundDrawables(null, null, null, null);
        firstNameTextInput.setErrorEnabled(false);

        lastNameForAddress.setCompoundDrawables(null, null, null, null);
        lastNameTextInput.setErrorEnabled(false);

        visitTimeEditText.setCompoundDrawables(null, null, null, null);
        visitTimeTextInput.setErrorEnabled(false);

        companyNameEditTextView.setCompoundDrawables(null, null, null, null);
        companyNameViewTextInput.setErrorEnabled(false);

        address1View.setCompoundDrawables(null, null, null, null);
        address1ViewTextInput.setErrorEnabled(false);

        cityView.setCompoundDrawables(null, null, null, null);
        cityViewTextInput.setErrorEnabled(false);

        stateEditText.setCompoundDrawables(null, null, null, null);
        stateTextInput.setErrorEnabled(false);

        zipCodeView.setCompoundDrawables(null, null, null, null);
        zipCodeTextInput.setErrorEnabled(false);

        countryEditText.setCompoundDrawables(null, null, null, null);
        countryTextInput.setErrorEnabled(false);

        delPhoneNoView.setCompoundDrawables(null, null, null, null);
        delPhoneNoTextInput.setErrorEnabled(false);

        // Zero padding here is replaced by 6dp for a valid field or 20dp for an invalid one when
        // each validator runs again.
        locationTypeDropdownButton.setPadding(0, 0, (int) DeviceUtil.dpToPixels(getActivity(), 0), 0);
        stateDropdownButton.setPadding(0, 0, (int) DeviceUtil.dpToPixels(getActivity(), 0), 0);
        countryDropdownButton.setPadding(0, 0, (int) DeviceUtil.dpToPixels(getActivity(), 0), 0);
        visitTimeDropdownButton.setPadding(0, 0, (int) DeviceUtil.dpToPixels(getActivity(), 0), 0);

        giftMessageErrorText.setVisibility(View.GONE);
    }

    private void setCompanyNameError() {
        // An empty trimmed company name fails. This validator is also run by the company field's
        // watcher for any location type.
        if (getEditTextValueWithTrim(companyNameEditTextView).isEmpty()) {
            companyNameEditTextView.requestFocus();
            companyNameEditTextView.setCompoundDrawables(null, null, errorDrawable, null);
            companyNameViewTextInput.setError(getResources().getString(R.string.invalid_company));
            isCompanyNameValidate = false;
        } else {
            companyNameEditTextView.setCompoundDrawables(null, null, null, null);
            companyNameViewTextInput.setErrorEnabled(false);
            isCompanyNameValidate = true;
        }
    }

    private void setVisitingTimeError() {
        currentLocationType = getEditTextValueWithOutTrim(locationTypeEditText).toLowerCase();
        // Only funeral types require a visit time. On the address-book screen an empty value still
        // shows the error, but the flag is set to true.
        if ((currentLocationType.equals("funeral home") || currentLocationType.equals("funeral")) && (getEditTextValueWithTrim(visitTimeEditText)).isEmpty()) {
            visitTimeEditText.requestFocus();
            visitTimeEditText.setCompoundDrawables(null, null, errorDrawable, null);
            visitTimeTextInput.setError(getResources().getString(R.string.invalid_visit_time));
            // While the error icon shows, the arrow's right padding is 20dp; a valid value sets it
            // back to 6dp.
            visitTimeDropdownButton.setPadding(0, 0, (int) DeviceUtil.dpToPixels(getActivity(), 20), 0);
            isVisitingTimeValidated = whichScreen.equals("address_book");
        } else {
            visitTimeEditText.setCompoundDrawables(null, null, null, null);
            visitTimeTextInput.setErrorEnabled(false);
            visitTimeDropdownButton.setPadding(0, 0, (int) DeviceUtil.dpToPixels(getActivity(), 6), 0);
            isVisitingTimeValidated = true;
        }
    }

    private void setAddressOneError() {
        // The street, city, state and country validators below follow one pattern: an empty
        // trimmed text sets the error, requests focus and clears the flag.
        if (getEditTextValueWithTrim(address1View).isEmpty()) {
            address1View.requestFocus();
            address1View.setCompoundDrawables(null, null, errorDrawable, null);
            address1ViewTextInput.setError(getResources().getString(R.string.invalid_address));
            isAddressOneValidated = false;
        } else {
            address1View.setCompoundDrawables(null, null, null, null);
            address1ViewTextInput.setErrorEnabled(false);
            isAddressOneValidated = true;
        }
    }

    private void setCityError() {
        if (getEditTextValueWithTrim(cityView).isEmpty()) {
            cityView.requestFocus();
            cityView.setCompoundDrawables(null, null, errorDrawable, null);
            cityViewTextInput.setError(getResources().getString(R.string.invalid_city));
            isCityValidated = false;
        } else {
            cityView.setCompoundDrawables(null, null, null, null);
            cityViewTextInput.setErrorEnabled(false);
            isCityValidated = true;
        }
    }

    private void setStateError() {
        if (getEditTextValueWithTrim(stateEditText).isEmpty()) {
            stateEditText.requestFocus();
            stateEditText.setCompoundDrawables(null, null, errorDrawable, null);
            stateTextInput.setError(getResources().getString(R.string.invalid_state));
            // The state and country arrows use the same 20dp padding with an error and 6dp without
            // one.
            stateDropdownButton.setPadding(0, 0, (int) DeviceUtil.dpToPixels(getActivity(), 20), 0);
            isStateValidated = false;
        } else {
            stateEditText.setCompoundDrawables(null, null, null, null);
            stateDropdownButton.setPadding(0, 0, (int) DeviceUtil.dpToPixels(getActivity(), 6), 0);
            stateTextInput.setErrorEnabled(false);
            isStateValidated = true;
        }
    }

    private void setCountryError() {
        if (getEditTextValueWithTrim(countryEditText).isEmpty()) {
            countryEditText.requestFocus();
            countryEditText.setCompoundDrawables(null, null, errorDrawable, null);
            countryTextInput.setError(getResources().getString(R.string.invalid_country));
            countryDropdownButton.setPadding(0, 0, (int) DeviceUtil.dpToPixels(getActivity(), 20), 0);
            isCountryValidated = false;
        } else {
            countryEditText.setCompoundDrawables(null, null, null, null);
            countryDropdownButton.setPadding(0, 0, (int) DeviceUtil.dpToPixels(getActivity(), 6), 0);
            countryTextInput.setErrorEnabled(false);
            isCountryValidated = true;
        }
    }

    private void setLocationTypeError() {
        // Trimmed label checks: an empty label fails. With a "dropship" channel, cemetery and
        // hospital fail too, in any case. For example, "Hospital" gives an error message formatted
        // with "hospital".
        String et_locationType = getEditTextValueWithTrim(locationTypeEditText);

        if (et_locationType.isEmpty()) {
            locationTypeEditText.requestFocus();
            locationTypeEditText.setCompoundDrawables(null, null, errorDrawable, null);
            locationTypeTextInput.setError(getResources().getString(R.string.invalid_location_type));
            locationTypeDropdownButton.setPadding(0, 0, (int) DeviceUtil.dpToPixels(getActivity(), 20), 0);
            isLocationTypeValidated = false;
        } else if (productDeliveryChannel.equalsIgnoreCase("dropship") && (et_locationType.equalsIgnoreCase("cemetery") || et_locationType.equalsIgnoreCase("hospital"))) {
            locationTypeEditText.requestFocus();
            locationTypeEditText.setCompoundDrawables(null, null, errorDrawable, null);
            locationTypeTextInput.setError(String.format(getResources().getString(R.string.drop_ship_delivery_not_available_for_location_type), et_locationType.toLowerCase()));
            locationTypeDropdownButton.setPadding(0, 0, (int) DeviceUtil.dpToPixels(getActivity(), 20), 0);
            isLocationTypeValidated = false;
        } else {
            locationTypeEditText.setCompoundDrawables(null, null, null, null);
            locationTypeTextInput.setErrorEnabled(false);
            locationTypeDropdownButton.setPadding(0, 0, (int) DeviceUtil.dpToPixels(getActivity(), 6), 0);
            isLocationTypeValidated = true;
            // Only a valid type gives up focus, so a later focus request can move to the next
            // failing field.
            locationTypeEditText.clearFocus();
        }
    }

    private PopupWindow createPopupWindowForVisitTime() {

        // Built once; a pick dismisses the popup and copies the row text, for example "10:00 AM",
        // into the visit time field.
        final PopupWindow popUp = new PopupWindow();
        ListView lv = new ListView(getActivity());
        ArrayAdapter<AppUtil.VisitingTime> aa = visitTimeListViewAdapter(AppUtil.getVisitingTime());
        lv.setAdapter(aa);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
                fadeInAnimation.setDuration(10);
                view.startAnimation(fadeInAnimation);
                popUp.dismiss();
                CharSequence data = ((TextView) view).getText();
                visitTimeEditText.setText(data.toString());
            }
        });

        popUp.setFocusable(true);
        popUp.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 500px tall, so the popup height does not scale with screen density.
        popUp.setHeight(500);
        popUp.setBackgroundDrawable(getPopupWindowBackgroundDrawable(getActivity()));
        popUp.setContentView(lv);

        return popUp;

    }

    private ArrayAdapter<AppUtil.VisitingTime> visitTimeListViewAdapter(List<AppUtil.VisitingTime> list) {
        ArrayAdapter<AppUtil.VisitingTime> aa = new ArrayAdapter<AppUtil.VisitingTime>(getActivity(), android.R.layout.simple_list_item_1, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                AppUtil.VisitingTime m = getItem(position);
                // The shown text joins time and AM/PM with a space, and that joined text is what a
                // pick stores.
                String displayTime = m.getTime() + " " + m.getAMOrPM();
                TextView tv = new TextView(getActivity());

                tv.setText(displayTime);
                tv.setTag(m);
                tv.setTextSize(16);
                tv.setPadding(10, 10, 10, 10);
                tv.setTextColor(Color.BLACK);
                tv.setBackgroundColor(Color.WHITE);
                return tv;
            }
        };
        return aa;
    }

    private PopupWindow createPopupWindowForState() {

        final PopupWindow popUp = new PopupWindow();
        stateListView = new ListView(getActivity());

        // The tag is compared in lower case, so "US" and "us" both select the US list; "ca"
        // selects Canada, and anything else, including no tag, selects every state.
        if (countryEditText.getTag() != null && getEditTextTag(countryEditText).toLowerCase().equals("us")) {
            stateListArrayAdapter = stateListViewAdapter(usStatesList);
        } else if (countryEditText.getTag() != null && getEditTextTag(countryEditText).toLowerCase().equals("ca")) {
            stateListArrayAdapter = stateListViewAdapter(canadaStatesList);
        } else {
            stateListArrayAdapter = stateListViewAdapter(allStatesList);
        }

        stateListView.setAdapter(stateListArrayAdapter);

        stateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
                fadeInAnimation.setDuration(10);
                view.startAnimation(fadeInAnimation);
                popUp.dismiss();

                // The visible name becomes the field text and the row's code tag becomes the field
                // tag, which requests read as the state value.
                CharSequence data = ((TextView) view).getText();
                stateEditText.setText(data.toString());
                String tag = view.getTag().toString();
                stateEditText.setTag(tag);
            }
        });

        popUp.setFocusable(true);
        // The state popup is a fixed 500 by 500 pixels, unlike the full-width popups.
        popUp.setWidth(500);
        popUp.setHeight(500);
        popUp.setBackgroundDrawable(getPopupWindowBackgroundDrawable(getActivity()));
        popUp.setContentView(stateListView);

        return popUp;

    }

    private ArrayAdapter<AppUtil.State> stateListViewAdapter(List<AppUtil.State> list) {
        ArrayAdapter<AppUtil.State> aa = new ArrayAdapter<AppUtil.State>(getActivity(), android.R.layout.simple_list_item_1, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                AppUtil.State m = getItem(position);
                String string = m.getStateName();
                String tag = m.getStateCode();

                TextView tv = new TextView(getActivity());
                tv.setText(string);
                tv.setTag(tag);
                tv.setTextSize(16);
                tv.setPadding(10, 10, 10, 10);
                tv.setTextColor(Color.BLACK);
                tv.setBackgroundColor(Color.WHITE);
                return tv;
            }
        };
        return aa;
    }

    private PopupWindow createPopupWindowForCountry() {

        final PopupWindow popUp = new PopupWindow();
        ListView lv = new ListView(getActivity());
        // Every country is offered. A pick writes the name as text, the code as tag, and the code
        // into searchedCountryCode.
        ArrayAdapter<AppUtil.Country> aa = countryListViewAdapter(allCountriesList);
        lv.setAdapter(aa);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
                fadeInAnimation.setDuration(10);
                view.startAnimation(fadeInAnimation);
                popUp.dismiss();

                CharSequence countryData = ((TextView) view).getText();
                countryEditText.setText(countryData.toString());
                String countryTag = view.getTag().toString();
                countryEditText.setTag(countryTag);
                searchedCountryCode = countryTag;
            }
        });

        popUp.setFocusable(true);
        popUp.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popUp.setBackgroundDrawable(getPopupWindowBackgroundDrawable(getActivity()));
        popUp.setContentView(lv);

        return popUp;

    }

    private ArrayAdapter<AppUtil.Country> countryListViewAdapter(List<AppUtil.Country> list) {
        ArrayAdapter<AppUtil.Country> aa = new ArrayAdapter<AppUtil.Country>(getActivity(), android.R.layout.simple_list_item_1, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                AppUtil.Country m = getItem(position);
                String string = m.getCountryName();
                String tag = m.getCountryCode();

                TextView tv = new TextView(getActivity());
                tv.setText(string);
                tv.setTag(tag);
                tv.setTextSize(16);
                tv.setPadding(10, 10, 10, 10);
                tv.setTextColor(Color.BLACK);
                tv.setBackgroundColor(Color.WHITE);
                return tv;
            }
        };
        return aa;
    }

    private PopupWindow createPopupWindowForLocationType() {

        final PopupWindow popUp = new PopupWindow();
        ListView lv = new ListView(getActivity());
        // The popup offers AppUtil's location types; a pick reshapes the form around the new type.
        ArrayAdapter<AppUtil.LocationType> aa = locationTypeListViewAdapter(AppUtil.getLocationType());
        lv.setAdapter(aa);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
                fadeInAnimation.setDuration(10);
                view.startAnimation(fadeInAnimation);
                popUp.dismiss();

                CharSequence data = ((TextView) view).getText();
                // Validates at once. The location field's watcher has no branch of its own, so
                // setting the text does not validate it.
                locationTypeEditText.setText(data.toString());
                setLocationTypeError();
                // For example, "Funeral" becomes selectedLocationType "Funeral Home" and
                // "Residence" becomes "Home"; any other label is used unchanged.
                currentLocationType = data.toString().toLowerCase();
                if (currentLocationType.equals("funeral"))
                    selectedLocationType = "Funeral Home";
                else if (currentLocationType.equals("residence"))
                    selectedLocationType = "Home";
                else
                    selectedLocationType = data.toString();

                // Outside the address book, visit time is shown for funeral and cemetery types,
                // with an optional hint for cemetery and a required hint otherwise.
                if (!whichScreen.equals("address_book")) {
                    if (currentLocationType.equals("funeral home") || currentLocationType.equals("funeral") || currentLocationType.equals("cemetery")) {
                        visitTimeDropdown.setVisibility(View.VISIBLE);
                    } else {
                        visitTimeDropdown.setVisibility(View.GONE);
                    }

                    if (currentLocationType.equals("cemetery")) {
                        visitTimeEditText.setHint(ResHelper.getStringByResId(R.string.hint_visit_time_optional));
                        visitTimeTextInput.setHint(ResHelper.getStringByResId(R.string.hint_visit_time_optional));
                    } else {
                        visitTimeEditText.setHint(ResHelper.getStringByResId(R.string.hint_visit_time));
                        visitTimeTextInput.setHint(ResHelper.getStringByResId(R.string.hint_visit_time));
                    }
                }
                // These hints are always the optional variants, whatever greeting card setting
                // applies.
                if (currentLocationType.equals("funeral home") || currentLocationType.equals("funeral") || currentLocationType.equals("cemetery")) {
                    inputGiftMessageEditText.setHint(ResHelper.getStringByResId(R.string.hint_condolence_message_optional));
                    giftMessageHeader.setText(ResHelper.getStringByResId(R.string.add_condolence_message));
                } else {
                    inputGiftMessageEditText.setHint(ResHelper.getStringByResId(R.string.hint_gift_message_optional));
                    giftMessageHeader.setText(ResHelper.getStringByResId(R.string.add_gift_message));
                }

                // Same company-name visibility rule as setCompanyNameView, recomputed from the
                // newly picked label.
                if (currentLocationType.equals("funeral home") || currentLocationType.equals("cemetery") || currentLocationType.equals("funeral") || currentLocationType.equals("hospital") || currentLocationType.equals("business") || currentLocationType.equals("other")) {
                    companyNameEditTextView.setVisibility(View.VISIBLE);
                    companyNameViewTextInput.setVisibility(View.VISIBLE);
                } else {
                    companyNameEditTextView.setVisibility(View.GONE);
                    companyNameViewTextInput.setVisibility(View.GONE);
                }

                // Outside the address book, funeral and hospital fetch facility suggestions; other
                // types fetch a new token and switch the street field back to the lookup adapter.
                if (!whichScreen.equals("address_book")) {
                    if (currentLocationType.equals("funeral home") || currentLocationType.equals("funeral") || currentLocationType.equals("hospital")) {
                        facilitySuggestionApi();
                    } else {
                        getMelisaToken();
                        initializeMelisaAdapter();
                    }
                }
            }
        });

        popUp.setFocusable(true);
        popUp.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popUp.setBackgroundDrawable(getPopupWindowBackgroundDrawable(getActivity()));
        popUp.setContentView(lv);

        return popUp;

    }

    private ArrayAdapter<AppUtil.LocationType> locationTypeListViewAdapter(List<AppUtil.LocationType> list) {
        ArrayAdapter<AppUtil.LocationType> aa = new ArrayAdapter<AppUtil.LocationType>(getActivity(), android.R.layout.simple_list_item_1, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                AppUtil.LocationType m = getItem(position);
                String string = m.getLocationLabel();
                // The tag holds the location value, but a pick copies only the displayed label.
                String tag = m.getLocationValue();

                TextView tv = new TextView(getActivity());
                tv.setText(string);
                tv.setTag(tag);
                tv.setTextSize(16);
                tv.setPadding(10, 10, 10, 10);
                tv.setTextColor(Color.BLACK);
                tv.setBackgroundColor(Color.WHITE);
                return tv;
            }
        };
        return aa;
    }

    private void setDelPhoneNoError(String et_delPhoneNoView) {

        // Validity is decided by AppUtil.isPhoneNoValid; this method only shows or clears the
        // error and sets the flag.
        if (!AppUtil.isPhoneNoValid(et_delPhoneNoView)) {
            delPhoneNoView.requestFocus();
            delPhoneNoView.setCompoundDrawables(null, null, errorDrawable, null);
            delPhoneNoTextInput.setError(getString(R.string.invalid_phone));
            isDelPhoneValidated = false;
        } else {
            isDelPhoneValidated = true;
            delPhoneNoView.setCompoundDrawables(null, null, null, null);
            delPhoneNoTextInput.setErrorEnabled(false);
        }
    }

    private void validatePhoneNo(String phoneNo) {
        // Non-digits are dropped, and anything beyond ten digits is cut. For example,
        // "12345678901" becomes "1234567890".
        String digitsOnly = phoneNo.replaceAll("[^0-9]", "");
        if (digitsOnly.length() > 10) digitsOnly = digitsOnly.substring(0, 10);

        // Applied to the digits-only string, so in effect it matches exactly ten digits and
        // captures them as 3, 3 and 4.
        Pattern pattern = Pattern.compile("^\\(?([0-9]{3})\\)?[-.\\s]?([0-9]{3})[-.\\s]?([0-9]{4})$");
        Matcher matcher = pattern.matcher(digitsOnly);
        if (matcher.matches()) {
            // Ten digits that AppUtil.isPhoneNoValid rejects are rewritten as "(123) 456-7890" and
            // the cursor moves to the end. The rewrite runs the watcher again, which stops
            // changing the text once the validator accepts it.
            if (digitsOnly.length() == 10 && !AppUtil.isPhoneNoValid(phoneNo)) {
                delPhoneNoView.setText(matcher.replaceFirst("($1) $2-$3"));
                delPhoneNoView.setSelection(delPhoneNoView.getText().length());
            }
        }
    }

    /**
     * One watcher class serves every field and branches on the watched view's id. Only the zip
     * field uses beforeTextChanged.
     */
    private class FieldTextWatcher implements TextWatcher {

        private final View view;

        private FieldTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Validates the text as it is before the edit, clearing the zip flag first;
            // afterTextChanged then validates the new text.
            if (view.getId() == R.id.zip_code_view) {
                isZipCodeValidated = false;
                validateZipCode();
            }
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            if (view.getId() == R.id.first_name_for_address) {
                validateFirstName();
            } else if (view.getId() == R.id.last_name_for_address) {
                validateLastName();
            } else if (view.getId() == R.id.company_name_edit_text_view) {
                setCompanyNameError();
            } else if (view.getId() == R.id.visitTimeEditText) {
                setVisitingTimeError();
            } else if (view.getId() == R.id.zip_code_view) {
                // A zip that passes the format check becomes selectedZipCode and is verified
                // remotely. A non-empty failing zip resets the state list to every state.
                if (validateZipCode()) {
                    selectedZipCode = s.toString();
                    if (selectedZipCode != null && selectedZipCode.length() > 0) {
                        verifyZipCodeApi(selectedZipCode);
                    }
                } else {
                    if (!getEditTextValueWithOutTrim(zipCodeView).isEmpty()) {
                        stateListArrayAdapter = stateListViewAdapter(allStatesList);
                        stateListView.setAdapter(stateListArrayAdapter);
                        stateListArrayAdapter.notifyDataSetChanged();
                    }
                }

            } else if (view.getId() == R.id.address1View) {
                setAddressOneError();
                // Outside the address book, address lookup runs on every edit for types other than
                // funeral and hospital; getMelisaSuggestionAddressList adds its own country and
                // zip conditions.
                if (!whichScreen.equals("address_book") && selectedLocationType != null && !selectedLocationType.equals("Funeral Home") && !selectedLocationType.equals("Funeral") && !selectedLocationType.equals("Hospital"))
                    getMelisaSuggestionAddressList();
            } else if (view.getId() == R.id.delPhoneNoView) {
                // The error check sees the text as typed, and then validatePhoneNo may rewrite it.
                setDelPhoneNoError(s.toString());
                validatePhoneNo(s.toString());
            } else if (view.getId() == R.id.cityView) {
                setCityError();
            } else if (view.getId() == R.id.stateEditText) {
                setStateError();
            } else if (view.getId() == R.id.countryEditText) {
                // The state list follows the country's display name, compared in lower case:
                // "canada" and "united states" pick their lists, and any other name picks every
                // state.
                String countryText = getEditTextValueWithOutTrim(countryEditText);
                if (countryEditText.getText() != null && (countryText.toLowerCase()).equals("canada")) {
                    stateListArrayAdapter = stateListViewAdapter(canadaStatesList);
                    stateListView.setAdapter(stateListArrayAdapter);
                    stateListArrayAdapter.notifyDataSetChanged();

                } else if (countryEditText.getText() != null && (countryText.toLowerCase()).equals("united states")) {
                    stateListArrayAdapter = stateListViewAdapter(usStatesList);
                    stateListView.setAdapter(stateListArrayAdapter);
                    stateListArrayAdapter.notifyDataSetChanged();
                } else {
                    stateListArrayAdapter = stateListViewAdapter(allStatesList);
                    stateListView.setAdapter(stateListArrayAdapter);
                    stateListArrayAdapter.notifyDataSetChanged();
                }
                setCountryError();
            }
        }
    }

    private void requestFocus(View v) {
        // The keyboard is forced visible only when the view actually took focus.
        if (v.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void validateFirstName() {
        String et_firstName = getEditTextValueWithTrim(firstNameForAddress);
        // Fails when empty after trimming or when AppUtil.checkForCharacters rejects the text. The
        // last-name check uses the same rule.
        if (et_firstName.isEmpty() || !AppUtil.checkForCharacters(et_firstName)) {
            firstNameForAddress.requestFocus();
            firstNameForAddress.setCompoundDrawables(null, null, errorDrawable, null);
            firstNameTextInput.setError(getResources().getString(R.string.invalid_first_name));
            requestFocus(firstNameForAddress);
            isFirstNameValidated = false;
        } else {
            firstNameForAddress.setCompoundDrawables(null, null, null, null);
            firstNameTextInput.setErrorEnabled(false);
            isFirstNameValidated = true;
        }
    }

    private void validateLastName() {
        String et_lastName = getEditTextValueWithTrim(lastNameForAddress);
        if (et_lastName.isEmpty() || !AppUtil.checkForCharacters(et_lastName)) {
            lastNameForAddress.requestFocus();
            lastNameForAddress.setCompoundDrawables(null, null, errorDrawable, null);
            lastNameTextInput.setError(getResources().getString(R.string.invalid_last_name));
            requestFocus(lastNameForAddress);
            isLastNameValidated = false;
        } else {
            lastNameTextInput.setErrorEnabled(false);
            lastNameForAddress.setCompoundDrawables(null, null, null, null);
            isLastNameValidated = true;
        }
    }

    private boolean validateZipCode() {
        String et_zipCode = getEditTextValueWithOutTrim(zipCodeView);
        // A blank zip fails, and so does any zip that AppUtil.checkValidZipCode rejects. The
        // result is both returned and stored in isZipCodeValidated.
        if (et_zipCode.trim().isEmpty() || (et_zipCode.length() > 0 && !AppUtil.checkValidZipCode(et_zipCode))) {
            zipCodeView.requestFocus();
            zipCodeView.setCompoundDrawables(null, null, errorDrawable, null);
            zipCodeTextInput.setError(getResources().getString(R.string.invalid_zip_code));
            isZipCodeValidated = false;
            return false;
        } else {
            zipCodeView.setCompoundDrawables(null, null, null, null);
            zipCodeTextInput.setErrorEnabled(false);
            isZipCodeValidated = true;
            zipCodeView.clearFocus();
            return true;
        }
    }

    private ShippingBody initShippingBody(ViewCartResponse viewCartResponse, AvsAddress avsAddress, UserAddress userAddress) {
        String companyName = getEditTextValueWithTrim(companyNameEditTextView);
        String firstName = getEditTextValueWithTrim(firstNameForAddress);
        String lastName = getEditTextValueWithTrim(lastNameForAddress);
        // "funeral" is sent as "funeral home" and "residence" as "home", so both app-name labels
        // yield the same request value.
        String locationType = getEditTextValueWithOutTrim(locationTypeEditText).toLowerCase();
        if (locationType.equals("funeral")) {
            locationType = "funeral home";
        } else if (locationType.equals("residence")) {
            locationType = "home";
        }
        String phoneNumber = getEditTextValueWithTrim(delPhoneNoView);
        String visitingTime = getEditTextValueWithTrim(visitTimeEditText);

        // Logged-in users get the address saved to their profile except for funeral, cemetery and
        // hospital types. The profile id comes from the chosen address-book entry or from the
        // existing cart address.
        boolean saveShipping = false;
        String profileAddressId = "";
        if ((Session.isLoggedIn()) && (!(locationType.equals("funeral") || locationType.equals("funeral home") || locationType.equals("cemetery") || locationType.equals("hospital")))) {
            saveShipping = true;
            if (isLaunchedFromAddressBookList) {
                profileAddressId = addressBookData.getAddressId();
            } else {
                if (viewCartResponse != null && previouslySelectedShippingAddress != null)
                    profileAddressId = previouslySelectedShippingAddress.getProfileAddressId();
            }
        }
        String giftGiver = "";
        // The request carries the location type after AppUtil.convertStringIntoPascalCase.
        locationType = AppUtil.convertStringIntoPascalCase(locationType);

        // The fixed strings and booleans here go to the request as they are; only names, company,
        // location type, phone, ids, the address objects and visit time come from the form.
        final com.pelvobex.lib.network.model.request.shippingbody.ShippingAddress shippingAddress = new com.pelvobex.lib.network.model.request.shippingbody.ShippingAddress(avsAddress, "Address", "40.742995052911", "-73.9863689122737", false, true, true, companyName, firstName, lastName, locationType, false, phoneNumber, profileAddressId, saveShipping, giftGiver, userAddress, visitingTime);

        DeliveryOption deliveryOption = new DeliveryOption(shippingAddress);

        GiftMessage giftMessage;
        String occasionType = getEditTextValueWithTrim(occasionTypeEditText);
        String giftMessageString = getEditTextValueWithTrim(inputGiftMessageEditText);

        // Both branches send the trimmed message text. "Other" is sent as the literal occasion,
        // and any other value is sent as typed.
        if (occasionType.equals("Other")) {
            if (giftMessageString.length() <= 0)
                giftMessageString = "";
            giftMessage = new GiftMessage(giftMessageString, "Other");
        } else {
            giftMessage = new GiftMessage(giftMessageString, occasionType);
        }

        // Without a cart the item id is empty; otherwise it identifies the edited cart item.
        String itemId = "";
        if (viewCartResponse != null) {
            itemId = viewCartResponse.getItems().get(mCartItemIndex).getId();
        }

        ItemRequest itemRequest = new ItemRequest(deliveryOption, giftMessage, itemId);

        List<ItemRequest> items = new ArrayList<>();
        items.add(itemRequest);

        // The body always holds exactly one item request.
        ShippingBody shippingBody = new ShippingBody(items);
        return shippingBody;
    }

    private void getAddressBookList() {
        // The progress dialog is hidden on completion or on error.
        showProgressDialog(ResHelper.getStringByResId(R.string.checking_saved_addresses));

        Observer<List<AddressBookData>> addressListObserver = new Observer<List<AddressBookData>>() {
            @Override
            public void onCompleted() {
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG, "Get Address Book List", e);
            }

            @Override
            public void onNext(List<AddressBookData> addressBookDataList) {
                // A non-empty list is handed over by a bus event with the cart context. An empty
                // list only shows a toast.
                if (addressBookDataList.size() > 0)
                    mBus.post(new QuickCheckoutRecyclerAdapter.InvokeAddressBookListFragment(addressBookDataList, mCartItemIndex, mViewCartResponse, whichScreen));
                else
                    ToastUtil.showLongAtTop(getActivity(), ResHelper.getStringByResId(R.string.no_recipients_found));

            }
        };
        // Queries shipping addresses for the current session user's customer id.
        addSubscription(ApiClient.getAddressBookListApi(Session.getUser().getCustomerId(), "Shipping").subscribe(addressListObserver));
    }

    private void verifyZipCodeApi(String verifyZipCode) {
        // A null or empty zip is marked invalid locally without a request.
        if (verifyZipCode != null && verifyZipCode.length() > 0) {

            Observer<VerifyZipCodeResponse> verifyZipCodeObserver = new Observer<VerifyZipCodeResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    hideProgressDialog();
                    // Any failure marks the zip invalid and resets the state list to every state
                    // before the error body is examined.
                    isZipCodeValidated = false;
                    stateListArrayAdapter = stateListViewAdapter(allStatesList);
                    stateListView.setAdapter(stateListArrayAdapter);
                    stateListArrayAdapter.notifyDataSetChanged();

                    try {
                        // Only an HTTP 404 whose body has an "errors" array is parsed. The first
                        // entry's "key" and "message" are read from it. The zip is marked as
                        // nonexistent only when the key is "NOT_FOUND" and the message contains
                        // "No Records Found". Every other failure goes to the generic error
                        // dialog, and a failure while parsing is logged and gets that dialog too.
                        if ((e instanceof RetrofitError) && ((RetrofitError) e).getKind().equals(RetrofitError.Kind.HTTP) && ((RetrofitError) e).getResponse() != null && ((RetrofitError) e).getResponse().getStatus() == 404 && ((RetrofitError) e).getResponse().getBody() != null) {
                            String errorBody = new String(((TypedByteArray) ((RetrofitError) e).getResponse().getBody()).getBytes());
                            JSONObject errorJson = new JSONObject(errorBody);
                            if (errorJson.has("errors") && errorJson.get("errors") instanceof JSONArray) {
                                errorJson = ((JSONArray) errorJson.get("errors")).getJSONObject(0);
                                String errorKey = errorJson.getString("key");
                                String errorMessage = errorJson.getString("message");
                                if (errorKey.equals("NOT_FOUND") && errorMessage.contains("No Records Found")) {
                                    zipCodeTextInput.setError(ResHelper.getStringByResId(R.string.zip_code_does_not_exist));
                                    zipCodeView.requestFocus();
                                    zipCodeView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.error), null);
                                    TealiumHelper.handleErrorEventsForTealium(errorBody, new String(((RetrofitError) e).getResponse().getUrl().getBytes()));
                                } else
                                    ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG, "Verify ZipCode", e);
                            } else
                                ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG, "Verify ZipCode", e);
                        } else
                            ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG, "Verify ZipCode", e);

                    } catch (Exception ex) {
                        LogUtil.logError(TAG, ex);
                        ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG, "Verify ZipCode", e);
                    }
                }

                @Override
                public void onNext(VerifyZipCodeResponse verifyZipCodeResponse) {

                    // An empty address list changes nothing. Otherwise the first address confirms
                    // the zip and supplies the state and country.
                    if (verifyZipCodeResponse.getAddresses().size() > 0) {
                        zipCodeView.setCompoundDrawables(null, null, null, null);
                        zipCodeTextInput.setErrorEnabled(false);
                        isZipCodeValidated = true;
                        zipCodeView.clearFocus();
                        for (int s = 0; s < allStatesList.size(); s++) {
                            if (allStatesList.get(s).getStateCode().equals(verifyZipCodeResponse.getAddresses().get(0).getState())) {
                                stateEditText.setText(allStatesList.get(s).getStateName());
                                stateEditText.setTag(allStatesList.get(s).getStateCode());
                                break;
                            }
                        }
                        for (int c = 0; c < allCountriesList.size(); c++) {
                            if (allCountriesList.get(c).getCountryCode().equals(verifyZipCodeResponse.getAddresses().get(0).getCountry())) {
                                countryEditText.setText(allCountriesList.get(c).getCountryName());
                                countryEditText.setTag(allCountriesList.get(c).getCountryCode());
                                searchedCountryCode = allCountriesList.get(c).getCountryCode();
                                // A matched country code "us", in any case, selects the US states
                                // and the plain state hint. Any other matched country selects the
                                // Canadian list and its hint.
                                if ((verifyZipCodeResponse.getAddresses().get(0).getCountry().toLowerCase()).equals("us")) {
                                    stateListArrayAdapter = stateListViewAdapter(usStatesList);
                                    stateEditText.setHint(R.string.state);
                                    stateTextInput.setHint(getString(R.string.state));
                                } else {
                                    stateListArrayAdapter = stateListViewAdapter(canadaStatesList);
                                    stateEditText.setHint(R.string.state_canada);
                                    stateTextInput.setHint(getString(R.string.state_canada));
                                }
                                break;
                            }
                        }
                        // If no country matched, the state list keeps its current adapter and is
                        // simply refreshed.
                        stateListView.setAdapter(stateListArrayAdapter);
                        stateListArrayAdapter.notifyDataSetChanged();

                        // Funeral and hospital types refresh facility suggestions with the
                        // confirmed zip.
                        currentLocationType = getEditTextValueWithOutTrim(locationTypeEditText).toLowerCase();
                        if (currentLocationType.equals("funeral home") || currentLocationType.equals("funeral") || currentLocationType.equals("hospital")) {
                            facilitySuggestionApi();
                        }
                    }
                }
            };
            addSubscription(ApiClient.verifyZipCode(verifyZipCode).subscribe(verifyZipCodeObserver));
        } else {
            isZipCodeValidated = false;
            zipCodeView.requestFocus();
            zipCodeView.setCompoundDrawables(null, null, errorDrawable, null);
            zipCodeTextInput.setError(getResources().getString(R.string.invalid_zip_code));
        }
    }

    private void getMelisaSuggestionAddressList() {
        // Suggestions are requested only when the country tag is "us", in any case, and the zip
        // field is non-empty.
        if (countryEditText.getTag() != null) {
            String country = getEditTextTag(countryEditText);
            if (country.length() > 0) {
                if (country.equalsIgnoreCase("us") && getEditTextValueWithTrim(zipCodeView).length() > 0) {
                    Observer<MelisaApiResponse> melisaApiResponseObserver = new Observer<MelisaApiResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG, "Get Melisa Suggestion Address List", e);
                        }

                        @Override
                        public void onNext(MelisaApiResponse melisaApiResponse) {
                            // A non-empty error string leaves the previous suggestions in place. A
                            // response without one replaces them all in the shared list.
                            String errorString = melisaApiResponse.getD().getErrorString();
                            if (errorString.isEmpty()) {
                                melisaApiResultList.clear();
                                melisaApiResultList.addAll(melisaApiResponse.getD().getResults());
                                addressListSuggestionAdapterForMelisaCall.notifyDataSetChanged();
                            }
                        }
                    };
                    // Sends the current token, which is null if the token call has not returned
                    // yet, the untrimmed street text, selectedZipCode rather than the field text,
                    // and the country tag.
                    addSubscription(ApiClient.getMelisaSuggestionAddressList(mMelisaToken, "json", Constants.MELISA_SUGGESTION_RESPONSE_MAX_RECORDS, getEditTextValueWithOutTrim(address1View), selectedZipCode, country).subscribe(melisaApiResponseObserver));
                }
            }
        }
    }

    private void facilitySuggestionApi() {
        Observer<FacilitySuggestionResponse> facilitySuggestionResponseObserver = new Observer<FacilitySuggestionResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG, "Facility Suggestion", e);
            }

            @Override
            public void onNext(FacilitySuggestionResponse facilitySuggestionResponse) {
                // An unsuccessful response is ignored, and the previous facility list stays.
                if (facilitySuggestionResponse.isSuccess()) {
                    facilityResponsesList.clear();
                    facilityResponsesList.addAll(facilitySuggestionResponse.getFacilityResponse());
                    initializeFacilityAdapter();
                    addressListSuggestionAdapter.setCountry(searchedCountryCode);
                    addressListSuggestionAdapter.notifyDataSetChanged();
                }
            }
        };
        // Searches by selectedLocationType and selectedZipCode, so both must be set before this
        // runs to get useful results.
        addSubscription(ApiClient.facilitySuggestionList(selectedLocationType, selectedZipCode).subscribe(facilitySuggestionResponseObserver));

    }

    private void getMelisaToken() {
        Observer<String> melisaTokenObserver = new Observer<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG, "Get Melisa Token", e);
            }

            @Override
            public void onNext(String s) {
                // Null tokens are ignored; each non-null token replaces the earlier one.
                if (s != null)
                    mMelisaToken = s;
            }
        };
        addSubscription(ApiClient.getMelisaToken().subscribe(melisaTokenObserver));
    }

    private void invokeAddressVerificationService() {
        showProgressDialog(ResHelper.getStringByResId(R.string.verifying_your_address));

        // Field values are captured when the call starts, so edits made while verification runs
        // are not reflected in the request built afterwards.
        final String et_address1 = getEditTextValueWithTrim(address1View);
        final String et_address2 = getEditTextValueWithTrim(address2View);
        final String et_city = getEditTextValueWithTrim(cityView);
        final String et_country = getEditTextTag(countryEditText);
        final String et_state = getEditTextTag(stateEditText);
        final String et_zipCode = getEditTextValueWithOutTrim(zipCodeView);

        Observer<AddressVerificationServiceResponse> addressVerificationServiceResponseObserver = new Observer<AddressVerificationServiceResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG, "Invoke Address Verification Service", e);
            }

            @Override
            public void onNext(AddressVerificationServiceResponse addressVerificationServiceResponse) {
                // The shipping call goes ahead only when the first verified address has confidence
                // "HIGH" and one of its result details carries the code "AS01". Any other
                // response goes to the address suggestion flow instead.
                if (addressVerificationServiceResponse.getAddresses().get(0).getConfidence().equals("HIGH")) {
                    boolean isAddressMatched = false;
                    for (int i = 0; i < addressVerificationServiceResponse.getAddresses().get(0).getResultDetails().size(); i++) {
                        if (addressVerificationServiceResponse.getAddresses().get(0).getResultDetails().get(i).getResultCode().equals("AS01")) {
                            hideProgressDialog();
                            // Only the first hyphen-separated part of the zip is sent, so
                            // "12345-6789" becomes "12345". The suggestion path sends the full
                            // zip.
                            AvsAddress avsAddress = new AvsAddress(et_address1, et_address2, et_city, et_country.toUpperCase(Locale.ROOT), et_state, et_zipCode.split("-")[0]);
                            UserAddress userAddress = new UserAddress(et_address1, et_address2, et_city, et_country.toUpperCase(Locale.ROOT), et_state, et_zipCode.split("-")[0]);
                            invokeShippingApiCall(mViewCartResponse, avsAddress, userAddress);
                            isAddressMatched = true;
                            break;
                        }
                    }
                    if (!isAddressMatched)
                        invokeGetAddressSuggestionApi(addressVerificationServiceResponse);
                } else {
                    invokeGetAddressSuggestionApi(addressVerificationServiceResponse);
                }
            }
        };

        // The verification request sends state and country as tag codes, with an empty Filter and
        // an empty third argument.
        com.pelvobex.lib.network.model.request.addressbody.Address address = new com.pelvobex.lib.network.model.request.addressbody.Address(et_address1, et_address2, et_city, et_state, et_country, et_zipCode);
        Filter filter = new Filter();
        addSubscription(ApiClient.addressVerificationService(new AddressBody(address, filter, "")).subscribe(addressVerificationServiceResponseObserver));
    }

    private void invokeShippingApiCall(ViewCartResponse viewCartResponse, AvsAddress avsAddress, UserAddress userAddress) {
        // Cart id and bearer token come from shared preferences and identify the cart being
        // updated.
        String cartId = SharedPrefs.getCartId();
        String cartToken = SharedPrefs.getCartTokenWithPrefixBearer();

        final ShippingBody shippingBody = (initShippingBody(viewCartResponse, avsAddress, userAddress));

        // A progress dialog already shown by an earlier step is kept instead of opening a second
        // one.
        if (!isProgressDialogShown())
            showProgressDialog(ResHelper.getStringByResId(R.string.saving_shipping_details));

        Observer<ShippingApiResponse> shippingApiResponseObserver = new Observer<ShippingApiResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG, "Invoke Shipping", e);
            }

            @Override
            public void onNext(ShippingApiResponse shippingApiResponse) {
                hideProgressDialog();
                // Success is announced by ContinueShippingAddressClicked. A response without
                // success shows an error dialog built from a fixed message.
                if (shippingApiResponse.isSuccess())
                    mBus.post(new GiftAddAddressFragment.ContinueShippingAddressClicked());
                else
                    ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG, "Invoke Shipping", new Exception("Shipping request was not successful"));
            }
        };
        addSubscription(ApiClient.shippingAddress(shippingBody, cartId, cartToken).subscribe(shippingApiResponseObserver));
    }

    private void invokeGetAddressSuggestionApi(AddressVerificationServiceResponse addressVerificationServiceResponse) {
        final String et_address1 = getEditTextValueWithTrim(address1View);
        final String et_address2 = getEditTextValueWithTrim(address2View);
        final String et_city = getEditTextValueWithTrim(cityView);
        final String et_state = getEditTextTag(stateEditText);
        final String et_country = getEditTextTag(countryEditText);
        final String et_zipcode = getEditTextValueWithOutTrim(zipCodeView);

        // Built from the current field values with the full zip, so the suggestion screen can send
        // it as is or adjust it.
        AvsAddress avsAddress = new AvsAddress(et_address1, et_address2, et_city, et_country.toUpperCase(Locale.ROOT), et_state, et_zipcode);
        UserAddress userAddress = new UserAddress(et_address1, et_address2, et_city, et_country.toUpperCase(Locale.ROOT), et_state, et_zipcode);
        final ShippingBody shippingBody = (initShippingBody(mViewCartResponse, avsAddress, userAddress));

        // For one app name with country "canada", no suggestion request is made, and the
        // suggestion screen receives an empty response with the shipping body.
        if (SincerelyApplication.getInstance().getAppName().equals("FTD") && getEditTextValueWithOutTrim(countryEditText).toLowerCase().equals("canada")) {
            hideProgressDialog();
            mBus.post(new OnLaunchAddressSuggestionFragment(new GetAddressSuggestionResponse(), shippingBody));
        } else {
            Observer<GetAddressSuggestionResponse> getAddressSuggestionObserver = new Observer<GetAddressSuggestionResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    hideProgressDialog();
                    ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG, "Invoke Get Address Suggestion", e);
                }

                @Override
                public void onNext(GetAddressSuggestionResponse getAddressSuggestionResponse) {
                    hideProgressDialog();
                    mBus.post(new OnLaunchAddressSuggestionFragment(getAddressSuggestionResponse, shippingBody));
                }
            };
            // Suggestions are requested for the first address in the verification response.
            addSubscription(ApiClient.getAddressSuggestion(addressVerificationServiceResponse.getAddresses().get(0)).subscribe(getAddressSuggestionObserver));
        }
    }

    /**
     * Posted once shipping details are saved successfully.
     */
    public static final class ContinueShippingAddressClicked {
        public ContinueShippingAddressClicked() {
        }
    }

    /**
     * Carries the address suggestions with the shipping body built from the form, so the receiver
     * can submit either the typed or a suggested address.
     */
    public static final class OnLaunchAddressSuggestionFragment {
        final GetAddressSuggestionResponse getAddressSuggestionResponse;
        final ShippingBody shippingBody;

        public OnLaunchAddressSuggestionFragment(GetAddressSuggestionResponse getAddressSuggestionResponse, ShippingBody shippingBody) {
            this.getAddressSuggestionResponse = getAddressSuggestionResponse;
            this.shippingBody = shippingBody;
        }

        public GetAddressSuggestionResponse getGetAddressSuggestionResponse() {
            return getAddressSuggestionResponse;
        }

        public ShippingBody getShippingBody() {
            return shippingBody;
        }
    }

    /**
     * Marker event type with no fields.
     */
    public static final class ContinuePaymentClicked {
        public ContinuePaymentClicked() {
        }
    }
}
