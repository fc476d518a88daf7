/*
 * Shows an editable delivery form with ZIP code, location type, delivery date and an optional
 * occasion, checks it, asks the server whether the ZIP code exists, and on success sends the
 * chosen values to a product list over an Otto event bus. The host must call setBus before any
 * update or close click, and setOccasionList before the occasion field can open its list. It
 * should then call updateModifyDeliveryLayoutValues to fill the fields and set the screen and
 * delivery type. Two drop-ship flags are shared state: the location list and the date picker each
 * set one, and disableUpdateButton reads both to turn the update button on or off. A tap on update
 * checks the fields in order, calls the ZIP verification, and only its success posts the update
 * event.
 */
package com.pelvobex.lib.ui.layouts;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.model.response.verifyzipcoderesponses.VerifyZipCodeResponse;
import com.pelvobex.lib.ui.activities.BaseActivity;
import com.pelvobex.lib.ui.fragments.GiftProductListFragment;
import com.pelvobex.lib.constants.Constants;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.lang.DateUtil;
import com.pelvobex.lib.util.tealiumanalytics.TealiumHelper;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

import rx.Observer;
import rx.Subscription;

/**
 * Compound view that inflates its own layout and listens for clicks on both the update button and
 * the surrounding modify area.
 */
public class ModifyDeliveryLayout extends RelativeLayout implements View.OnClickListener {
    private final Context context;
    private EditText zipCodeEditText;
    private TextInputLayout zipCodeTxtInputLayout;
    private TextInputLayout locationTypeLayout;
    private EditText locationTypeEditText;
    private TextInputLayout deliveryDateTextInput;
    private EditText deliveryDateEditText;
    private RelativeLayout modifyLayout;
    private Button modifyBtn;
    /**
     * Delivery date as month/day/year split by slashes, used for the picker and sent in the update
     * event; the text field holds a separate display format.
     */
    private String dateLocal;
    private Drawable errorDrawable;
    /**
     * Built once at construction from the fixed location list, so it stays the same for the life
     * of the view.
     */
    private PopupWindow locationTypesPopupWindow;
    private EditText mOccasionTypeEditText;
    private TextInputLayout mOccasionTypeTextInput;
    /**
     * Backing list for the occasion popup; setOccasionList replaces it and rebuilds the popup.
     */
    private List<AppUtil.OccasionType> mOccasionTypeList = new ArrayList<>();
    /**
     * Screen key; only the value "product_detail" turns on the drop-ship checks.
     */
    private String whichScreen = "";
    /**
     * Delivery type; only the value "dropship" turns on the drop-ship checks.
     */
    private String productDeliveryType = "";
    private String selectedLocationType = "";
    /**
     * True when a drop-ship product on the product detail screen has today as its date; while
     * either flag is true the update button is greyed out and has no click listener.
     */
    private boolean isInvalidDeliveryDateForDropShip = false;
    private boolean isInvalidLocationTypeForDropShip = false;

    /**
     * Event bus for both outgoing events; it is null until setBus runs, and any close or update
     * before then throws NullPointerException.
     */
    private Bus bus;

    public ModifyDeliveryLayout(final Context context) {
        super(context);
        this.context = context;
        initializeViews();
    }

    public ModifyDeliveryLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initializeViews();
    }

    public ModifyDeliveryLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initializeViews();
    }

    public ModifyDeliveryLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initializeViews();
    }

    public void setBus(final Bus bus) {
        this.bus = bus;
    }

    /**
     * The new list is kept by reference and a fresh popup is built from it, so later changes to
     * the list reach the popup only through a new call.
     */
    public void setOccasionList(final List<AppUtil.OccasionType> occasionList, final boolean isSynonymizedOccasion) {
        mOccasionTypeList = occasionList;
        setOccasionTypeViews(isSynonymizedOccasion);
    }

    /**
     * Fills the form from the host's current values and works out the drop-ship state. The
     * location type must not be null, because setLocationTypeTag lowercases it.
     */
    public void updateModifyDeliveryLayoutValues(final String whichScreen, final String zipCode, final String locationType,
                                                 final String deliveryDate, final String occasionKey,
                                                 final String occasionValue, final String deliveryType) {
        this.whichScreen = whichScreen;
        productDeliveryType = deliveryType;
        // Clears the old errors before setText runs, but setting the ZIP text fires the
        // TextWatcher, so an invalid ZIP shows its error again at once.
        clearFieldsErrors();
        zipCodeEditText.setText(zipCode);
        locationTypeEditText.setText(locationType);
        // Resets the date flag before setLocationTypeTag calls disableUpdateButton, so the button
        // first reflects only the location rule; the date check below can then turn it off again.
        isInvalidDeliveryDateForDropShip = false;
        setLocationTypeTag(locationType);
        // A null or empty date leaves the field blank but sets dateLocal to today, so the picker
        // still has a date to open on.
        if (deliveryDate != null && !deliveryDate.isEmpty()) {
            dateLocal = deliveryDate;
            // The stored value stays in month/day/year form for the picker, while the field shows
            // a weekday, month and day.
            final Date inputDate = DateUtil.convertStringToDate(deliveryDate, "MM/dd/yyyy");
            String outputDate = DateUtil.convertDateToFormat(inputDate, "EEEE, MMMM dd");
            deliveryDateEditText.setText(outputDate);
            // Drop-ship on the product detail screen can't deliver today. The flag stays true
            // until the user picks another date in the picker.
            if (whichScreen.equals("product_detail") && deliveryType.equals("dropship") && DateUtils.isToday(inputDate.getTime())) {
                isInvalidDeliveryDateForDropShip = true;
                setDeliveryDateError(true);
                disableUpdateButton();
            }
        } else {
            final String todayDate = DateUtil.convertDateToFormat(new Date(), "MM/dd/yyyy");
            dateLocal = todayDate;
            deliveryDateEditText.setText("");
        }
        // Label and value are applied separately; a null for either leaves that part of the
        // occasion field as it was.
        if(occasionKey != null) {
            mOccasionTypeEditText.setText(occasionKey);
        }
        if(occasionValue != null) {
            mOccasionTypeEditText.setTag(occasionValue);
        }
    }

    /**
     * Runs from every constructor: it inflates the layout, looks up the child views by id and
     * wires their listeners. The ids must exist in the modify_delivery layout, or the casts and
     * listener calls fail.
     */
    private void initializeViews() {
        inflate(context, R.layout.modify_delivery, this);
        errorDrawable = getResources().getDrawable(R.drawable.error);
        zipCodeEditText = (EditText) findViewById(R.id.zipCodeEditText);
        zipCodeTxtInputLayout = (TextInputLayout) findViewById(R.id.zipCodeTxtInputLayout);
        locationTypeLayout = (TextInputLayout) findViewById(R.id.location_type_relative_layout);
        locationTypeEditText = (EditText) findViewById(R.id.locationTypeEditText);
        deliveryDateTextInput = (TextInputLayout) findViewById(R.id.delivery_date_text_input_layout);
        deliveryDateEditText = (EditText) findViewById(R.id.delivery_date_edit_text);
        modifyBtn = (Button) findViewById(R.id.modify_button);
        modifyLayout = (RelativeLayout) findViewById(R.id.modify_layout);
        mOccasionTypeTextInput = (TextInputLayout) findViewById(R.id.occasion_type_text_input_layout);
        mOccasionTypeEditText = (EditText) findViewById(R.id.occasionTypeEditText);
        // For one particular application name the ZIP field takes numbers only; other apps keep
        // the keyboard the layout sets.
        if (SincerelyApplication.getInstance().getAppName().equals("ProFlowers")) {
            zipCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        setUpListeners();
    }

    /**
     * Turns a location label into a tag value and sets the location drop-ship flag. Lowercasing
     * makes the match ignore case: "Funeral Home" becomes "funeral home" and maps to "funeral",
     * "Home" maps to "residence", and any label without a case, such as "Office", maps to "other".
     */
    private void setLocationTypeTag(final String locationValue) {
        selectedLocationType = locationValue.toLowerCase();
        switch (selectedLocationType) {
            case "residence":
            case "home":
                locationTypeEditText.setTag("residence");
                break;
            case "business":
                locationTypeEditText.setTag("business");
                break;
            case "apartment":
                locationTypeEditText.setTag("apartment");
                break;
            case "funeral":
            case "funeral home":
                locationTypeEditText.setTag("funeral");
                break;
            case "hospital":
                locationTypeEditText.setTag("hospital");
                break;
            case "cemetery":
                locationTypeEditText.setTag("cemetery");
                break;
            default:
                locationTypeEditText.setTag("other");
        }
        // Cemetery and hospital are rejected for drop-ship on the product detail screen, and the
        // error text names the chosen type. Both branches call disableUpdateButton, so choosing a
        // valid type can turn the button back on if the date flag is false.
        if (whichScreen.equals("product_detail") && productDeliveryType.equals("dropship")
                && (selectedLocationType.equals("cemetery") || selectedLocationType.equals("hospital"))) {
            isInvalidLocationTypeForDropShip = true;
            setLocationTypeError(false, selectedLocationType);
            disableUpdateButton();
        } else {
            isInvalidLocationTypeForDropShip = false;
            disableUpdateButton();
        }
    }

    /**
     * Occasion type fields are shown only for synonymized occasions. The listeners are attached
     * either way, and each call builds a new popup from the current mOccasionTypeList.
     */
    private void setOccasionTypeViews(final boolean isSynonymizedOccasion) {
        if(isSynonymizedOccasion) {
            mOccasionTypeTextInput.setVisibility(VISIBLE);
            mOccasionTypeEditText.setVisibility(VISIBLE);
        } else {
            mOccasionTypeTextInput.setVisibility(GONE);
            mOccasionTypeEditText.setVisibility(GONE);
        }
        final PopupWindow mOccasionPopUpWindow = createPopupWindowForOccasionTypes();
        // Hides the soft keyboard whenever focus moves on or off the field, since its value comes
        // from the popup and never from typing.
        mOccasionTypeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                final InputMethodManager in = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        // Returning true consumes every touch, so the field never places a cursor. Only
        // ACTION_DOWN opens the popup, so a move or lift in the same gesture doesn't open it a
        // second time.
        mOccasionTypeEditText.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                final InputMethodManager in = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mOccasionPopUpWindow.showAsDropDown(v, 0, 0);
                }
                return true;
            }
        });
    }

    /**
     * Builds a focusable, full-width dropdown of occasion labels. A tapped row copies its label
     * into the field and its tag into the field's tag, and those two values are the ones
     * passDataToFragment sends.
     */
    private PopupWindow createPopupWindowForOccasionTypes() {
        final PopupWindow popupWindow = new PopupWindow();
        final ListView listView = new ListView(context);
        listView.setAdapter(occasionTypeListViewAdapter(mOccasionTypeList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parentView, final View selectedItemView, final int position, final long id) {
                final Animation animFadein = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
                // A 10 ms fade gives brief tap feedback just before the popup is dismissed.
                animFadein.setDuration(10);
                selectedItemView.startAnimation(animFadein);
                popupWindow.dismiss();
                final String occasionType = ((TextView) selectedItemView).getText().toString();
                // The "No Occasion Selected" entry empties the visible text but still stores that
                // row's value as the tag.
                if(occasionType.equals("No Occasion Selected")) {
                    mOccasionTypeEditText.setText("");
                } else {
                    mOccasionTypeEditText.setText(occasionType);
                }
                final String occasionValue = selectedItemView.getTag().toString();
                mOccasionTypeEditText.setTag(occasionValue);
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.drawable.picture_frame));
        popupWindow.setContentView(listView);
        return popupWindow;
    }

    /**
     * Each row is a new TextView whose text is the label and whose tag is the value; the item
     * click listener reads both back. convertView is ignored, so rows are never reused.
     */
    private ArrayAdapter<AppUtil.OccasionType> occasionTypeListViewAdapter(final List<AppUtil.OccasionType> occasionList) {
        return new ArrayAdapter<AppUtil.OccasionType>(context, android.R.layout.simple_list_item_1, occasionList) {
            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                final AppUtil.OccasionType type = getItem(position);
                final String occasionKey = type.getOccasionLabel();
                final String occasionValue = type.getOccasionValue();
                final TextView textView = new TextView(context);
                textView.setText(occasionKey);
                textView.setTag(occasionValue);
                textView.setTextSize(16f);
                textView.setPadding(10, 10, 10, 10);
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(Color.WHITE);
                return textView;
            }
        };
    }

    /**
     * Runs once at construction. It wires the location popup, the date picker, the click targets
     * and live ZIP checking.
     */
    private void setUpListeners() {
        locationTypesPopupWindow = createPopupWindowForLocationTypes();
        locationTypeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                final InputMethodManager in = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        // Same touch pattern as the occasion field: the keyboard is hidden, the touch is consumed,
        // and ACTION_DOWN opens the location list.
        locationTypeEditText.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                final InputMethodManager in = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    locationTypesPopupWindow.showAsDropDown(v, 0, 0);
                }
                return true;
            }
        });
        // The date can be changed only through the picker, because consuming the touch stops
        // direct editing.
        deliveryDateEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final InputMethodManager in = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showDatePickerDialog();
                }
                return true;
            }
        });
        // Sets the starting listener; disableUpdateButton later swaps it with null or sets it back
        // as the drop-ship flags change.
        modifyBtn.setOnClickListener(this);
        modifyLayout.setOnClickListener(this);
        // Only afterTextChanged does any work, so the ZIP error appears or clears on every edit,
        // including text set from code.
        zipCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                                      final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // An empty or invalid value sets the error text and icon; a valid one removes
                // both.
                if (AppUtil.checkValidZipCode(zipCodeEditText.getText().toString())) {
                    zipCodeTxtInputLayout.setError(null);
                    zipCodeEditText.setCompoundDrawables(null, null, null, null);
                } else {
                    zipCodeTxtInputLayout.setError(getResources().getString(R.string.invalid_zip_code));
                    zipCodeEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, errorDrawable, null);
                }
            }
        });
    }

    /**
     * Called only after the ZIP check succeeds. It first asks the host to close the layout and
     * then posts the update event. Empty occasion text or a missing tag is sent as an empty
     * string.
     */
    private void passDataToFragment() {
        hideModifyLayout();
        final String occasionValue, occasionKey;
        if(mOccasionTypeEditText.getText() != null) {
            occasionKey = mOccasionTypeEditText.getText().toString();
        } else {
            occasionKey = "";
        }
        if(mOccasionTypeEditText.getTag() != null) {
            occasionValue = mOccasionTypeEditText.getTag().toString();
        } else {
            occasionValue = "";
        }

        // The location tag must already be set by setLocationTypeTag, through
        // updateModifyDeliveryLayoutValues or a list pick. The ZIP is trimmed here, but the
        // location text is sent as it stands.
        bus.post(new GiftProductListFragment.UpdateProductsFromModifyDelivery(zipCodeEditText.getText().toString().trim(), locationTypeEditText.getText().toString(), dateLocal, locationTypeEditText.getTag().toString(),
                occasionKey, occasionValue));
    }

    /**
     * Same row building as the occasion adapter, using the location label as text and the location
     * value as tag.
     */
    private ArrayAdapter<AppUtil.LocationType> locationTypeListViewAdapter(final List<AppUtil.LocationType> locationList) {

        return new ArrayAdapter<AppUtil.LocationType>(context, android.R.layout.simple_list_item_1, locationList) {
            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                final AppUtil.LocationType type = getItem(position);
                final String locationKey = type.getLocationLabel();
                final String locationValue = type.getLocationValue();
                final TextView textView = new TextView(context);
                textView.setText(locationKey);
                textView.setTag(locationValue);
                textView.setTextSize(16f);
                textView.setPadding(10, 10, 10, 10);
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(Color.WHITE);
                return textView;
            }
        };
    }

    /**
     * Builds the location dropdown from AppUtil.getLocationType() once, so the list shown is fixed
     * when the view is created.
     */
    private PopupWindow createPopupWindowForLocationTypes() {
        final PopupWindow popupWindow = new PopupWindow();
        final ListView listView = new ListView(context);
        listView.setAdapter(locationTypeListViewAdapter(AppUtil.getLocationType()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parentView, final View selectedItemView, final int position, final long id) {
                final Animation animFadein = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
                animFadein.setDuration(10);
                selectedItemView.startAnimation(animFadein);
                // Picking a type resets the field's icon and error first; setLocationTypeTag may
                // then set a drop-ship error again.
                locationTypeEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.drop_down), null);
                locationTypeLayout.setErrorEnabled(false);
                popupWindow.dismiss();
                // The tag comes from the label through setLocationTypeTag, not from the row's own
                // value tag, so a label with no matching case becomes "other".
                final String type = ((TextView) selectedItemView).getText().toString();
                locationTypeEditText.setText(type);
                setLocationTypeTag(type);
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.drawable.picture_frame));
        popupWindow.setContentView(listView);
        return popupWindow;
    }

    /**
     * Opens the picker on the date held in dateLocal, which must be month/day/year split by
     * slashes. If it is malformed, the exception is logged and no dialog appears. The drop-ship
     * date flag is set or cleared only inside onDateSet.
     */
    private void showDatePickerDialog() {

        // Any parse failure, such as a dateLocal with fewer than three parts, ends in the catch
        // block.
        try {
            final String[] deliveryDate = dateLocal.split("/");
            // DatePickerDialog months run from 0 to 11, so the stored month 3 opens the picker on
            // index 2.
            final int month = Integer.parseInt(deliveryDate[0]) - 1;
            final int date = Integer.parseInt(deliveryDate[1]);
            final int year = Integer.parseInt(deliveryDate[2]);

            final DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(final DatePicker datePicker, final int year, final int month, final int day) {
                    // Adds one back to the zero-based month. Month and day are not zero-padded
                    // here, so index 2 and day 5 give "3/5/" plus the year, which the split above
                    // still parses.
                    dateLocal = (month + 1) + "/" + day + "/" + year;
                    final Date inputDate = DateUtil.convertStringToDate(dateLocal, "MM/dd/yyyy");
                    final String outputDate = DateUtil.convertDateToFormat(inputDate,
                            "EEEE, MMMM dd");
                    deliveryDateEditText.setText(outputDate);
                    deliveryDateEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_calendar), null);
                    deliveryDateTextInput.setErrorEnabled(false);
                    // Runs the same today check as updateModifyDeliveryLayoutValues, so the date
                    // flag is set again each time a date is picked.
                    if (whichScreen.equals("product_detail") && productDeliveryType.equals("dropship") && DateUtils.isToday(inputDate.getTime())) {
                        isInvalidDeliveryDateForDropShip = true;
                        setDeliveryDateError(true);
                        disableUpdateButton();
                    } else {
                        isInvalidDeliveryDateForDropShip = false;
                        disableUpdateButton();
                    }
                }
            }, year, month, date);
            // The minimum is the current moment, so no earlier day can be picked.
            final Calendar today = Calendar.getInstance();
            // Selectable range: today up to 90 days ahead
            datePickerDialog.getDatePicker().setMinDate(today.getTimeInMillis());

            // Calendar.add changes the same instance, so the maximum lands DELIVERY_DATE_MAX_NO_OF_DAYS
            // days after the minimum set just above.
            today.add(Calendar.DATE, Constants.DELIVERY_DATE_MAX_NO_OF_DAYS);
            datePickerDialog.getDatePicker().setMaxDate(today.getTimeInMillis());

            datePickerDialog.show();
        } catch (final Exception ex) {
            LogUtil.logError(ModifyDeliveryLayout.class, ex);
        }
    }

    /**
     * Puts back the default icons and turns off the error text on all three checked fields; it
     * leaves the occasion field alone.
     */
    private void clearFieldsErrors() {
        zipCodeEditText.setCompoundDrawables(null, null, null, null);
        zipCodeTxtInputLayout.setErrorEnabled(false);
        locationTypeEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.drop_down), null);
        locationTypeLayout.setErrorEnabled(false);
        deliveryDateEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_calendar), null);
        deliveryDateTextInput.setErrorEnabled(false);
    }

    /**
     * Checks the fields in a fixed order and shows only the first problem: ZIP, then location
     * type, then date, then the drop-ship date flag. Only when all pass does it call the ZIP
     * lookup. The location drop-ship rule isn't checked here, because that state removes the
     * button's listener.
     */
    private void onUpdateClickedInModifyView() {
        clearFieldsErrors();
        final String zipeCode = zipCodeEditText.getText().toString();
        final String locationType = locationTypeEditText.getText().toString();
        final String deliveryDate = deliveryDateEditText.getText().toString();
        // A blank or whitespace-only ZIP fails, and so does a non-empty one that
        // AppUtil.checkValidZipCode rejects.
        if (zipeCode.trim().isEmpty() || (zipeCode.length() > 0 && !AppUtil.checkValidZipCode(zipeCode))) {
            setZipCodeError();
        } else if (locationType.trim().isEmpty()) {
            setLocationTypeError(true, selectedLocationType);
        } else if (deliveryDate.trim().isEmpty()) {
            setDeliveryDateError(false);
        } else if(isInvalidDeliveryDateForDropShip) {
            setDeliveryDateError(true);
        } else {
            verifyZipCodeApi(zipeCode);
        }
    }

    /**
     * Puts focus on the ZIP field and shows both the error icon and the invalid ZIP message.
     */
    private void setZipCodeError() {
        zipCodeEditText.requestFocus();
        zipCodeEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, errorDrawable, null);
        zipCodeTxtInputLayout.setError(getResources().getString(R.string.invalid_zip_code));
    }

    /**
     * With emptyType true it shows the generic message; otherwise the drop-ship message, formatted
     * with the lowercased location type.
     */
    private void setLocationTypeError(final boolean emptyType, final String locationType) {
        locationTypeEditText.requestFocus();
        locationTypeEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, errorDrawable, null);
        if(emptyType) {
            locationTypeLayout.setError(getResources().getString(R.string.invalid_location_type));
        } else {
            final String errorMessage = String.format(getResources().getString(R.string.drop_ship_delivery_not_available_for_location_type), locationType);
            locationTypeLayout.setError(errorMessage);
        }
    }

    /**
     * Selects the drop-ship message or the generic date message; in both cases the field gets
     * focus and the error icon.
     */
    private void setDeliveryDateError(final boolean isForDropShip) {
        deliveryDateEditText.requestFocus();
        deliveryDateEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, errorDrawable, null);
        if(isForDropShip) {
            deliveryDateTextInput.setError(getResources().getString(R.string.invalid_delivery_date_for_drop_ship));
        } else {
            deliveryDateTextInput.setError(getResources().getString(R.string.invalid_delivery_date));
        }
    }

    /**
     * Despite its name, it enables or disables the button: either flag gives a light gray tint and
     * no listener, and with both false the primary tint and this listener come back.
     */
    private void disableUpdateButton() {
        if (isInvalidLocationTypeForDropShip || isInvalidDeliveryDateForDropShip) {
            modifyBtn.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.light_gray)));
            modifyBtn.setOnClickListener(null);
        } else {
            modifyBtn.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.primaryTintColor)));
            modifyBtn.setOnClickListener(this);
        }
    }

    /**
     * Posts the close event; the host is expected to hide the layout in answer to it.
     */
    private void hideModifyLayout() {
        bus.post(new GiftProductListFragment.CloseModifyLayout());
    }

    /**
     * Hides the keyboard first, then either closes the layout (a tap on the modify area or a view
     * with the close button id) or runs the update checks.
     */
    @Override
    public void onClick(final View v) {
        final InputMethodManager in = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(v.getWindowToken(), 0);
        if (v == modifyLayout || v.getId() == R.id.modifyCloseBtn) {
            hideModifyLayout();
        } else if (v == modifyBtn) {
            onUpdateClickedInModifyView();
        }
    }

    /**
     * Shows a progress dialog and subscribes to the ZIP lookup. The context must be a
     * BaseActivity, and so an Activity, or the casts in this method and in onError throw
     * ClassCastException.
     */
    private void verifyZipCodeApi(final String zipCode) {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(ResHelper.getStringByResId(R.string.loading_message));
        progressDialog.show();

        // Each terminal callback dismisses the progress dialog, so it closes on success, on
        // completion and on failure.
        Observer<VerifyZipCodeResponse> observer = new Observer<VerifyZipCodeResponse>() {

            @Override
            public void onCompleted() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
                try {
                    // Only an HTTP 404 with a response gets the inline "ZIP code does not exist"
                    // handling; every other failure opens the shared error dialog.
                    if (e instanceof RetrofitError && ((RetrofitError) e).getResponse() != null && ((RetrofitError) e).getResponse().getStatus() == 404 && ((RetrofitError) e).getKind().equals(RetrofitError.Kind.HTTP)) {
                        if (((RetrofitError) e).getResponse().getBody() != null) {
                            // The body is cast to TypedByteArray; any other body type throws
                            // ClassCastException, which the catch below logs before showing the
                            // error dialog.
                            String result = new String(((TypedByteArray) ((RetrofitError) e).getResponse().getBody()).getBytes());
                            JSONObject jObj = new JSONObject(result);
                            // Only the first entry of the errors array is looked at, and it must
                            // have key NOT_FOUND and a message containing "No Records Found".
                            if (jObj.has("errors") && jObj.get("errors") instanceof JSONArray) {
                                JSONObject object = ((JSONArray) jObj.get("errors")).getJSONObject(0);
                                if (object.getString("key").equals("NOT_FOUND") && object.getString("message").contains("No Records Found")) {
                                    zipCodeTxtInputLayout.setError(ResHelper.getStringByResId(R.string.zip_code_does_not_exist));
                                    zipCodeEditText.requestFocus();
                                    zipCodeEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, errorDrawable, null);
                                    // Sends the raw error body and the request URL to the
                                    // analytics helper, for this not-found case only.
                                    TealiumHelper.handleErrorEventsForTealium(result, new String(((RetrofitError) e).getResponse().getUrl().getBytes()));
                                } else {
                                    ExceptionHelper.showCorrectErrorDialog((Activity) context, ModifyDeliveryLayout.class, "Verify ZipCode", e);
                                }
                            } else {
                                ExceptionHelper.showCorrectErrorDialog((Activity) context, ModifyDeliveryLayout.class, "Verify ZipCode", e);
                            }
                        } else {
                            ExceptionHelper.showCorrectErrorDialog((Activity) context, ModifyDeliveryLayout.class, "Verify ZipCode", e);
                        }
                    } else {
                        ExceptionHelper.showCorrectErrorDialog((Activity) context, ModifyDeliveryLayout.class, "Verify ZipCode", e);
                    }
                } catch (Exception exc) {
                    // Any parsing or cast failure while reading the error body ends here, so the
                    // user still sees the error dialog.
                    LogUtil.logError(ModifyDeliveryLayout.class, exc);
                    ExceptionHelper.showCorrectErrorDialog((Activity) context, ModifyDeliveryLayout.class, "Verify ZipCode", e);
                }
            }

            @Override
            public void onNext(VerifyZipCodeResponse verifyZipCodeResponse) {
                progressDialog.dismiss();
                zipCodeEditText.setCompoundDrawables(null, null, null, null);
                zipCodeTxtInputLayout.setError(null);
                passDataToFragment();
            }
        };
        // The subscription is handed to the activity through addSubscription.
        final Subscription verifyZipcodeSubscription = ApiClient.verifyZipCode(zipCode).subscribe(observer);
        ((BaseActivity) context).addSubscription(verifyZipcodeSubscription);
    }
}
