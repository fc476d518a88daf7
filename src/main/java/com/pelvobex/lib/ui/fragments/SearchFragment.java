/*
 * A Fragment for the home search screen: a form for zip code, location type, delivery date and an
 * optional occasion, above a hero banner and two grids of featured tiles and featured products. On
 * each resume it refills the form from the searched_* values in SharedPrefs, registers its Otto
 * handlers until pause, and either calls the Home API or redraws the grids from components kept
 * from an earlier response. The Home API response is sorted by component name into banner prefs,
 * the two featured sections, popular searches and the occasion list that feeds the occasion
 * dropdown. The view-gift button validates the three required fields, saves them, checks the zip
 * code with the server, and only on success posts an event asking the activity to open the product
 * list. Dropdown popups and the date picker fill the fields and keep machine values in view tags,
 * which become the saved location and occasion tags.
 */
package com.pelvobex.lib.ui.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.adapter.FeaturedTileRecyclerViewAdapter;
import com.pelvobex.lib.adapter.GiftProductListRecyclerViewAdapter;
import com.pelvobex.lib.constants.Constants;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.model.response.homeapiresponse.Attributes;
import com.pelvobex.lib.network.model.response.homeapiresponse.Component;
import com.pelvobex.lib.network.model.response.homeapiresponse.HomeApiResponse;
import com.pelvobex.lib.network.model.response.verifyzipcoderesponses.VerifyZipCodeResponse;
import com.pelvobex.lib.ui.activities.GiftMainActivity;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.SharedPrefs;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.lang.DateUtil;
import com.pelvobex.lib.util.tealiumanalytics.TealiumHelper;
import com.pelvobex.lib.widget.WrapContentGridLayoutManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

import rx.Observer;

/**
 * Holds three kinds of state: view references set in initViews, Home API components that stay on
 * the instance when its view is recreated, and form values mirrored to SharedPrefs under the
 * searched_* keys.
 */
public class SearchFragment extends BaseFragment {

    /**
     * Gives the fragment an empty argument Bundle at construction, so getArguments() returns a
     * Bundle rather than null for this instance.
     */
    public SearchFragment() {
        setArguments(new Bundle());
    }

    private ScrollView searchScrollView;
    private ImageView mBannerImageView, mDropdownButton, mDatePickerImageView, mOccasionImageView;

    private TextView bannerText;
    private TextView bannerSubText;

    private EditText mZipCodeEditText, mLocationTypeEditText, mDeliveryDateEditText, mOccasionEditText;
    private TextInputLayout mZipCodeTextInput, mLocationTypeTextInput, mDeliveryDateTextInput;
    private PopupWindow popupWindow;
    private Drawable errorDrawable;
    /**
     * Slash-separated month/day/year as the date picker reads it: "MM/dd/yyyy" when restored in
     * preFillSearchedData, or unpadded month and day when set by the picker. It is saved under
     * searched_delivery_date, not the weekday text shown in the field.
     */
    private String selectedDeliveryDate;
    /**
     * Read from Session in onCreateView, rebuilt from the gift-finder component in
     * occasionPopupWindow, and handed to the product list in both InvokeProductListFragment
     * events.
     */
    private List<AppUtil.OccasionType> mOccasionTypeList = new ArrayList<>();
    private RelativeLayout mOccasionTypeLayoutView;

    private GiftProductListRecyclerViewAdapter featuredProductsRecyclerViewAdapter;
    /**
     * Components from the last Home API response. They are kept on the instance, so onResume can
     * redraw the featured sections without a new request while both featured components are set.
     */
    private Component giftFinderComponent = null,featuredTileComponent=null,featuredProductsComponent = null,
            popularSearchComponent = null;
    private TextView tv_featured_tile_title,tv_featured_products_title;
    private FeaturedTileRecyclerViewAdapter featuredTileRecyclerViewAdapter;
    private RelativeLayout rl_featured_tile,rl_featured_products;
    private final Object ottoBusEventHandler = new Object() {

        // Fired by the HomeApiInvokeEvent that onResume posts when components are missing.
        @Subscribe
        public void onHomeApiInvokeEvent(HomeApiInvokeEvent event) {
            getHomeApiResponse();
        }

        // Stores the tapped tile's category name and id for the product list screen, then asks the
        // activity to open that list in featured_tile_category mode with the current occasion
        // list.
        @Subscribe
        public void onFeaturedTileComponentClicked(FeaturedTileRecyclerViewAdapter.FeaturedTileCardViewHolderClickedEvent featuredTileCardViewHolderClickedEvent) {
            SharedPrefs.setStringPref("featured_tile_category_name",featuredTileCardViewHolderClickedEvent.getCategoryName());
            SharedPrefs.setStringPref("featured_tile_category_id",featuredTileCardViewHolderClickedEvent.getCategoryId());
            mBus.post(new GiftMainActivity.InvokeProductListFragment(mOccasionTypeList, "featured_tile_category"));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run first, because setOccasionTypeViews below uses the occasion views and
        // listeners it looks up.
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        initViews(view);

        // A list is only read back when occasion_details has been stored. The occasion row is
        // shown and wired only for a non-empty list; otherwise it waits for the Home API response
        // to call setOccasionTypeViews.
        if (SharedPrefs.getStringPref("occasion_details") != null) {
            mOccasionTypeList = Session.getOccasionTypeList();
            if (mOccasionTypeList != null && mOccasionTypeList.size() > 0) {
                setOccasionTypeViews();
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setBannerImageAndTitle();

        // Posts an event that clears any product data held for the product list page, so returning
        // here starts a fresh search.
        clearProductsInProductListPage();

        // Restore the previously searched values
        preFillSearchedData();
        // Registered before the post further down, so the HomeApiInvokeEvent posted in this method
        // reaches the handler.
        mBus.register(ottoBusEventHandler);
        mBus.post(new GiftMainActivity.GetViewItemCountEvent());

        TealiumHelper.trackViews("HomePage", getTealiumData());
        // The API is called only after the force-update flag is set and while either featured
        // component is still null. Otherwise the sections are drawn from the kept components, and
        // each populate method hides its section when its component is null.
        if(SharedPrefs.getBooleanPref("is_force_update_api_executed") && ((featuredTileComponent == null) || (featuredProductsComponent == null)))
            mBus.post(new HomeApiInvokeEvent());
        else {
            populateFeaturedTileCategories();
            populateFeaturedProducts();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume; an unregistered handler receives no Home API or
        // tile-click events while paused.
        mBus.unregister(ottoBusEventHandler);
    }


    @Override
    public String createActionBarTitle() {
        // Returns null so this screen supplies no title of its own.
        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_product_search, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle all presses on the product search action
        if (item.getItemId() == R.id.product_search) {
            // Consumes the tap after telling the activity the search icon was pressed; other items
            // go to the superclass.
            mBus.post(new GiftMainActivity.ProductSearchIconClickedEvent());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void clearProductsInProductListPage() {
        mBus.post(new GiftMainActivity.GiftClearProductData());
    }

    /**
     * Builds the analytics map for the home page view: the saved search values, page data carrying
     * the searched zip code (or "" when none is saved), and user data.
     */
    private Map<String, JSONObject> getTealiumData() {
        Map<String, JSONObject> allTealiumFieldJsonMap = new HashMap<>();
        allTealiumFieldJsonMap.put("digitalData.plpsearchquery", getSearchTealiumData());
        allTealiumFieldJsonMap.put("digitalData.page", TealiumHelper.getPageData("",
                "HomePage", "NA", "NA", "", "Home",
                SharedPrefs.getStringPref("searched_zip_code") != null ? SharedPrefs.getStringPref("searched_zip_code") : "", ""));
        allTealiumFieldJsonMap.put("digitalData.user ", TealiumHelper.getUserData());
        return allTealiumFieldJsonMap;
    }

    /**
     * Static, so other screens can send the same search fields. A missing pref becomes "", so all
     * three keys are present unless put throws.
     */
    public static JSONObject getSearchTealiumData() {
        JSONObject object = new JSONObject();
        try {
            if (SharedPrefs.getStringPref("searched_zip_code") != null)
                object.put("deliveryZipcode", SharedPrefs.getStringPref("searched_zip_code"));
            else
                object.put("deliveryZipcode", "");
            if (SharedPrefs.getStringPref("searched_location_type") != null)
                object.put("locationType", SharedPrefs.getStringPref("searched_location_type"));
            else
                object.put("locationType", "");
            if (SharedPrefs.getStringPref("searched_delivery_date") != null)
                object.put("deliveryDate", SharedPrefs.getStringPref("searched_delivery_date"));
            else
                object.put("deliveryDate", "");
        } catch (JSONException e) {
            // A JSONException is logged and the object is returned with whatever keys were already
            // put.
            LogUtil.logError(SearchFragment.class, e);
        }
        return object;
    }

    /**
     * Posting to a Handler runs the scroll in a later message instead of inside the calling
     * text-change callback. The same pattern is used for the other three fields.
     */
    private void focusOnZipCodeView() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                searchScrollView.scrollTo(0, mZipCodeTextInput.getTop());
            }
        });
    }

    private void focusOnLocationTypeView() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                searchScrollView.scrollTo(0, mLocationTypeEditText.getTop());
            }
        });
    }

    /**
     * Shows the featured tile section only when the component, its attributes and its card list
     * are all non-null; every other case hides it.
     */
    private void populateFeaturedTileCategories() {

        if (featuredTileComponent != null) {
            Attributes featuredTileAttributes = featuredTileComponent.getAttributes();
            if (featuredTileAttributes != null){

                rl_featured_tile.setVisibility(View.VISIBLE);
                // A null or empty title leaves the text the view already has.
                if(featuredTileAttributes.getTitle()!=null && !featuredTileAttributes.getTitle().isEmpty())
                    tv_featured_tile_title.setText(featuredTileAttributes.getTitle());

                // An empty but non-null card list still shows the section, with an empty grid.
                if(featuredTileAttributes.getCards()!=null)
                {
                    featuredTileRecyclerViewAdapter.setList(featuredTileAttributes.getCards());
                }
                else
                    rl_featured_tile.setVisibility(View.GONE);
            }
            else
                rl_featured_tile.setVisibility(View.GONE);
        }
        else
            rl_featured_tile.setVisibility(View.GONE);
    }


    /**
     * Same visibility rules as the tile section, applied to the products grid. The product list is
     * given to the adapter before the count check, so a mismatch is logged but still displayed.
     */
    private void populateFeaturedProducts() {

        if (featuredProductsComponent != null) {
            Attributes featuredProductsAttributes = featuredProductsComponent.getAttributes();
            if (featuredProductsAttributes != null){

                rl_featured_products.setVisibility(View.VISIBLE);

                if(featuredProductsAttributes.getTitle()!=null && !featuredProductsAttributes.getTitle().isEmpty())
                    tv_featured_products_title.setText(featuredProductsAttributes.getTitle());

                if(featuredProductsAttributes.getProducts()!=null)
                {
                    featuredProductsRecyclerViewAdapter.setList(featuredProductsAttributes.getProducts());

                    // Compares the count the server declared with the products it sent. Declared 4
                    // with 0 sent logs the "not received" message; declared 4 with 3 sent logs the
                    // "mis-configured" message; 4 and 4 logs nothing.
                    if(featuredProductsAttributes.getProductCount() != featuredProductsAttributes.getProducts().size())
                    {
                        if(featuredProductsAttributes.getProducts().isEmpty())
                        {
                            LogUtil.logError(SearchFragment.class,ResHelper.getStringByResId(R.string.featured_products_not_received));
                        }
                        else {
                            LogUtil.logError(SearchFragment.class,ResHelper.getStringByResId(R.string.featured_products_mis_configured));
                        }
                    }

                }
                else
                    rl_featured_products.setVisibility(View.GONE);
            }
            else
                rl_featured_products.setVisibility(View.GONE);
        }
        else
            rl_featured_products.setVisibility(View.GONE);
    }

    /**
     * Saves the popular-search sections to Session for other screens; a missing component,
     * attributes or sections leaves whatever Session already held.
     */
    private void savePopularSearchDetails() {
        if (popularSearchComponent != null) {
            Attributes attributes = popularSearchComponent.getAttributes();
            if (attributes != null)
                if(attributes.getSections() != null)
                    Session.setPopularSearchListData(attributes.getSections());
        }

    }

    private void focusOnDeliveryDateView() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                searchScrollView.scrollTo(0, mDeliveryDateTextInput.getTop());
            }
        });
    }

    private void focusOnOccasionTypeView() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                searchScrollView.scrollTo(0, mOccasionTypeLayoutView.getTop());
            }
        });
    }

    private void initViews(View view) {

        // Bounds are set here because setCompoundDrawables draws a drawable at its own bounds;
        // this drawable is reused for the error icon on all three fields.
        errorDrawable = getResources().getDrawable(R.drawable.error);
        errorDrawable.setBounds(0, 0, errorDrawable.getIntrinsicWidth(), errorDrawable.getIntrinsicHeight());

        searchScrollView = (ScrollView) view.findViewById(R.id.searchScrollView);
        // Starts a newly created view at the top of the form.
        searchScrollView.scrollTo(0, 0);

        mBannerImageView = (ImageView) view.findViewById(R.id.bannerImageView);
        bannerText = (TextView) view.findViewById(R.id.banner_text);
        bannerSubText = (TextView) view.findViewById(R.id.banner_sub_text);

        mDropdownButton = (ImageView) view.findViewById(R.id.dropdownButton);
        mZipCodeEditText = (EditText) view.findViewById(R.id.zip_code);
        mDatePickerImageView = (ImageView) view.findViewById(R.id.datePickerImageView);
        mDeliveryDateEditText = (EditText) view.findViewById(R.id.delivery_date_edit_text);
        mLocationTypeEditText = (EditText) view.findViewById(R.id.locationTypeEditText);

        mZipCodeTextInput = (TextInputLayout) view.findViewById(R.id.zip_code_text_input);
        mLocationTypeTextInput = (TextInputLayout) view.findViewById(R.id.locationTypeTextInput);
        mDeliveryDateTextInput = (TextInputLayout) view.findViewById(R.id.delivery_date_text_input_layout);
        // Hides the keyboard as the view is built, so it does not open over the form.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        // One watcher class serves all three required fields and tells them apart by view id.
        mZipCodeEditText.addTextChangedListener(new FieldTextWatcher(mZipCodeEditText));
        mLocationTypeEditText.addTextChangedListener(new FieldTextWatcher(mLocationTypeEditText));
        mDeliveryDateEditText.addTextChangedListener(new FieldTextWatcher(mDeliveryDateEditText));

        mOccasionTypeLayoutView = (RelativeLayout) view.findViewById(R.id.occasionTypeLayout);
        mOccasionEditText = (EditText) view.findViewById(R.id.occasionTypeEditText);
        mOccasionImageView = (ImageView) view.findViewById(R.id.occasionDropdownButton);
        TextView viewGiftButton = (TextView) view.findViewById(R.id.viewGiftButton);


        // FEATURED TILE SECTION  //////////////////////////////////////////////////////////////////////
        rl_featured_tile                = (RelativeLayout)    view.findViewById(R.id.rl_featured_tile);
        tv_featured_tile_title          = (TextView)          view.findViewById(R.id.tv_featured_tile_title);
        RecyclerView featuredTileRecyclerView              = (RecyclerView)     view.findViewById(R.id.recycler_view_featured_tile);

        // With nested scrolling off, the outer ScrollView takes the scroll gestures and the grid
        // lays out as one block of two columns.
        featuredTileRecyclerView.setNestedScrollingEnabled(false);
        WrapContentGridLayoutManager layoutManager = new WrapContentGridLayoutManager(SincerelyApplication.getInstance(), 2);
        featuredTileRecyclerView.setLayoutManager(layoutManager);
        featuredTileRecyclerViewAdapter  = new FeaturedTileRecyclerViewAdapter(getActivity());
        featuredTileRecyclerView.setAdapter(featuredTileRecyclerViewAdapter);


        // FEATURED PRODUCTS SECTION  //////////////////////////////////////////////////////////////////////
        rl_featured_products            = (RelativeLayout)   view.findViewById(R.id.rl_featured_products);
        tv_featured_products_title      = (TextView)         view.findViewById(R.id.tv_featured_products_title);
        RecyclerView featuredProductsRecyclerView          = (RecyclerView)     view.findViewById(R.id.recycler_view_featured_products);

        featuredProductsRecyclerView.setNestedScrollingEnabled(false);
        WrapContentGridLayoutManager layoutManagerR = new WrapContentGridLayoutManager(SincerelyApplication.getInstance(), 2);
        featuredProductsRecyclerView.setLayoutManager(layoutManagerR);
        // The "featured_products" string is passed to the adapter to label where its items come
        // from.
        featuredProductsRecyclerViewAdapter = new GiftProductListRecyclerViewAdapter(getActivity(), "featured_products") ;
        featuredProductsRecyclerView.setAdapter(featuredProductsRecyclerViewAdapter);


        // Before any banner URL is saved, the bundled banner image is shown;
        // setBannerImageAndTitle loads a saved URL on resume.
        if (SharedPrefs.getStringPref("bannerUrl")== null) // If Banner Url is null set default image
            mBannerImageView.setImageResource(R.drawable.banner);


        // For this one application name the zip field takes digits only; other builds keep the
        // layout's input type.
        if (SincerelyApplication.getInstance().getAppName().equals("ProFlowers")) {
            mZipCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // The location popup is built once per view and reused by both the dropdown icon and the
        // text field.
        popupWindow = popupWindow();
        mDropdownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Keyboard is hidden first so the list drops below the icon without the keyboard
                // covering it.
                popupWindow.showAsDropDown(v, 0, 0);
            }

        });
        mLocationTypeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
            }
        });

        // Returning true consumes every touch, so the field never gets the cursor or keyboard from
        // a tap; the list opens only on ACTION_DOWN, not again on move or ACTION_UP.
        mLocationTypeEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    popupWindow.showAsDropDown(v, 0, 0);
                return true; // consume the touch event
            }
        });
        viewGiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                onViewGiftClick();
            }

        });

        // Like the location field, touches are consumed and the date dialog opens once per press,
        // on ACTION_DOWN.
        mDeliveryDateEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showDatePickerDialog();
                }
                return true; // consume the touch event
            }
        });
        mDatePickerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                showDatePickerDialog();
            }
        });
    }

    /**
     * Called from onCreateView and from both outcomes of the Home API call. Each call builds a new
     * occasion popup from the current giftFinderComponent and replaces the listeners, so the
     * latest response decides the list.
     */
    private void setOccasionTypeViews() {
        mOccasionTypeLayoutView.setVisibility(View.VISIBLE);

        // Declared final so the listeners below can show this popup.
        final PopupWindow mOccasionPopUpWindow = occasionPopupWindow();

        mOccasionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Scrolls the occasion row into view before the dropdown is attached below it.
                focusOnOccasionTypeView();
                mOccasionPopUpWindow.showAsDropDown(view, 0, 0);
            }
        });
        mOccasionEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
        // Same consume-and-open-on-ACTION_DOWN handling as the location field.
        mOccasionEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    focusOnOccasionTypeView();
                    mOccasionPopUpWindow.showAsDropDown(v, 0, 0);

                }
                return true; // consume the touch event
            }
        });
    }

    /**
     * Fills the banner from prefs written by the Home API handler, falling back to string
     * resources when a title or subtitle was never saved.
     */
    private void setBannerImageAndTitle() {
        String bannerUrl = SharedPrefs.getStringPref("bannerUrl");
        if (bannerUrl != null) {
            // The URL is formatted first; loadImageURL shows the bundled banner as its fallback
            // image.
            bannerUrl = AppUtil.formatImageURL(bannerUrl, "", false);

            loadImageURL(mBannerImageView, bannerUrl, 500, R.drawable.banner, true);
        }

        if (SharedPrefs.getStringPref("banner_title") != null)
            bannerText.setText(SharedPrefs.getStringPref("banner_title"));
        else
            bannerText.setText(ResHelper.getStringByResId(R.string.banner_text));

        if (SharedPrefs.getStringPref("banner_sub_title") != null)
            bannerSubText.setText(SharedPrefs.getStringPref("banner_sub_title"));
        else
            bannerSubText.setText(ResHelper.getStringByResId(R.string.banner_subtext));

        // "light" and a missing theme both give white text and "dark" gives dark grey. Any other
        // saved value leaves the colours as they were.
        String theme = SharedPrefs.getStringPref("home_page_hero_banner_theme");
        if (theme != null) {
            if (theme.equals("light")) {
                bannerText.setTextColor(ResHelper.getColor(R.color.white));
                bannerSubText.setTextColor(ResHelper.getColor(R.color.white));
            }
            else if (theme.equals("dark")) {
                bannerText.setTextColor(ResHelper.getColor(R.color.roi_dark_grey));
                bannerSubText.setTextColor(ResHelper.getColor(R.color.roi_dark_grey));
            }
        }
        else {
            bannerText.setTextColor(ResHelper.getColor(R.color.white));
            bannerSubText.setTextColor(ResHelper.getColor(R.color.white));
        }
    }

    /**
     * Validates with trimmed text, so a field holding only spaces counts as empty.
     */
    private void onViewGiftClick() {
        String zipCode = getEditTextValueWithTrim(mZipCodeEditText);
        String locationType = getEditTextValueWithTrim(mLocationTypeEditText);
        String deliveryDate = getEditTextValueWithTrim(mDeliveryDateEditText);
        // When any field is empty, all three setters run; each marks only its own empty field and
        // clears the others. Each error requests focus, so the last empty field in zip, location,
        // date order keeps it.
        if (zipCode.length() == 0 || locationType.length() == 0 || deliveryDate.length() == 0) {

            setZipCodeError();
            setLocationTypeError();
            setDeliveryDateError();
        } else if (!AppUtil.checkValidZipCode(zipCode)) {

            // Zip Code is invalid
            setZipCodeError();
        } else {
            // Saved before the zip check returns, so the saved search holds these values even when
            // the server then rejects the zip code.
            SharedPrefs.setStringPref("searched_zip_code", zipCode);
            // The picker value is saved, not the weekday text shown in the field.
            SharedPrefs.setStringPref("searched_delivery_date", selectedDeliveryDate);
            SharedPrefs.setStringPref("searched_location_type", locationType);

            // Without a dropdown tag the tag is derived from the typed text: "Funeral Home" gives
            // "funeral", "Home" or "Residence" gives "residence", and any other text, such as
            // "Office", is saved lowercased as "office".
            if(mLocationTypeEditText.getTag() == null)
            {
                // No tag from the dropdown, derive it from the entered location type
                if(locationType.toLowerCase().equals("funeral home"))
                    SharedPrefs.setStringPref("searched_location_tag","funeral");
                else if (locationType.toLowerCase().equals("home") || locationType.toLowerCase().equals("residence"))
                    SharedPrefs.setStringPref("searched_location_tag","residence");
                else
                    SharedPrefs.setStringPref("searched_location_tag",locationType.toLowerCase());
            }
            else
                SharedPrefs.setStringPref("searched_location_tag",getEditTextTag(mLocationTypeEditText));

            // Saved untrimmed; after a "No Occasion Selected" choice the field is empty and "" is
            // saved.
            if (mOccasionEditText.getText() != null)
                SharedPrefs.setStringPref("searched_occasion_type", getEditTextValueWithOutTrim(mOccasionEditText));


            if (mOccasionEditText.getTag() != null)
                SharedPrefs.setStringPref("searched_occasion_tag", getEditTextTag(mOccasionEditText));

            // Blanked so the category left by a featured tile click is not kept with this quick
            // search.
            SharedPrefs.setStringPref("featured_tile_category_name","");
            SharedPrefs.setStringPref("featured_tile_category_id","");

            // The product list opens only from the success callback of this check.
            verifyZipCode(zipCode);
            // Sent after the prefs above are written, so the analytics data carries this search.
            TealiumHelper.trackViews("HomePage", getTealiumData());
        }
    }

    /**
     * Marks the zip field when it is blank or when non-empty text fails the zip format check;
     * otherwise it removes the icon and error. The text is read untrimmed, and the format check
     * sees it that way.
     */
    private void setZipCodeError() {
        String zipCode = getEditTextValueWithOutTrim(mZipCodeEditText);
        if ((zipCode.trim().isEmpty()) || (zipCode.length() > 0 && !AppUtil.checkValidZipCode(zipCode))) {
            mZipCodeEditText.requestFocus();
            mZipCodeEditText.setCompoundDrawables(null, null, errorDrawable, null);
            mZipCodeTextInput.setError(null);
            mZipCodeTextInput.setError(getResources().getString(R.string.invalid_zip_code));
        } else {
          mZipCodeEditText.setCompoundDrawables(null, null, null, null);
          mZipCodeTextInput.setErrorEnabled(false);
        }
    }

    /**
     * Adds the error icon and message when the trimmed location text is empty. It also sets a 20dp
     * right padding on the dropdown icon while the error shows and resets it to 0 once cleared.
     */
    private void setLocationTypeError() {
        if (getEditTextValueWithTrim(mLocationTypeEditText).isEmpty()) {
            mLocationTypeEditText.requestFocus();
            mLocationTypeEditText.setCompoundDrawables(null, null, errorDrawable, null);
            mLocationTypeTextInput.setError(getResources().getString(R.string.invalid_location_type));

            mDropdownButton.setPadding(0, 0, (int) DeviceUtil.dpToPixels(getActivity(), 20), 0);
        } else {
            mDropdownButton.setPadding(0, 0, (int) DeviceUtil.dpToPixels(getActivity(), 0), 0);
            mLocationTypeEditText.setCompoundDrawables(null, null, null, null);
            mLocationTypeTextInput.setErrorEnabled(false);
        }
    }

    /**
     * Same pattern for the delivery date, with the padding applied to the calendar icon.
     */
    private void setDeliveryDateError() {
        if (getEditTextValueWithTrim(mDeliveryDateEditText).isEmpty()) {
            mDeliveryDateEditText.requestFocus();
            mDeliveryDateEditText.setCompoundDrawables(null, null, errorDrawable, null);

            mDeliveryDateTextInput.setError(getResources().getString(R.string.invalid_delivery_date));
            mDatePickerImageView.setPadding(0, 0, (int) DeviceUtil.dpToPixels(getActivity(), 20), 0);
        } else {
            mDeliveryDateEditText.setCompoundDrawables(null, null, null, null);
            mDeliveryDateTextInput.setErrorEnabled(false);
            mDatePickerImageView.setPadding(0, 0, (int) DeviceUtil.dpToPixels(getActivity(), 0), 0);
        }
    }

    /**
     * Restores the last search into the form. A missing or empty value leaves its field as the
     * layout set it.
     */
    private void preFillSearchedData() {
        String zipCode = SharedPrefs.getStringPref("searched_zip_code");
        String deliveryDate = SharedPrefs.getStringPref("searched_delivery_date");
        String locationType = SharedPrefs.getStringPref("searched_location_type");
        String occasionType = SharedPrefs.getStringPref("searched_occasion_type");

        if (zipCode != null && !zipCode.isEmpty()) {
            mZipCodeEditText.setText(zipCode);
        }

        Date today = new Date();

        // A stored date earlier than now is replaced by today's date and saved back. Because today
        // carries the current time, a stored date equal to today also counts as before and is
        // rewritten to the same day.
        if (deliveryDate != null && !deliveryDate.isEmpty()) {
            Date storedDeliveryDate = DateUtil.convertStringToDate(deliveryDate, "MM/dd/yyyy");
            if(storedDeliveryDate.before(today))
            {
                deliveryDate = DateUtil.convertDateToFormat(today,"MM/dd/yyyy");
                SharedPrefs.setStringPref("searched_delivery_date",deliveryDate);
            }
            // The slash form is kept for the picker and the field shows the weekday name, month
            // name and two-digit day.
            selectedDeliveryDate = deliveryDate;
            deliveryDate = DateUtil.convertDateFormats(this.selectedDeliveryDate, "MM/dd/yyyy", "EEEE, MMMM dd");
            mDeliveryDateEditText.setText(deliveryDate);
        } else {
            // With no saved date the field stays empty, so validation still asks for a date, but
            // the picker opens on today.
            selectedDeliveryDate = DateUtil.convertDateToFormat(today,"MM/dd/yyyy");
        }

        if (locationType != null && !locationType.isEmpty()) {
            mLocationTypeEditText.setText(locationType);
            setLocationTypeTag(locationType);
        }
        // A non-null occasion shows the row even when the stored text is "".
        if (occasionType != null) {
            mOccasionTypeLayoutView.setVisibility(View.VISIBLE);
            mOccasionEditText.setText(occasionType);
        }
        if (SharedPrefs.getStringPref("searched_occasion_tag") != null) {
            mOccasionTypeLayoutView.setVisibility(View.VISIBLE);
            mOccasionEditText.setTag(SharedPrefs.getStringPref("searched_occasion_tag"));
        }
    }

    /**
     * Converts "MM/dd/yyyy" to "yyyy-MM-dd"; an empty string gives "". A null argument throws
     * NullPointerException at isEmpty.
     */
    public static String formatDeliveryDate(String selectedDeliveryDay) {
        if (!selectedDeliveryDay.isEmpty()) {
            return DateUtil.convertDateFormats(selectedDeliveryDay, "MM/dd/yyyy", "yyyy-MM-dd");
        }
        return "";
    }
    /**
     * Opens the picker on selectedDeliveryDate. Any exception, such as a missing or non-numeric
     * part, is logged and no dialog is shown.
     */
    private void showDatePickerDialog() {
        try {
            // Index 0 is the month, 1 the day and 2 the year, matching both forms
            // selectedDeliveryDate can take.
            String dateArray[] = this.selectedDeliveryDate.split("/");
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            // DatePicker months start at 0, so 1 is added: monthOfYear 2 and day 9
                            // give "3/9/" followed by the year. The constructor arguments below
                            // subtract 1 again for the reverse direction.
                            selectedDeliveryDate = (monthOfYear + 1) + "/" + (dayOfMonth) + "/" + year;
                            String deliveryDateData = DateUtil.convertDateFormats(selectedDeliveryDate, "MM/dd/yyyy", "EEEE, MMMM dd");
                            mDeliveryDateEditText.setText(deliveryDateData);

                        }
                    }, Integer.parseInt(dateArray[2]), Integer.parseInt(dateArray[0]) - 1, Integer.parseInt(dateArray[1]));
            // The earliest pickable date is now, so past days are disabled.
            Calendar c = Calendar.getInstance();
            datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
            // The latest pickable date is now plus DELIVERY_DATE_MAX_NO_OF_DAYS days.
            c.add(Calendar.DATE,Constants.DELIVERY_DATE_MAX_NO_OF_DAYS);
            datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            datePickerDialog.show();
        } catch (Exception e) {
            LogUtil.logError(SearchFragment.class, e);
        }

    }

    /**
     * Builds the location dropdown from AppUtil.getLocationType. Each row is a TextView whose text
     * is the label and whose tag is the value.
     */
    private PopupWindow popupWindow() {

        final PopupWindow popupWindow = new PopupWindow();
        ListView listView = new ListView(getActivity());
        listView.setAdapter(locationTypeListViewAdapter(AppUtil.getLocationType()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // A 10ms fade plays on the tapped row as the popup closes.
                Animation animation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
                animation.setDuration((long) 10);
                view.startAnimation(animation);
                popupWindow.dismiss();
                String dropdownText = ((TextView) view).getText().toString();
                mLocationTypeEditText.setText(dropdownText);
                // The row tag becomes the field's tag, which onViewGiftClick saves as
                // searched_location_tag instead of deriving one from text.
                String type = view.getTag().toString();
                mLocationTypeEditText.setTag(type);

            }
        });

        // Focusable, full width and as tall as the list needs, with the shared popup background.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getPopupWindowBackgroundDrawable(getActivity()));
        popupWindow.setContentView(listView);
        return popupWindow;
    }

    /**
     * Builds the occasion dropdown. Its rows follow the same label-as-text, value-as-tag scheme as
     * the location list.
     */
    private PopupWindow occasionPopupWindow() {

        final PopupWindow popupWindow = new PopupWindow();
        // This replaces the list read from Session in onCreateView with one built from
        // giftFinderComponent. That component stays null until a Home API response names a
        // "gift-finder-placeholder". The same list is later passed to the product list screen,
        // and saved so that a recreated view wires its occasion row and the other screens use it.
        mOccasionTypeList = AppUtil.getOccasionTypesForQuickSearch(giftFinderComponent);
        Session.setOccasionTypeList(SharedPrefs.OCCASION_LIST, mOccasionTypeList);
        ListView listView = new ListView(getActivity());
        listView.setAdapter(occasionTypeListViewAdapter(mOccasionTypeList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
                animation.setDuration((long) 10); // For Gradual change.
                view.startAnimation(animation);
                popupWindow.dismiss();
                String occasionLabel = ((TextView) view).getText().toString();
                // The "No Occasion Selected" row clears the text, but its tag is still stored
                // below.
                if (occasionLabel.equals("No Occasion Selected"))
                    mOccasionEditText.setText("");
                else
                    mOccasionEditText.setText(occasionLabel);
                String occasionTag = view.getTag().toString();
                mOccasionEditText.setTag(occasionTag);
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getPopupWindowBackgroundDrawable(getActivity()));
        popupWindow.setContentView(listView);
        return popupWindow;
    }

    /**
     * Maps restored location text to a tag, ignoring case: "Home" and "Residence" give
     * "residence", "Funeral Home" and "Funeral" give "funeral". Unlike the derivation in
     * onViewGiftClick, any unlisted text becomes "other".
     */
    private void setLocationTypeTag(String mSearchedLocation) {
        switch (mSearchedLocation.toLowerCase()) {
            case "home":
            case "residence":
                mLocationTypeEditText.setTag("residence");
                break;
            case "business":
                mLocationTypeEditText.setTag("business");
                break;
            case "apartment":
                mLocationTypeEditText.setTag("apartment");
                break;
            case "funeral home":
            case "funeral":
                mLocationTypeEditText.setTag("funeral");
                break;
            case "hospital":
                mLocationTypeEditText.setTag("hospital");
                break;
            case "cemetery":
                mLocationTypeEditText.setTag("cemetery");
                break;
            default:
                mLocationTypeEditText.setTag("other");
                break;
        }
    }

    /**
     * getView ignores convertView and builds a new TextView for each row, so every row carries the
     * label as its text and the value as its tag. The popup click handlers cast the row to
     * TextView and read that tag.
     */
    private ArrayAdapter<AppUtil.OccasionType> occasionTypeListViewAdapter(List<AppUtil.OccasionType> objects) {

        return new ArrayAdapter<AppUtil.OccasionType>(getActivity(), android.R.layout.simple_list_item_1, objects) {

            @Override

            public View getView(int position, View convertView, ViewGroup parent) {

                AppUtil.OccasionType occasionType = getItem(position);

                String labelString = occasionType.getOccasionLabel();
                String tagString = occasionType.getOccasionValue();

                TextView view = new TextView(getActivity());
                view.setText(labelString);
                view.setTag(tagString);
                view.setTextSize(16);
                view.setPadding(10, 10, 10, 10);
                view.setTextColor(Color.BLACK);

                view.setBackgroundColor(Color.WHITE);

                return view;

            }
        };
    }

    /**
     * Same row building as the occasion adapter, for location types.
     */
    private ArrayAdapter<AppUtil.LocationType> locationTypeListViewAdapter(List<AppUtil.LocationType> objects) {

        return new ArrayAdapter<AppUtil.LocationType>(getActivity(), android.R.layout.simple_list_item_1, objects) {

            @Override

            public View getView(int position, View convertView, ViewGroup parent) {

                AppUtil.LocationType locationType = getItem(position);

                String labelString = locationType.getLocationLabel();
                String tagString = locationType.getLocationValue();

                TextView view = new TextView(getActivity());
                view.setText(labelString);
                view.setTag(tagString);
                view.setTextSize(16);
                view.setPadding(10, 10, 10, 10);
                view.setTextColor(Color.BLACK);

                view.setBackgroundColor(Color.WHITE);

                return view;

            }
        };

    }

    /**
     * Requests the Home API with a progress dialog. Each component is routed by its name, and the
     * occasion row is wired whatever the outcome.
     */
    private void getHomeApiResponse() {
        showProgressDialog();
        Observer<HomeApiResponse> subscriber = new Observer<HomeApiResponse>() {
            @Override
            public void onCompleted() {
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                // On failure the occasion views are still wired, using whatever
                // giftFinderComponent holds.
                setOccasionTypeViews();
                ExceptionHelper.showCorrectErrorDialog(getActivity(), SearchFragment.class, "Get Home Banner", e);
            }

            @Override
            public void onNext(HomeApiResponse response) {
                hideProgressDialog();
                // Components are handled in response order; a later component of the same name
                // replaces an earlier one, and unknown names are skipped.
                if (response.getComponents().size() > 0) {
                    for (int i = 0; i < response.getComponents().size(); i++) {
                        // "featured-products" and "half-banner-featured-products" fill the same
                        // products section.
                        switch (response.getComponents().get(i).getComponent()) {
                            case "gift-finder-placeholder":
                                giftFinderComponent = response.getComponents().get(i);
                                break;

                            case "banner":
                                if (response.getComponents().get(i).getAttributes() != null) {
                                    Attributes attributes = response.getComponents().get(i).getAttributes();
                                    if (attributes.getTitle() != null && !attributes.getTitle().isEmpty()) {
                                        SharedPrefs.setStringPref("banner_title", attributes.getTitle());
                                    }
                                    if (attributes.getDescription() != null && !attributes.getDescription().isEmpty())
                                        SharedPrefs.setStringPref("banner_sub_title", attributes.getDescription());

                                    if (attributes.getTheme() != null && !attributes.getTheme().isEmpty())
                                        SharedPrefs.setStringPref("home_page_hero_banner_theme", attributes.getTheme());

                                    if (attributes.getImage() != null)
                                        SharedPrefs.setStringPref("bannerUrl", attributes.getImage().getUrl());

                                    // Only non-empty values overwrite prefs, so a partial banner
                                    // keeps earlier saved values before the banner is redrawn.
                                    setBannerImageAndTitle();
                                }
                                break;
                            case "featured-tile":
                                  featuredTileComponent =  response.getComponents().get(i);
                                  populateFeaturedTileCategories();
                                break;

                            case "featured-products":
                            case "half-banner-featured-products":
                                 featuredProductsComponent =  response.getComponents().get(i);
                                 populateFeaturedProducts();
                                break;

                            case "popular-search":
                                popularSearchComponent = response.getComponents().get(i);
                                savePopularSearchDetails();
                                break;


                        }
                    }
                }
                // Runs after the loop so the occasion list is built from this response's
                // gift-finder component.
                setOccasionTypeViews();

            }
        };
        // addSubscription receives the subscription from ApiClient.getHomeApiResponse().
        addSubscription(ApiClient.getHomeApiResponse().subscribe(subscriber));
    }

    /**
     * Checks the zip code with the server. Success clears the zip error and opens the product
     * list; a "no records" reply marks the zip field; every other failure shows an error dialog.
     */
    private void verifyZipCode(final String zipCode) {

        showProgressDialog();
        final Observer<VerifyZipCodeResponse> subscriber = new Observer<VerifyZipCodeResponse>() {
            @Override
            public void onCompleted() {
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                try {
                   // Only an HTTP error with status 404 and a body reaches the JSON check;
                   // network, conversion and other HTTP errors go straight to the dialog.
                   if (e instanceof RetrofitError && ((RetrofitError) e).getKind().equals(RetrofitError.Kind.HTTP)
                                && ((RetrofitError) e).getResponse().getStatus() == 404
                                && ((RetrofitError) e).getResponse().getBody() != null) {
                            // The body is cast to TypedByteArray and parsed as JSON. Any exception
                            // thrown while inspecting the error, including the casts, is caught
                            // below; it is logged, and the error dialog is shown.
                            String errorString = new String(((TypedByteArray) ((RetrofitError) e).getResponse().getBody()).getBytes());
                            JSONObject defaultErrorJson = new JSONObject(errorString);
                            // Only the first entry of the "errors" array is read. An empty array
                            // makes getJSONObject throw, which the catch below handles.
                            if (defaultErrorJson.has("errors") && defaultErrorJson.get("errors") instanceof JSONArray) {
                                JSONObject innerJsonObject = ((JSONArray) defaultErrorJson.get("errors")).getJSONObject(0);
                                // Both the key and the message must match; getString throws when
                                // either field is absent.
                                if (innerJsonObject.getString("key").equals("NOT_FOUND") && innerJsonObject.getString("message").contains("No Records Found")) {
                                    mZipCodeTextInput.setError(ResHelper.getStringByResId(R.string.zip_code_does_not_exist));
                                    mZipCodeEditText.requestFocus();
                                    mZipCodeEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.error), null);
                                    // The raw error body and the request URL are passed to the
                                    // analytics error handler.
                                    TealiumHelper.handleErrorEventsForTealium(errorString, new String(((RetrofitError) e).getResponse().getUrl().getBytes()));
                                } else {
                                    ExceptionHelper.showCorrectErrorDialog(getActivity(), SearchFragment.class, "Verify ZipCode", e);
                                }
                            } else {
                                ExceptionHelper.showCorrectErrorDialog(getActivity(), SearchFragment.class, "Verify ZipCode", e);
                            }
                        } else {
                            ExceptionHelper.showCorrectErrorDialog(getActivity(), SearchFragment.class, "Verify ZipCode", e);
                        }
               } catch (Exception ex) {
                    LogUtil.logError(SearchFragment.class, ex);
                    ExceptionHelper.showCorrectErrorDialog(getActivity(), SearchFragment.class, "Verify ZipCode", e);
                }
            }

            @Override
            public void onNext(VerifyZipCodeResponse response) {
                hideProgressDialog();
                mZipCodeEditText.setCompoundDrawables(null, null, null, null);
                mZipCodeTextInput.setErrorEnabled(false);
                // The current occasion list goes with the request so the product list receives it
                // in quick_gift_finder mode.
                mBus.post(new GiftMainActivity.InvokeProductListFragment(mOccasionTypeList, "quick_gift_finder"));
            }
        };
        addSubscription(ApiClient.verifyZipCode(zipCode).subscribe(subscriber));
    }

    /**
     * Re-checks a required field as its text changes and scrolls it into view. Clearing a field to
     * empty does not raise its error; only non-empty text is checked here.
     */
    private class FieldTextWatcher implements TextWatcher {

        final View view;

        FieldTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Typing fixes or reports the zip error at once, since setZipCodeError re-runs the
            // format check.
            if (view.getId() == R.id.zip_code) {
                if (s.toString().length() > 0)
                    setZipCodeError();
                focusOnZipCodeView();

            } else if (view.getId() == R.id.locationTypeEditText) {
                if (s.toString().length() > 0)
                    setLocationTypeError();
                focusOnLocationTypeView();
            } else if (view.getId() == R.id.delivery_date_edit_text) {
                if (s.toString().length() > 0)
                    setDeliveryDateError();
                focusOnDeliveryDateView();
            } else if (view.getId() == R.id.occasionTypeEditText) {
                focusOnOccasionTypeView();
            }
        }
    }

    /**
     * Empty marker event: onResume posts it and the registered handler answers by calling the Home
     * API.
     */
    public static final class HomeApiInvokeEvent {

        public HomeApiInvokeEvent() {
        }

    }

}
