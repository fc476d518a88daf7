/*
 * Shows the detail page for a gift product: image pager, variant and vase pickers, description web
 * views, a fulfillment label, evergreen content sections and an add-to-cart bar whose behaviour
 * depends on availability and on the chosen delivery details. Product data comes from the
 * "product_key100" argument or from ApiClient.getProductDetail and lands in mProduct (the master)
 * and variantSelected (the chosen variant); getSelectedVariant picks between them, and most
 * display code reads through it. Startup, variant changes and delivery re-searches all end in
 * setUpVariants and/or checkAvailabilityAndDisplayData, which rebuild the page from the current
 * documents. Bus events are handled by ottoBusEventHandler only between onResume and onPause.
 * Delivery location and date come from fields set by a modify-search event, else from SharedPrefs,
 * and adding to cart posts an AddToCartClickedEvent on the bus instead of calling anything
 * directly.
 */
package com.pelvobex.lib.ui.fragments;

import android.app.AlertDialog;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.adapter.ProductImagesViewPagerAdapter;
import com.pelvobex.lib.adapter.VariationsAdapter;
import com.pelvobex.lib.adapter.VasesAdapter;
import com.pelvobex.lib.model.composeproduct.Component;
import com.pelvobex.lib.model.composeproduct.ComposeProductResponse;
import com.pelvobex.lib.model.composeproduct.Section;
import com.pelvobex.lib.model.productdetails.AddOnAvailability;
import com.pelvobex.lib.model.productdetails.Association;
import com.pelvobex.lib.model.productdetails.Description;
import com.pelvobex.lib.model.productdetails.DisplayPrice;
import com.pelvobex.lib.model.productdetails.Document;
import com.pelvobex.lib.model.productdetails.FulfillmentOption;
import com.pelvobex.lib.model.productdetails.Group;
import com.pelvobex.lib.model.productdetails.Image;
import com.pelvobex.lib.model.productdetails.Item;
import com.pelvobex.lib.model.productdetails.ProductDetailResponse;
import com.pelvobex.lib.model.productdetails.VariationAvailability;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.model.request.OptionalProduct;
import com.pelvobex.lib.network.model.response.viewcartresponses.Accessory;
import com.pelvobex.lib.ui.activities.BaseMainActivity;
import com.pelvobex.lib.ui.activities.DrawerActivity;
import com.pelvobex.lib.ui.layouts.ModifyDeliveryLayout;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.SharedPrefs;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.lang.DateUtil;
import com.pelvobex.lib.util.tealiumanalytics.TealiumHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

import rx.Observer;

/**
 * <p></p>
 * Fragment for displaying the product details of a product and its variants.
 */

public abstract class GiftProductDetailFragment extends FragmentWithSpinner implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    //Vars declaration for Views.
    private TextView description;
    /**
     * Holds the details description as HTML; hidden together with detailsLabel when the selected
     * product has no details text.
     */
    private WebView details;
    /**
     * Holds the ingredients description as HTML; hidden together with ingredientsLabel when there
     * is no ingredients text.
     */
    private WebView ingredients;
    private TextView ingredientsLabel;
    private TextView detailsLabel;
    private TextView deliveryType;
    private TextView deliveryAgentsText;
    private TextView productPriceTxtView;
    private TextView unDiscountedPriceTxtView;
    private TextView variantsLabel;
    /**
     * Shows "#" followed by the selected product's id.
     */
    private TextView productIdTxtView;
    /**
     * Sits next to the search details text; its label switches between an add prompt and edit, and
     * a click opens the modify delivery layout through onClick.
     */
    private TextView modify;
    private ImageView iv_shopping_bag;
    /**
     * Only its text changes; taps are handled on addToCartLayout, which wraps it.
     */
    private Button addToCartBtn;
    private TextView searchDetails;
    private ViewPager view_pager_product_images; //Horizontal scroll View pager for product images.
    private ProductImagesViewPagerAdapter productImagesViewPagerAdapter;
    /**
     * Emptied and refilled with one inflated row per evergreen section on each evergreen response.
     */
    private LinearLayout evergreenLayoutRoot;
    private RecyclerView variantsRecyclerView;
    private RecyclerView vaseRecyclerView;
    private ScrollView productDetailScrollView;
    /**
     * Holds the single price shown when the product has no available variants; showProductPrice
     * makes it visible.
     */
    private LinearLayout noVariantLayout;
    private LinearLayout vasesLayout;
    private RelativeLayout variantsLayout;
    private LinearLayout addToCartLayout;
    /**
     * Overlay for changing delivery location and date; while it is visible the add-to-cart bar is
     * hidden.
     */
    private ModifyDeliveryLayout modifyDeliveryLayout;

    //Data vars
    private String mLocationTag;
    /**
     * Set only by modifyProductSearch; while these stay null the getters fall back to the values
     * saved in SharedPrefs.
     */
    private String mLocationType;
    /**
     * mProduct is the master document from the arguments or the latest master response;
     * variantSelected stays null until a default or chosen variant is set, and then
     * getSelectedVariant returns it instead.
     */
    private Document mProduct, variantSelected = null;
    /**
     * defaultSelectedVariantId comes from the first group of the variation association;
     * masterProductId is fixed at creation and is the id re-fetched after a delivery change.
     */
    private String defaultSelectedVariantId = "", masterProductId = "";
    /**
     * isVariantsDisplayed keeps the featured-products response from rebuilding the variant section
     * twice; isAddonsAvailable is copied into the document when it is added to the cart.
     */
    private boolean isDefaultVariantAvailable, isVariantsAvailable = false, isVariantsDisplayed = false, isAddonsAvailable;
    /**
     * whichScreen picks the startup path in onCreateView; productDeliveryType becomes "dropship"
     * or "florist" in displayData and is passed to the modify layout.
     */
    private String whichScreen = "", mZipCode, mDeliveryDate, productDeliveryType = "";

    //Indicator views, data vars and boolean for handling product images horizontal view pager.
    private ImageView[] productImagesViewPagerIndicators;
    private LinearLayout ll_view_pager_indicator;
    /**
     * Formatted image URLs fed to the pager; slot 0 is swapped for a vase combo image when a vase
     * is chosen and restored when it is removed.
     */
    private List<String> productImagesList = new ArrayList<>();
    /**
     * Image count taken from the adapter at the last pager update; onPageSelected loops up to this
     * count.
     */
    private int noOfProductImages = 0;
    /**
     * Optional products sent with add to cart; handleAdditionOrRemovalOfVases keeps at most one
     * entry of type vase here.
     */
    private ArrayList<OptionalProduct> optionalProductIds;


    /**
     * Inflates the layout, reads the product and screen tag from the arguments, wires the views,
     * starts the evergreen request and then picks how to fill the page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final int VIEW_LAYOUT = R.layout.layout_product_detail;

        View rootView = inflater.inflate(VIEW_LAYOUT, container, false /* attach to root */);

        // Cleared so getSelectedVariant starts from the master until a default or chosen variant
        // is set.
        variantSelected = null;

        Bundle bundleDetails = getArguments();
        if (bundleDetails != null) {
            // The document is unwrapped with Parceler and dereferenced right away, so the
            // arguments must carry a product under this key.
            mProduct = Parcels.unwrap(bundleDetails.getParcelable("product_key100"));
            masterProductId = mProduct.getProductId();
            // whichScreen stays "" when the key is missing or null, and then neither branch below
            // runs: only the views and the evergreen content load.
            if (bundleDetails.containsKey("whichScreen")) {
                if(bundleDetails.getString("whichScreen") != null)
                    whichScreen = bundleDetails.getString("whichScreen");
            }
        }

        // Views are bound first because both startup paths below write into them.
        initCommonViews(rootView);
        getEverGreenContent(masterProductId);// Loads the evergreen content section.

        // Featured products arrive without the needed details, so the master is fetched first and
        // the variants are built in the response handler. Product-list entries, also those a
        // deep link picks from the loaded lists, already carry them and are shown at once.
        if(whichScreen.equals("featured_products")) {
            // true marks the initial load, so the response replaces mProduct and builds the
            // variants instead of setting variantSelected.
            handleVariantChange(masterProductId, true);
        }else if(whichScreen.equals("product_list") || whichScreen.equals("deep_link_activity")){
            setUpVariants(); //Create the Variants section and show either it or the Current Product price, based on if its a single variant product or not.
            checkAvailabilityAndDisplayData();//Show the data based on the current availability of the selected product variant and selected product.
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered only while resumed, so bus events posted while the fragment is paused are not
        // handled here.
        mBus.register(ottoBusEventHandler);
        modifyDeliveryLayout.setBus(mBus);//Lets the modify delivery layout use the event bus.

        // Resets back and home press handling to DEFAULT for this screen.
        mBus.post(new DeviceUtil.BackPressOverrideEvent(DeviceUtil.BackPressOverrideEvent.DEFAULT));
        mBus.post(new DeviceUtil.HomePressOverrideEvent(DeviceUtil.HomePressOverrideEvent.DEFAULT));

        // For featured products the flag is cleared so the pending initial-load response builds
        // the variant section through setUpVariants.
        if(whichScreen.equals("featured_products")){
            isVariantsDisplayed = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume; the modify layout also loses its bus reference while paused.
        mBus.unregister(ottoBusEventHandler);
        modifyDeliveryLayout.setBus(null);

    }

    /**
     * Uses the selected variant's name, or the master's when no variant is selected.
     */
    @Override
    public String createActionBarTitle() {
        return getSelectedVariant().getProduct().getName();
    }


    /**
     * <p></p>
     * Sets the text box showing the delivery location and date inputs.
     */
    private void setUpSearchDetailsTextBox() {
        String deliveryDate;

        // An empty date means no delivery search is known: a prompt appears in a lighter color and
        // the link offers to add location and date.
        if (getDeliveryDate().isEmpty()) {
            deliveryDate = ResHelper.getStringByResId(R.string.enter_location_date);
            modify.setText(ResHelper.getStringByResId(R.string.add_location_date));
            searchDetails.setTextColor(ResHelper.getColor(R.color.light_gray));
        } else {
            // Reformats the stored MM/dd/yyyy date to a weekday, month, day and year pattern,
            // producing text shaped like "<location type> in <zip> on <weekday, month day, year>".
            deliveryDate = getLocationType() + " in " + getZipCode() +
                    " on " +
                    DateUtil.convertDateFormats(getDeliveryDate(),
                            "MM/dd/yyyy",
                            "E, MMM dd, yyyy");
            modify.setText(ResHelper.getStringByResId(R.string.edit));
            searchDetails.setTextColor(ResHelper.getColor(R.color.text_gray));
        }
        searchDetails.setText(deliveryDate);
    }

    /**
     * Method for setting the search details text and calling the display data function which checks the availability of the selected variant and product and decides on the Add to cart listeners logic.
     */
    private void checkAvailabilityAndDisplayData() {
        // Each call records a PDP view, so every variant change and every re-fetch is tracked
        // again.
        String pageHierarchy = "PDP";
        TealiumHelper.trackViews(pageHierarchy, getTealiumData());
        setUpSearchDetailsTextBox();
        //Current selected variant availability.
        boolean isProductVariantAvailable = false;

        // Presence is checked on the master's availability documents, while the flag is read from
        // the selected document's product availability; without master availability documents the
        // product counts as unavailable.
        if(mProduct.getAvailabilityDocuments() != null)
            isProductVariantAvailable = getSelectedVariant()
                    .getAvailabilityDocuments()
                    .getProductAvailability()
                    .getProductAvailabilityResponseItem()
                    .getAvailable();
        else
            isProductVariantAvailable = false;//Master availability.

        displayData(isProductVariantAvailable);
    }



    /**
     * <p></p>
     * Helper method for setting the default variant initially based on the Master product.
     */
    private void setDefaultVariant(String defaultId){
        // Acts only while nothing is selected. A default differing from the master starts a fetch
        // that sets variantSelected when it returns; a default equal to the master selects the
        // master at once.
        if(variantSelected == null && !mProduct.getProductId().equals(defaultId)){
            handleVariantChange(defaultId, false);
        }else if(variantSelected == null && mProduct.getProductId().equals(defaultId)){
            variantSelected = mProduct;
        }
    }



    /**
     * <p></p>
     * Method for initiating all views of the PDP fragment.
     */
    private void initCommonViews(View view) {

        //Variable initialization for view pager for product images and its indicators.
        productDetailScrollView = (ScrollView) view.findViewById(R.id.product_detail_scroll_view);
        // The adapter is filled later by updateViewPagerWithProductImages; this fragment listens
        // for page changes to move the indicator dots.
        productImagesViewPagerAdapter = new ProductImagesViewPagerAdapter(getActivity(), mGlider);
        view_pager_product_images = (ViewPager) view.findViewById(R.id.view_pager_product_images);
        view_pager_product_images.setAdapter(productImagesViewPagerAdapter);
        view_pager_product_images.addOnPageChangeListener(this);
        ll_view_pager_indicator = (LinearLayout) view.findViewById(R.id.ll_view_pager_indicator);

        description = (TextView)view.findViewById(R.id.description);
        searchDetails = (TextView)view.findViewById(R.id.searchDetails);
        details = (WebView) view.findViewById(R.id.details);
        ingredients = (WebView) view.findViewById(R.id.ingredients);
        ingredientsLabel = (TextView) view.findViewById(R.id.ingredientsLabel);
        detailsLabel = (TextView) view.findViewById(R.id.detailsLabel);
        deliveryType = (TextView) view.findViewById(R.id.deliveryType);
        deliveryAgentsText = (TextView) view.findViewById(R.id.deliveryAgentsText);
        variantsRecyclerView = (RecyclerView)view.findViewById(R.id.variantsListView);
        vaseRecyclerView = (RecyclerView)view.findViewById(R.id.vaseListView);
        vasesLayout = (LinearLayout) view.findViewById(R.id.vases_layout);
        noVariantLayout = (LinearLayout) view.findViewById(R.id.no_variant_layout);
        variantsLayout = (RelativeLayout)view.findViewById(R.id.variants_layout);
        variantsLabel = (TextView) view.findViewById(R.id.variantsLabel);
        evergreenLayoutRoot =  (LinearLayout) view.findViewById(R.id.evergreen_root);
        productPriceTxtView = (TextView) view.findViewById(R.id.productPrice);
        unDiscountedPriceTxtView = (TextView) view.findViewById(R.id.un_discounted_price);
        productIdTxtView = (TextView) view.findViewById(R.id.productId);
        addToCartLayout = (LinearLayout) view.findViewById(R.id.add_to_cart_layout);
        addToCartBtn = (Button) view.findViewById(R.id.addToCartBtn);
        iv_shopping_bag = (ImageView) view.findViewById(R.id.iv_shopping_bag);
        modifyDeliveryLayout = (ModifyDeliveryLayout) view.findViewById(R.id.modifyDeliveryLayout);
        modify = (TextView) view.findViewById(R.id.modify);

        // Starts the modify layout with an empty occasion list.
        modifyDeliveryLayout.setOccasionList(new ArrayList<>(), false);

        // Routes taps on the modify link to onClick.
        modify.setOnClickListener(this);

        // A fresh list per view creation; setUpVases clears it again on every display of a
        // product.
        optionalProductIds = new ArrayList<>();
    }


    /**
     * Field first, then the saved search value, else an empty string; the location type, tag and
     * date getters follow the same order.
     */
    private String getZipCode(){
        if(mZipCode != null){
           return mZipCode;
        }else if(SharedPrefs.getStringPref("searched_zip_code") != null){
            return SharedPrefs.getStringPref("searched_zip_code");
        }
        return "";
    }

    private String getLocationType(){
        if(mLocationType != null){
            return mLocationType;
        }else if(SharedPrefs.getStringPref("searched_location_type") != null){
            return SharedPrefs.getStringPref("searched_location_type");
        }
        return "";
    }

    private String getLocationTag(){
        if(mLocationTag != null){
            return mLocationTag;
        }else if(SharedPrefs.getStringPref("searched_location_tag") != null){
            return SharedPrefs.getStringPref("searched_location_tag");
        }
        return "";
    }

    /**
     * The empty result is what the rest of the code treats as no delivery date: the search text
     * shows a prompt and the add-to-cart tap opens the modify layout instead.
     */
    private String getDeliveryDate(){
        if(mDeliveryDate != null){
            return mDeliveryDate;
        }else if(SharedPrefs.getStringPref("searched_delivery_date") != null){
            return SharedPrefs.getStringPref("searched_delivery_date");
        }
        return "";
    }


    /**
     * <p></p>
     * Method for enabling or disabling the add to cart listeners based on the availability of the currently selected variant and product.
     */
    private void setUpListeners(boolean isProductVariantAvailable) {


        // Available: primary tint, add-to-cart text, bag icon and a click handler. Otherwise the
        // bar turns gray, shows the unavailable text, hides the icon and drops the handler so taps
        // do nothing.
        if(isProductVariantAvailable){
            addToCartLayout.setBackgroundTintList(ColorStateList.valueOf(
                    getResources().getColor(R.color.primaryTintColor))
            );
            addToCartBtn.setText(getResources().getString(R.string.add_to_cart));
            iv_shopping_bag.setVisibility(View.VISIBLE);

            addToCartLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Variants exist but none is selected yet: an alert asks for one and the page
                    // scrolls to the variants section instead of adding.
                    if(variantSelected == null && isVariantsAvailable){
                        promptVariantSelection();
                        productDetailScrollView.setScrollY(variantsLayout.getTop());
                        return;
                    }

                    // Without a delivery date, the modify layout opens to collect one before
                    // anything is posted.
                    if(!getDeliveryDate().isEmpty()){
                        Document document = getSelectedVariant();
                        // The flags are written onto the selected document itself before it
                        // travels in the event.
                        document.setAddonsAvailable(isAddonsAvailable);

                        // Any queued optional product marks the vase as chosen on the product
                        // page; an empty list clears the mark.
                        if(optionalProductIds != null && optionalProductIds.size() > 0){
                            document.setVaseSelectedInPDP(true);
                        }else{
                            document.setVaseSelectedInPDP(false);
                        }
                        // The date goes through SearchFragment.formatDeliveryDate, and the event
                        // receives the optionalProductIds list itself, which the constructor
                        // stores as given.
                        AddToCartClickedEvent addToCartClickedEvent = new AddToCartClickedEvent(
                                SearchFragment.formatDeliveryDate(getDeliveryDate()),
                                getZipCode(), getLocationTag(), document, optionalProductIds, getPDPTealiumData());
                        mBus.post(addToCartClickedEvent);
                    }else {
                        showModifyDeliveryLayout();
                    }
                }
            });
        }else{
            addToCartLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.light_gray)));
            addToCartBtn.setText(ResHelper.getStringByResId(R.string.product_unavailable));
            iv_shopping_bag.setVisibility(View.GONE);
            addToCartLayout.setOnClickListener(null);
        }
    }

    /**
     * Method called when product variant is not selected.
     * */
    private void promptVariantSelection(){
        String message = getResources().getString(R.string.select_a_variant);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Empty title, so only the message shows; the OK button has no listener and just closes
        // the dialog.
        builder.setTitle("");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    /**
     * Closes an open modify layout and reports false so the toolbar action is skipped; returns
     * true only when that layout is not visible.
     */
    public boolean shouldAllowToolBarAction() {
        if(modifyDeliveryLayout.getVisibility() == View.VISIBLE){
            hideModifyDeliveryLayout();
            return false;
        }else {
            return true;
        }
    }


    /**
     * <p></p>
     * Handles the add and removal of vases based on user interaction.
     */
    private void handleAdditionOrRemovalOfVases(OnVasesChanged onVasesChangedEvent) {
        // Drops the current vase entry first so at most one vase stays queued; the break right
        // after remove ends the for-each before the changed list is iterated again.
        if(optionalProductIds != null && optionalProductIds.size() > 0){
            for (OptionalProduct optionalProduct: optionalProductIds) {
                if(optionalProduct.getType().equalsIgnoreCase("vase")){
                    optionalProductIds.remove(optionalProduct);
                    break;
                }
            }
        }

        // Added: the vase is queued with quantity 1, using its product id both as addon id and
        // product id, and its combo image becomes the first pager image.
        if(onVasesChangedEvent.isVaseAdded()) {
            OptionalProduct optionalProduct = new OptionalProduct();
            optionalProduct.setType("vase");
            optionalProduct.setProductType("vase");
            optionalProduct.setAddonId(onVasesChangedEvent.getItem().getProductId());
            optionalProduct.setProductId(onVasesChangedEvent.getItem().getProductId());
            optionalProduct.setQuantity(1);
            optionalProductIds.add(optionalProduct);

            // Each image of type combo overwrites slot 0 and refreshes the pager; a vase with no
            // combo image leaves the pager unchanged.
            for (Image image : onVasesChangedEvent.getItem().getImages()) {
                if(image.getType().equals("combo")){
                    String primaryImageUrl = AppUtil.formatImageURL(
                            image.getUrl(),
                            image.getPresetType(),
                            true
                    );
                    // Replacing slot 0 keeps the image count the same; an insert happens only when
                    // the list is empty.
                    if(productImagesList.size() > 0)
                        productImagesList.set(0,primaryImageUrl);
                    else
                        productImagesList.add(0, primaryImageUrl);

                    updateViewPagerWithProductImages();
                }
            }
        }else{
            //Since the vase was removed, set the primary variant image as the first image of the view pager.
            Image primaryImage = getPrimaryImages(getSelectedVariant());
            // Removed: slot 0 goes back to the selected variant's primary image, or its first
            // image when none is marked primary.
            String primaryImageUrl = AppUtil.formatImageURL(
                    primaryImage.getUrl(),
                    primaryImage.getPresetType(),
                    true
            );
            if(productImagesList.size() > 0)
                productImagesList.set(0,primaryImageUrl);
            else
                productImagesList.add(0, primaryImageUrl);

            updateViewPagerWithProductImages();
        }
    }


    /**
     * <p></p>
     * Based on the product data from product details service set the variants section.
     */
    private void setUpVariants() {
        // Stays null when there is no variation association, which leads to the single-price
        // branch below.
        List<Item> variantItems = null;
        // Reset on each call; set only when the default variant id appears as available in the
        // availability data.
        isDefaultVariantAvailable = false;

        List<Association> associations = mProduct.getProduct().getAssociations();

        if (associations != null && associations.size() > 0) {
            // Only the first group of a variation association is read, and a later variation
            // association overwrites values from an earlier one.
            for (Association association : associations) {
                if (association.getType().equalsIgnoreCase("variation")) {
                    variantItems = association.getGroups().get(0).getItems();
                    defaultSelectedVariantId = association.getGroups().get(0).getDefaultSelectedProduct();
                }
            }
        }

        if (variantItems != null && variantItems.size() > 0) {
            // An explicit iterator lets unavailable variants be removed from the list while
            // walking it.
            for(Iterator<Item> it  = variantItems.iterator(); it.hasNext();){
                Item item = it.next();
                boolean mAvailability = false;
                String currVariantId = item.getProductId();

                // Filtering happens only when availability data exists; without it every listed
                // variant is kept.
                if(mProduct.getAvailabilityDocuments() != null && mProduct.getAvailabilityDocuments().getVariationAvailabilities() != null) {
                    for (VariationAvailability variationAvailability : mProduct.getAvailabilityDocuments().getVariationAvailabilities()) {
                        if(variationAvailability.getProductId().equals(currVariantId)){
                            if(variationAvailability.getProductAvailabilityResponseItem().getAvailable()){
                                mAvailability = true;
                            }
                        }
                        // The default id is compared case-insensitively on every pass, against all
                        // availability entries, independent of which item is being checked.
                        if(variationAvailability.getProductId().equalsIgnoreCase(defaultSelectedVariantId)){
                            if(variationAvailability.getProductAvailabilityResponseItem().getAvailable()){
                                isDefaultVariantAvailable = true;
                            }
                        }
                    }

                    // A variant with no matching entry, or with only unavailable entries, is
                    // removed; one available entry is enough to keep it.
                    if(!mAvailability){
                        it.remove();
                    }
                }
            }
        }

        // Variants left after filtering: show the horizontal picker with per-variation pricing and
        // the default id for highlighting; otherwise hide the picker and show the single price.
        if (variantItems != null && variantItems.size() > 0) {
            isVariantsAvailable = true;

            VariationsAdapter variationsAdapter = new VariationsAdapter(getActivity(),
                    mProduct.getPricingDocuments().getVariationPricingList(), defaultSelectedVariantId);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
            variantsRecyclerView.setLayoutManager(linearLayoutManager);
            variationsAdapter.setList(variantItems);
            variantsRecyclerView.setAdapter(variationsAdapter);

            variantsLabel.setVisibility(View.VISIBLE);
            variantsRecyclerView.setVisibility(View.VISIBLE);

            noVariantLayout.setVisibility(View.GONE);

            // Available default: select it, possibly through a fetch, and scroll the picker to it.
            // Empty or null default: select the master. An unavailable default leaves nothing
            // selected, so add to cart will ask for a choice.
            if(isDefaultVariantAvailable) {
                setDefaultVariant(defaultSelectedVariantId);
                // The loop keeps going after a match, so with duplicate ids the last match sets
                // the scroll position.
                for (int i = 0; i < variantItems.size(); i++) {
                    if (variantItems.get(i).getProductId().equals(defaultSelectedVariantId))
                        variantsRecyclerView.scrollToPosition(i);
                }
            }else if(defaultSelectedVariantId == null || defaultSelectedVariantId.equals("")) {
                variantSelected = mProduct;
            }
        } else {
            isVariantsAvailable = false;
            variantsLabel.setVisibility(View.GONE);
            variantsRecyclerView.setVisibility(View.GONE);

            // The single price is read from getSelectedVariant, which is the master unless a
            // variant was already selected.
            showProductPrice();
        }
        // Set in both branches; the featured-products response checks it before calling
        // setUpVariants.
        isVariantsDisplayed = true;
    }


    /**
     * <p></p>
     * Based on the product data from product details service set the vase section.
     */
    private void setUpVases() {
        // Cleared first because the vase choice is rebuilt for every displayed product or variant.
        optionalProductIds.clear();
        // Add-on associations are read from the selected variant, not from the master.
        List<Association> associations = getSelectedVariant().getProduct().getAssociations();
        List<Group> addonGroupList = new ArrayList<>();
        List<Item> vaseItems = null;
        String defaultSelectedVase = null;
        String defaultIncludedVase = null;

        if (associations != null && associations.size() > 0) {
            for (Association association : associations) {
                // In add-on associations, groups of product type vase feed the vase picker, with
                // the last such group winning; other groups are collected only when visible on the
                // product page, for the add-ons flag.
                if (association.getType().equalsIgnoreCase("addon")) {
                    if(association.getGroups() != null && !association.getGroups().isEmpty()){
                        for(Group group: association.getGroups()){
                            if(group != null){
                                if(group.getProductType().equalsIgnoreCase("vase")){
                                    defaultSelectedVase = group.getDefaultSelectedProduct();
                                    defaultIncludedVase = group.getDefaultIncludedProduct();
                                    vaseItems = group.getItems();
                                }else if(group.getIsVisibleOnPdp()){
                                    addonGroupList.add(group);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (vaseItems != null && vaseItems.size() > 0) {
            // Same filtering as the variants, against the selected document's add-on
            // availabilities: vases with no available entry are removed, and defaults listed as
            // unavailable become null. Without availability data nothing is removed.
            for(Iterator<Item> it  = vaseItems.iterator(); it.hasNext();){
                Item item = it.next();
                boolean mAvailability = false;
                String currProductId = item.getProductId();

                if(getSelectedVariant().getAvailabilityDocuments() != null && getSelectedVariant().getAvailabilityDocuments().getAddOnAvailabilities() != null) {
                    for (AddOnAvailability addOnAvailability : getSelectedVariant().getAvailabilityDocuments().getAddOnAvailabilities()) {
                        if(addOnAvailability.getProductId().equals(currProductId)){
                            if(addOnAvailability.getProductAvailabilityResponseItem().getAvailable()){
                                mAvailability = true;
                            }
                        }
                        if(addOnAvailability.getProductId().equals(defaultIncludedVase)){
                            if(!addOnAvailability.getProductAvailabilityResponseItem().getAvailable()){
                                defaultIncludedVase = null;
                            }
                        }
                        if(addOnAvailability.getProductId().equals(defaultSelectedVase)){
                            if(!addOnAvailability.getProductAvailabilityResponseItem().getAvailable()){
                                defaultSelectedVase = null;
                            }
                        }
                    }

                    if(!mAvailability){
                        it.remove();
                    }
                }
            }
        }

        // The default included vase wins and marks the choice as automatic; otherwise the default
        // selected vase is used. A match is queued through the same handler user taps use, which
        // also swaps image slot 0; -1 means no preselection.
        if(vaseItems != null && vaseItems.size() > 0) {
            int defaultSelectedPosition = -1;
            boolean isVaseAutoSelected = false;

            if (defaultIncludedVase != null) {
                isVaseAutoSelected = true;
                for (int i = 0; i < vaseItems.size(); i++) {
                    if (vaseItems.get(i).getProductId().equals(defaultIncludedVase)) {
                        //Set the add on product id
                        defaultSelectedPosition = i;
                        OnVasesChanged onVasesChanged = new OnVasesChanged(vaseItems.get(i), true);
                        handleAdditionOrRemovalOfVases(onVasesChanged);
                        break;
                    }
                }
            } else {
                for (int i = 0; i < vaseItems.size(); i++) {
                    if (defaultSelectedVase != null && vaseItems.get(i).getProductId().equals(defaultSelectedVase)) {
                        defaultSelectedPosition = i;
                        //Set the add on product id
                        OnVasesChanged onVasesChanged = new OnVasesChanged(vaseItems.get(i), true);
                        handleAdditionOrRemovalOfVases(onVasesChanged);
                        break;
                    }
                }
            }

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
            vaseRecyclerView.setLayoutManager(linearLayoutManager);
            // The adapter receives the add-on pricing, the preselected position and whether that
            // choice was automatic.
            VasesAdapter vasesAdapter = new VasesAdapter(getActivity(),
                                           getSelectedVariant().getPricingDocuments().getAddOnPricingList(), defaultSelectedPosition, isVaseAutoSelected);
            vasesAdapter.setList(vaseItems);
            vaseRecyclerView.setAdapter(vasesAdapter);

            vasesLayout.setVisibility(View.VISIBLE);

        }else
            vasesLayout.setVisibility(View.GONE);


        // isAddonsAvailable ends true only when some item of a visible non-vase add-on group has
        // an available entry in the selected document's add-on availabilities.
        if(addonGroupList.isEmpty()){
            isAddonsAvailable = false;
        }else{
            isAddonsAvailable = false;
            for(Group group : addonGroupList){
                if(group.getItems() != null){
                    for(Item item : group.getItems()){
                        if(getSelectedVariant().getAvailabilityDocuments() != null && getSelectedVariant().getAvailabilityDocuments().getAddOnAvailabilities() != null) {
                            for (AddOnAvailability addOnAvailability : getSelectedVariant().getAvailabilityDocuments().getAddOnAvailabilities()) {
                                if (addOnAvailability.getProductId().equals(item.getProductId())) {
                                    if (addOnAvailability.getProductAvailabilityResponseItem().getAvailable()) {
                                        isAddonsAvailable = true;
                                    }
                                }
                                // Stops the inner scan once one is found; the outer loops keep
                                // going but never reset the flag.
                                if (isAddonsAvailable)
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Method that sets the product price when the variants section is hidden and replaced with the single price tag.
     * */
    private void showProductPrice(){
        String salePrice = "";
        String regularPrice = "";

        // Shown even when pricing is missing, in which case the price text is left as it was.
        noVariantLayout.setVisibility(View.VISIBLE);

        if( getSelectedVariant().getPricingDocuments() != null &&
                getSelectedVariant().getPricingDocuments().getProductPricing().getDisplayPrice() != null){
            List<DisplayPrice> displayPrices = getSelectedVariant().getPricingDocuments().getProductPricing().getDisplayPrice();

            // Sale and promotional both write the sale text, so the later one in the list wins. A
            // range appears when min and max differ: min 40 and max 55 give "$" plus rounded 40,
            // "-", rounded 55.
            for (DisplayPrice displayPrice : displayPrices) {
                if(displayPrice.getType().equals("sale")
                        || displayPrice.getType().equals("promotional")){
                    salePrice = "$" + AppUtil.roundOffToTwoDecimal(displayPrice.getMin());

                    if(!displayPrice.getMin().equals(displayPrice.getMax()))
                        salePrice = salePrice + "-" + AppUtil.roundOffToTwoDecimal(displayPrice.getMax());

                }else if(displayPrice.getType().equals("regular")){
                    regularPrice = "$" + AppUtil.roundOffToTwoDecimal(displayPrice.getMin());

                    if(!displayPrice.getMin().equals(displayPrice.getMax()))
                        regularPrice = regularPrice + "-" + AppUtil.roundOffToTwoDecimal(displayPrice.getMax());
                }
            }

            // With a sale price, the regular price sits beside it struck through; otherwise only
            // the regular price is shown.
            if(!salePrice.equals("")){
                productPriceTxtView.setText(salePrice);
                unDiscountedPriceTxtView.setText(regularPrice);
                unDiscountedPriceTxtView.setPaintFlags(unDiscountedPriceTxtView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }else{
                productPriceTxtView.setText(regularPrice);
            }
        }
    }


    /**
     * Builds the analytics payload keyed by digitalData sections: product data, a product page
     * section carrying the saved zip code or "", and user data.
     */
    private Map<String, JSONObject> getTealiumData(){
        Map<String, JSONObject> payLoadDataMap = new HashMap<>();
        JSONObject pdpTealiumData = getPDPTealiumData();
        payLoadDataMap.put("digitalData.product", pdpTealiumData);
        payLoadDataMap.put("digitalData.page", TealiumHelper.getPageData("", "Product Page", "NA", "NA", "",
                "Product", SharedPrefs.getStringPref("searched_zip_code") != null ? SharedPrefs.getStringPref("searched_zip_code") : "", ""));
        payLoadDataMap.put("digitalData.user ", TealiumHelper.getUserData());
        return payLoadDataMap;
    }

    /**
     * Only name and id come from the selected document; discount, prices and gbb go out as empty
     * strings. A JSON error is logged and the partly filled object is still returned.
     */
    private JSONObject getPDPTealiumData() {
        JSONObject data = new JSONObject();
        try {
            data.put("productName", getSelectedVariant().getProduct().getName());
            data.put("productId", getSelectedVariant().getProductId());
            data.put("productDiscount", "");
            data.put("currentPrice", "");
            data.put("regularPrice", "");
            data.put("gbb", "");
        }catch (JSONException e){
            LogUtil.logError(GiftProductDetailFragment.class, e);
        }
        return data;
    }

    /**
     * <p></p>
     * Convenience function for getting the current selected variant document or the current product document if no variant is selected.
     * @return current selected variant document object.
     */
    private Document getSelectedVariant(){
        if(variantSelected != null){
            return variantSelected;
        }
        return mProduct;
    }

    /**
     * Returns the first image of type primary; if there is none, get(0) is reached, which throws
     * on an empty image list.
     */
    private Image getPrimaryImages(Document documentLocal) {
        //Falls back to the first image when there is no primary image.
        for (Image image : documentLocal.getProduct().getAssets().getImages()) {
            if(image.getType().equals("primary")){
                return image;
            }
        }
        return documentLocal.getProduct().getAssets().getImages().get(0);
    }

    /**
     * <p></p>
     * Method for displaying data based on the selected product availability.
     * @param isProductVariantAvailable Boolean availability of the product or the selected variant.
     */
    private void displayData(boolean isProductVariantAvailable) {

        // The image list is rebuilt from the selected document's images in their listed order.
        if(productImagesList.size() > 0)
            productImagesList.clear();

        //Update the view pager with the Selected Variant images.
        for (Image image : getSelectedVariant().getProduct().getAssets().getImages()) {
            String productImageUrl = AppUtil.formatImageURL(
                    image.getUrl(),
                    image.getPresetType(),
                    true
            );
            productImagesList.add(productImageUrl);
        }

        updateViewPagerWithProductImages();
        // Vases run after the images because a preselected vase overwrites image slot 0, which the
        // image rebuild above would otherwise undo.
        setUpVases();//Update the Vases section based on the selected variant.

        //Update Drop ship or florist text and the icon for the product.
        List<FulfillmentOption> fulfillmentOptions = getSelectedVariant()
                                                        .getProduct()
                                                        .getFulfillment()
                                                        .getFulfillmentOptions();
        boolean setAddToCartListeners = false;
        // Only the first fulfillment option counts: channel dropship, in any case, shows the
        // drop-ship label, icon and delivery agents note; every other channel is shown as florist.
        if(fulfillmentOptions.get(0).getChannel().equalsIgnoreCase("dropship")) {
            deliveryType.setText(getActivity().getResources().getString(R.string.drop_ship_label));
            deliveryAgentsText.setVisibility(View.VISIBLE);
            deliveryType.setCompoundDrawablesWithIntrinsicBounds
                    (getResources().getDrawable(R.drawable.drop_ship), null, null, null);
            productDeliveryType = "dropship";
        }else{
            deliveryType.setText(getResources().getString(R.string.florist_label));
            deliveryAgentsText.setVisibility(View.GONE);
            deliveryType.setCompoundDrawablesWithIntrinsicBounds
                    (getActivity().getResources().getDrawable(R.drawable.florist), null, null, null);
            productDeliveryType = "florist";
        }

        // An empty string means that description type was missing; a later description of the same
        // type overwrites an earlier one, and other types are ignored.
        String detailsString = "", ingredientsString = "", longDescriptionString = "", productLongDescription = "";

        //Based on the different product description types categorize them to different strings.
        for (Description description : getSelectedVariant().getProduct().getDescription()) {

            switch (description.getType()){
                case "long": {
                    longDescriptionString = description.getValue();
                    break;
                }
                case "details": {
                    detailsString = description.getValue();
                    break;
                }
                case "ingredients": {
                    ingredientsString = description.getValue();
                    break;
                }
            }

        }

        //If there is ingredients text load it into the webview, otherwise hide it.
        if (!ingredientsString.equals("")) {
            // Wraps the fragment in a minimal HTML page and loads it with empty base and history
            // URLs.
            final String JS_TAG = "<html><body>" + ingredientsString + "</body></html>";
            ingredients.getSettings().setJavaScriptEnabled(true);
            ingredients.loadDataWithBaseURL("", JS_TAG, "text/html", "UTF-8", "");
            ingredients.setVisibility(View.VISIBLE);
            ingredientsLabel.setVisibility(View.VISIBLE);
        } else {
            ingredients.setVisibility(View.GONE);
            ingredientsLabel.setVisibility(View.GONE);
        }

        //If there is details text load it into the webview, otherwise hide it.
        if (!detailsString.equals("")) {
            final String JS_TAG = "<html><body>" + detailsString + "</body></html>";
            details.getSettings().setJavaScriptEnabled(true);
            details.loadDataWithBaseURL("", JS_TAG, "text/html", "UTF-8", "");
            details.setVisibility(View.VISIBLE);
            detailsLabel.setVisibility(View.VISIBLE);
        } else {
            details.setVisibility(View.GONE);
            detailsLabel.setVisibility(View.GONE);
        }


        // The long description is rendered from HTML into the text view.
        if(!longDescriptionString.equals("")){
            productLongDescription = productLongDescription + longDescriptionString;
            description.setText(Html.fromHtml(productLongDescription));
        }
        else{
            description.setVisibility(View.GONE);
        }


        productIdTxtView.setText("#" + getSelectedVariant().getProductId());

        // Lower-cased so the location check below ignores case.
        String locationType = "";
        if(getLocationType() != null)
            locationType = getLocationType().toLowerCase();


        // A dropship product with a cemetery or hospital location type opens the modify layout and
        // the button is set up as unavailable; any other case follows the product's availability.
        if(productDeliveryType.equals("dropship") &&
                (locationType.equals("cemetery") || locationType.equals("hospital") )){
            //Show the modify delivery layout and disable the add to cart buttons.
            showModifyDeliveryLayout();
        }else{
            setAddToCartListeners = isProductVariantAvailable;
        }

        setUpListeners(setAddToCartListeners);
    }

    /**
     * Maps evergreen section types to icons; several types share an icon and any unknown type
     * falls back to the flowers icon.
     */
    private int getEvergreenImage(String type){
        switch (type){
            case "freshfromfarm": {
                return R.drawable.fresh_from_farm;
            }
            case "farmers":{
                return R.drawable.farmers;
            }
            case "fastdelivery":
            case "handcrafted":{
                return R.drawable.fast_delivery;
            }
            case "plant": {
                return R.drawable.plant;
            }
            case "byhand":
            case "delivery":{
                return R.drawable.by_hand;
            }
            default:
                return R.drawable.flowers;
        }
    }

    /**
     * <p></p>
     * Method for updating the view pager with product images.
     */
    private void updateViewPagerWithProductImages() {
        productImagesViewPagerAdapter.setProductImagesList(productImagesList);
        productImagesViewPagerAdapter.notifyDataSetChanged();
        // Jumps back to the first page so slot 0, possibly a vase combo image, is what shows.
        view_pager_product_images.setCurrentItem(0);

        if (productImagesViewPagerIndicators != null && productImagesViewPagerIndicators.length > 0) {
            // The old array is dropped and rebuilt below only when there are at least two images.
            productImagesViewPagerIndicators = null;
        }

        if (ll_view_pager_indicator.getChildCount() > 0) {
            ll_view_pager_indicator.removeAllViews();
        }

        noOfProductImages = productImagesViewPagerAdapter.getCount();

        // Indicators appear only with two or more images; with zero or one the array stays null
        // and the row stays empty.
        if(noOfProductImages > 1 ){
            productImagesViewPagerIndicators = new ImageView[noOfProductImages];

            for (int i = 0; i < noOfProductImages; i++) {
                productImagesViewPagerIndicators[i] = new ImageView(getContext());
                productImagesViewPagerIndicators[i].setImageDrawable(ContextCompat.getDrawable(getContext(),
                        R.drawable.in_active_view_pager_indicator));

                //for having space between indicators
                LinearLayout.LayoutParams layoutParams = new
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Layout params margins are in pixels, here 9 on the left and right of each dot.
                layoutParams.setMargins(9, 0, 9, 0);
                ll_view_pager_indicator.addView(productImagesViewPagerIndicators[i], layoutParams);
            }
            // The first dot starts active to match the pager, which was just set to page 0.
            productImagesViewPagerIndicators[0].setImageDrawable(ContextCompat.getDrawable(getContext(),
                    R.drawable.active_view_pager_indicator));
        }
    }

    /**
     * Blurs the UI through the drawer activity event, fills the layout with the current search
     * values and delivery type, and hides the add-to-cart bar while it is open.
     */
    private void showModifyDeliveryLayout(){

        mBus.post(new DrawerActivity.BlurUI(true));
        modifyDeliveryLayout.updateModifyDeliveryLayoutValues("product_detail",
                getZipCode(), getLocationType(),
                getDeliveryDate(), "","", productDeliveryType);
        modifyDeliveryLayout.setVisibility(View.VISIBLE);
        addToCartLayout.setVisibility(View.GONE);
    }

    /**
     * Undoes showModifyDeliveryLayout: removes the blur, hides the layout and brings the
     * add-to-cart bar back.
     */
    private void hideModifyDeliveryLayout(){
        mBus.post(new DrawerActivity.BlurUI(false));
        modifyDeliveryLayout.setVisibility(View.GONE);
        addToCartLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Sets every dot inactive, then marks the dot at the newly selected page active.
     */
    @Override
    public void onPageSelected(int position) {

        for (int i = 0; i < noOfProductImages; i++) {
            productImagesViewPagerIndicators[i].setImageDrawable(ContextCompat.getDrawable(getContext(),
                    R.drawable.in_active_view_pager_indicator));
        }

        productImagesViewPagerIndicators[position].setImageDrawable(ContextCompat.getDrawable(getContext(),
                R.drawable.active_view_pager_indicator));
    }

    @Override
    public void onClick(View v) {//Handles the modify click on the search details to update the delivery data.
        if (v == modify) {
            GiftProductDetailFragment.this.showModifyDeliveryLayout();
        }
    }

    /**
     * <p></p>
     * Fetches the product details for the given product id and refreshes the displayed data.
     */
    private void handleVariantChange(String productIdLocal, final boolean isPDPIntialLoading) {

        // The progress dialog is hidden in both onNext and onError.
        showProgressDialog();

        Observer<ProductDetailResponse> observer = new Observer<ProductDetailResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                ExceptionHelper.showCorrectErrorDialog(getActivity(), GiftProductDetailFragment.class, "Handle Variant Change", e);
            }

            @Override
            public void onNext(ProductDetailResponse productDetailResponse) {
                hideProgressDialog();

                // Initial featured load: the response becomes the master and builds the variants;
                // setUpVariants may call setDefaultVariant, which starts a second fetch with the
                // flag false.
                if(whichScreen.equals("featured_products") && isPDPIntialLoading){
                    mProduct = productDetailResponse.getDocuments().get(0);

                    if(!isVariantsDisplayed){
                        setUpVariants(); //Create the Variants section and show either it or the Current Product price, based on if its a single variant product or not.
                    }
                }

                // Any non-initial fetch makes the response the selected variant.
                if(!isPDPIntialLoading)
                    variantSelected = productDetailResponse.getDocuments().get(0);

                // Runs for both kinds of fetch so the page reflects the new master or the new
                // variant.
                checkAvailabilityAndDisplayData();//Show the data based on the current availability of the selected product variant and selected product.

                // The title is updated only once a variant is set.
                if(variantSelected != null)
                    ((BaseMainActivity)getActivity()).showActionBarTitle(variantSelected.getProduct().getName());
            }
        };

        // The same formatted date is sent as start and end, asking for pricing, availability and
        // product data for the current zip code.
        String deliveryDate = SearchFragment.formatDeliveryDate(getDeliveryDate());
        addSubscription(ApiClient.getProductDetail(productIdLocal,
                deliveryDate, deliveryDate,
                "pricing,availability,product", "", getZipCode()).subscribe(observer));

    }

    private void getEverGreenContent(String productIdLocal) {
        // A tagged dialog, so it is shown and hidden separately from the product progress dialog.
        showProgressDialogWithTagName("", "evergreen");
        Observer<ComposeProductResponse> observer = new Observer<ComposeProductResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialogByTagName("evergreen");
                ExceptionHelper.showCorrectErrorDialog(getActivity(), GiftProductDetailFragment.class, "Get Ever Green Content", e);
            }

            @Override
            public void onNext(ComposeProductResponse composeProductResponse) {
                // Cleared before building so repeated responses do not duplicate sections.
                evergreenLayoutRoot.removeAllViews();
                if (composeProductResponse != null && composeProductResponse.getComponents().size() > 0) {
                    for (Component component : composeProductResponse.getComponents()) {
                        // Only components named evergreen-content produce rows: one inflated view
                        // per section with an upper-cased title, its content and an icon from
                        // getEvergreenImage.
                        if (component.getComponent().equals("evergreen-content")) {
                            for (Section section :component.getEvergreen().getSections()){
                                View inflatedLo = LayoutInflater.from(getActivity()).inflate(R.layout.ever_green_content, null);
                                ((TextView) inflatedLo.findViewById(R.id.evergreen_head)).setText(section.getTitle().getText().toUpperCase());
                                ((TextView) inflatedLo.findViewById(R.id.evergreen_message)).setText(section.getContent());
                                ((ImageView) inflatedLo.findViewById(R.id.image_content)).setImageResource(getEvergreenImage(section.getType()));
                                evergreenLayoutRoot.addView(inflatedLo);
                            }
                        }
                    }
                }
                // Also hides the dialog when the response is empty.
                hideProgressDialogByTagName("evergreen");
            }
        };
        addSubscription(ApiClient.getComposeProduct(productIdLocal).subscribe(observer));
    }


    /**
     * Re-fetches the master with the new delivery values; the response replaces mProduct and
     * rebuilds the variants and the page.
     */
    private void getProductDetailsAfterModifySearch() {

        showProgressDialog();

        Observer<ProductDetailResponse> observer = new Observer<ProductDetailResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                ExceptionHelper.showCorrectErrorDialog(getActivity(), GiftProductDetailFragment.class, "Get Product Details After Modify Search", e);
            }

            @Override
            public void onNext(ProductDetailResponse productDetailResponse) {
                hideProgressDialog();

                mProduct = productDetailResponse.getDocuments().get(0);

                setUpVariants(); //Create the Variants section and show either it or the Current Product price, based on if its a single variant product or not.
                checkAvailabilityAndDisplayData();//Show the data based on the current availability of the selected product variant and selected product.
            }
        };

        String deliveryDate = SearchFragment.formatDeliveryDate(getDeliveryDate());
        // Always the master id, not the last variant, and the getters now return the values set by
        // modifyProductSearch.
        addSubscription(ApiClient.getProductDetail(masterProductId,
                deliveryDate, deliveryDate,
                "pricing,availability,product", "", getZipCode()).subscribe(observer));

    }

    /**
     * A separate subscriber object, so bus registration can follow onResume and onPause; each
     * handler forwards to a method of this fragment.
     */
    private final Object ottoBusEventHandler = new Object() {
        @Subscribe
        public void onVariantChanged(OnVariantChanged onVariantChanged) {
            // A variant pick from the bus is fetched and becomes variantSelected once the response
            // arrives.
            handleVariantChange(onVariantChanged.getProductId(), false);
        }

        @Subscribe
        public void hideModifyDeliveryLayout(GiftProductListFragment.CloseModifyLayout closeModifyLayout){
            GiftProductDetailFragment.this.hideModifyDeliveryLayout();
        }

        @Subscribe
        public void updateProducts(GiftProductListFragment.UpdateProductsFromModifyDelivery event){
            // The layout closes first, then the product is searched again with the new values.
            GiftProductDetailFragment.this.hideModifyDeliveryLayout();
            GiftProductDetailFragment.this.modifyProductSearch(event);
        }

        @Subscribe
        public void onVasesChanged(OnVasesChanged onVasesChanged){
            // User vase taps take the same path as the preselected vase in setUpVases.
            handleAdditionOrRemovalOfVases(onVasesChanged);
        }
    };

    private void modifyProductSearch(GiftProductListFragment.UpdateProductsFromModifyDelivery event) {
        // Stored in fields, which take precedence over SharedPrefs in the getters from now on.
        mZipCode = event.getZipCode();
        mLocationType = event.getLocationType();
        mLocationTag = event.getLocationTag();
        mDeliveryDate = event.getDeliveryDate();

        // Selection and variants flag reset so the coming response starts from the master and
        // picks the default variant again.
        variantSelected = null;
        isVariantsDisplayed = false;

        getProductDetailsAfterModifySearch();

    }

    /**
     * <p></p>
     * Otto event data model class for click on add to cart button.
     */
    public static final class AddToCartClickedEvent {
        /**
         * Immutable event values; the constructor is package-private, so only classes in this
         * package can build the event.
         */
        private final String deliveryDate;
        private final String zipCode;
        /**
         * document and pdpTealiumData are also visible within the package as fields, besides their
         * getters.
         */
        final Document document;
        private final ArrayList<OptionalProduct> optionalProductsList;
        final JSONObject pdpTealiumData;
        private final String locationTag;

        AddToCartClickedEvent(String deliveryDate, String zipCode, String locationTag,
                              Document documentVar,
                              ArrayList<OptionalProduct> optionalProductArrayList, JSONObject pdpTealiumDataMap) {
            this.deliveryDate = deliveryDate;
            this.zipCode = zipCode;
            this.document = documentVar;
            this.optionalProductsList = optionalProductArrayList;
            this.pdpTealiumData = pdpTealiumDataMap;
            this.locationTag = locationTag;
        }

        public String getLocationTag() {
            return locationTag;
        }

        public JSONObject getPdpTealiumData() {
            return pdpTealiumData;
        }

        public String getZipCode() {
            return zipCode;
        }

        public String getDeliveryDate() {
            return deliveryDate;
        }

        public Document getDocument() {
            return document;
        }

        public ArrayList<OptionalProduct> getOptionalProductsList() {
            return optionalProductsList;
        }
    }

    /**
     * <p></p>
     * Otto event data model class for variant change.
     */
    public static final class OnVariantChanged {
        /**
         * Posted with a product id; the handler fetches that product and makes it the selection.
         */
        private final String productId;
        public OnVariantChanged(String productId) {
            this.productId = productId;
        }

        String getProductId() {
            return this.productId;
        }
    }

    /**
     * <p></p>
     * Otto event data model class for vase change.
     */
    public static final class OnVasesChanged {
        /**
         * isVaseAdded false means removal: the handler then drops the queued vase and restores the
         * primary image without reading the item.
         */
        private final Item item;
        private final boolean isVaseAdded;

        public OnVasesChanged(Item item, boolean isAdded) {
            this.item = item;
            this.isVaseAdded = isAdded;
        }

        boolean isVaseAdded() {
            return this.isVaseAdded;
        }

        Item getItem() {
            return this.item;
        }
    }

    /**
     * <p></p>
     * Otto event data model class for addon click.
     */
    public static final class SelectAddonsClickedEvent {
        /**
         * Immutable holder of a product document, an item id, an accessory list and a screen tag
         * for an add-ons click.
         */
        private final Document product;
        private final String itemId;
        private final List<Accessory> accessoryList;
        private final String whichScreen;

        public SelectAddonsClickedEvent(Document product, String itemId, List<Accessory> accessoryList, String whichScreen) {
            this.product = product;
            this.itemId = itemId;
            this.accessoryList = accessoryList;
            this.whichScreen = whichScreen;
        }

        public Document getProduct() {
            return this.product;
        }

        public String getItemId() {
            return this.itemId;
        }

        public List<Accessory> getAccessoryList() {
            return this.accessoryList;
        }

        public String getWhichScreen() {
            return this.whichScreen;
        }

    }
}
