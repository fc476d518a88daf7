/*
 * Abstract base activity for a gift-shopping flow that turns event-bus events into network calls
 * and posts the results back to the bus as new events. On creation it first runs an app-update
 * check, and only when that check allows does initialApiCalls refresh the login token, merge the
 * cart or read the cart count, and trigger the home API. A product listing moves through
 * getProductsListFromServer, ExtractProductIdsAndGetDetails and getProductPriceAndAvailability,
 * which drops unavailable items and appends the rest to one of two lists chosen by the screen tag,
 * fetching further pages while few items have built up. Cart calls share the static cartItemsCount
 * that drives the menu badge. Bus handlers are live only between onResume and onPause.
 */
package com.pelvobex.lib.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.pelvobex.lib.R;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.adapter.GiftProductListRecyclerViewAdapter;
import com.pelvobex.lib.adapter.QuickCheckoutRecyclerAdapter;
import com.pelvobex.lib.adapter.SavedCardListAdapter;
import com.pelvobex.lib.constants.Constants;
import com.pelvobex.lib.model.NavItem;
import com.pelvobex.lib.model.creditcardservice.CreditCardResponse;
import com.pelvobex.lib.model.product.Facet;
import com.pelvobex.lib.model.product.Filter;
import com.pelvobex.lib.model.product.Pagination;
import com.pelvobex.lib.model.productdetails.AddOnItem;
import com.pelvobex.lib.model.productdetails.Document;
import com.pelvobex.lib.model.productdetails.ProductDetailResponse;
import com.pelvobex.lib.model.requestmodel.creditcardrequestmodel.CreditCardRequestBody;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.model.request.OptionalProduct;
import com.pelvobex.lib.network.model.response.AddToCartResponse;
import com.pelvobex.lib.network.model.response.DefaultResponse;
import com.pelvobex.lib.network.model.response.ForceAppUpdateResponse;
import com.pelvobex.lib.network.model.response.LoginResponse;
import com.pelvobex.lib.network.model.response.MergeCartResponse;
import com.pelvobex.lib.network.model.response.ProductListResponse;
import com.pelvobex.lib.network.model.response.addons.AddAddOnsToCartResponse;
import com.pelvobex.lib.network.model.response.viewcartresponses.ViewCartResponse;
import com.pelvobex.lib.ui.fragments.GiftAddAddressFragment;
import com.pelvobex.lib.ui.fragments.GiftProductDetailFragment;
import com.pelvobex.lib.ui.fragments.SearchFragment;
import com.pelvobex.lib.ui.fragments.SelectAddonsFragment;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.SharedPrefs;
import com.pelvobex.lib.util.android.ToastUtil;
import com.pelvobex.lib.util.tealiumanalytics.TealiumHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

import rx.Observer;

/**
 * Subclasses supply the main nav item and the product detail launch. State is split by the screen
 * tag: "product_search" uses productsSearchResults, and every other tag uses mProducts.
 */
public abstract class GiftMainActivity extends BaseMainActivity {
    private static final String TAG = GiftMainActivity.class.getSimpleName();
    /**
     * Available products built up for the non-search listing. Restored from saved state in
     * onCreate, appended page by page in getProductPriceAndAvailability, and cleared on a sort
     * change, a forced reload or a GiftClearProductData event.
     */
    private List<Document> mProducts;
    /**
     * Last sort order taken from a NeedToReloadDataEvent, shared by both screens. It starts empty,
     * so the first event that carries a non-empty order clears the list. loadNextPage sends this
     * field, not the order of the original request.
     */
    private String sortingOrder = "";
    /**
     * Same role as mProducts, but only for the "product_search" screen.
     */
    private List<Document> productsSearchResults;
    /**
     * One builder serves both update dialogs; dialog keeps the last one shown so
     * checkForceAppUpdate can dismiss it before checking again.
     */
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    /**
     * Set to true when the user picks remind later. Because it is static it lasts for the whole
     * process, so a later check in the same process skips the normal-update dialog and goes
     * straight to the initial calls.
     */
    private static boolean SHOW_POPUP = false;
    /**
     * Last item count read from a view-cart response. It is static so a rebuilt menu or a blur
     * change can redraw the badge without a new request; it is reset to 0 when no cart id or token
     * is stored.
     */
    private static long cartItemsCount = 0;
    /**
     * Item id from the last successful add to cart. It is handed to the add-ons and quick checkout
     * flows and is not reset afterward.
     */
    private String recentlyAddedCartItemId = "";
    /**
     * Menu captured in onCreateOptionsMenu. It is null until then, which is why the badge updates
     * check it before use.
     */
    private Menu mMenu;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once here so both update dialogs in checkForceAppUpdate reuse the same builder.
        builder = new AlertDialog.Builder(this);
        mProducts = new ArrayList<>();
        productsSearchResults = new ArrayList<>();
        // The key is checked first so that the unwrap runs only on a parcelable saved under
        // "state_products"; otherwise the empty list created above is kept.
        if (savedInstanceState != null && savedInstanceState.containsKey("state_products")) {
            mProducts = Parcels.unwrap(savedInstanceState.getParcelable("state_products"));
        }
        showLogoActionBar();

        // The flag stays false until initialApiCalls sets it to true, so it shows whether the
        // gated initial calls have started for this launch.
        SharedPrefs.setBooleanPref("is_force_update_api_executed", false);
        checkForceAppUpdate();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the bus calls paired, so events
        // posted while the activity is paused never reach these handlers.
        mBus.register(ottoBusEventHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(ottoBusEventHandler);
    }

    private final Object ottoBusEventHandler = new Object() {

        @Subscribe
        public void OnInvokePaymentApiEvent(final SavedCardListAdapter.OnInvokePaymentApiEvent onInvokePaymentApiEvent) {
            // Passes the card body, the save-card choice and the place-order flag through
            // unchanged; the flag picks the progress text and the follow-up event.
            invokePaymentApi(onInvokePaymentApiEvent.getCreditCardRequestBody(),
                    onInvokePaymentApiEvent.isSaveCreditCardCheckBox(),
                    onInvokePaymentApiEvent.isPlaceOrder());
        }

        @Subscribe
        public void onGetViewCartItemCount(final GetViewItemCountEvent onGetViewItemCountEvent) {
            // The count is fetched from the server only when both cart id and token exist.
            // Otherwise the badge is zeroed locally, with no request.
            if (SharedPrefs.getCartId() != null && SharedPrefs.getCartToken() != null) {
                getCartItemCount(SharedPrefs.getCartId(), SharedPrefs.getCartTokenWithPrefixBearer());
            } else {
                cartItemsCount = 0;
                MenuItem item = mMenu != null ? mMenu.findItem(R.id.cart_menu_items) : null;
                // The instanceof guard is needed because setBadgeCount draws onto a LayerDrawable;
                // a missing menu or another icon type skips the redraw while still keeping the
                // count.
                if (item != null && item.getIcon() instanceof LayerDrawable) {
                    LayerDrawable icon = (LayerDrawable) item.getIcon();
                    AppUtil.setBadgeCount(GiftMainActivity.this, icon, cartItemsCount);
                }
            }
        }

        // The list is cleared only when the sort order changes or the event forces a reload;
        // otherwise the new page is appended. Example: the field is "" and the event carries
        // "price", so the list for the event's screen is cleared and "price" is stored; a later
        // event with "price", page 2 and no reload flag keeps the list and appends.
        @Subscribe
        public void onNeedToReloadData(final GiftMainActivity.NeedToReloadDataEvent onNeedToReloadDataEvent) {
            //If sort order has changed or data should be reloaded then clear the previously loaded products
            //before calling the API again.
            if (!sortingOrder.equals(onNeedToReloadDataEvent.getSortingOrder()) || onNeedToReloadDataEvent.isShouldReloadPage()) {
                // Only the list for the event's screen is cleared, even though sortingOrder is
                // shared by both screens.
                if (onNeedToReloadDataEvent.getWhichScreen().equals("product_search")){
                    if(productsSearchResults!=null && productsSearchResults.size()>0)
                    { productsSearchResults.clear(); }
                }
                else {
                    if(mProducts!=null && mProducts.size()>0)
                    { mProducts.clear(); }
                }
                sortingOrder = onNeedToReloadDataEvent.getSortingOrder();
            }
            // Whichever callback ends the fetch chain hides this dialog, which may be several
            // pages later.
            showProgressDialog(ResHelper.getStringByResId(R.string.loading_product));
            // Sends the event's own sort order. The field set above is what later pages reuse
            // through loadNextPage.
            getProductsListFromServer(onNeedToReloadDataEvent.getPageNumber(), onNeedToReloadDataEvent.getSortingOrder(), onNeedToReloadDataEvent.getSelectedFilterValues(),onNeedToReloadDataEvent.getWhichScreen());
        }

        @Subscribe
        public void cartMenuClickAction(final CartMenuClickEvent cartMenuClickEvent) {
            // The token is read with its bearer prefix because viewCartDetails receives it as-is.
            String cartId = SharedPrefs.getCartId();
            String cartToken = SharedPrefs.getCartTokenWithPrefixBearer();
            if (cartId != null) {
                // The add-ons screen passes the recently added item id so quick checkout can tell
                // which item it came from; the menu icon path passes an empty id.
                if (getCurrentFragment().getTag() !=null && getCurrentFragment().getTag().equals("SelectAddonsFragment")) {
                    viewCartApiOnPageCheckout(cartId,cartToken,"select_addons",recentlyAddedCartItemId);
                } else {
                    viewCartApiOnPageCheckout(cartId,cartToken,"menu_cart_icon","");
                }
            }
            else {
                // Without a cart id no request is made, and the user only sees the empty-cart
                // toast.
                ToastUtil.showLongAtTop(GiftMainActivity.this, R.string.no_items_in_cart);
            }

        }
        @Subscribe
        public void onLogoutClickedEvent(final LogoutClickedEvent onLogoutClickedEvent) {
            // Clears the session and triggers the badge, nav and return-to-main refreshes through
            // logOut.
            logOut();
        }

        @Subscribe
        public void onNeedToClearProductData(final GiftMainActivity.GiftClearProductData _giftClearProductData) {
            // Both lists are cleared whatever screen is showing, so the next load starts from an
            // empty list.
            if(mProducts!=null && mProducts.size()>0)
            { mProducts.clear(); }
            if(productsSearchResults!=null && productsSearchResults.size()>0)
            { productsSearchResults.clear(); }
        }
        @Subscribe
        public void onAddSelectedAddOnsToCartEvent(final SelectAddonsFragment.AddSelectedAddOnsToCartEvent addSelectedAddOnsToCartEvent){
            // The editing flag changes only the progress and toast texts; whichScreen picks the
            // follow-up navigation in addSelectedAddOnsToCart.
            addSelectedAddOnsToCart(addSelectedAddOnsToCartEvent.getItemId(),
                    addSelectedAddOnsToCartEvent.getAddOnItems(),
                    addSelectedAddOnsToCartEvent.getWhichScreen(),
                    addSelectedAddOnsToCartEvent.isEditingAddons());
        }

        @Subscribe
        public void onAddToCartClicked(final GiftProductDetailFragment.AddToCartClickedEvent addToCartClickedEvent) {
            // All product detail inputs are forwarded, including the analytics data sent after a
            // successful add.
            addToCartClickAction(addToCartClickedEvent.getDeliveryDate(),
                    addToCartClickedEvent.getZipCode(),
                    addToCartClickedEvent.getLocationTag(),
                    addToCartClickedEvent.getDocument(),
                    addToCartClickedEvent.getOptionalProductsList(),
                    addToCartClickedEvent.getPdpTealiumData());
        }

        // Blur true switches the toolbar to its dimmed look and false restores it. For one app
        // name the search and cart icons, title color and up arrow are swapped; for any other name
        // only the toolbar background changes.
        @Subscribe
        public void blurUI(final DrawerActivity.BlurUI blurUIEvent) {
            if (blurUIEvent.getBlur())
            {
                //for FTD background
                if(SincerelyApplication.getInstance().getAppName().equals("FTD"))
                {
                    Menu mMenu = mToolbar.getMenu();
                    MenuItem searchMenuBtn = mMenu.findItem(R.id.product_search);
                    if (searchMenuBtn != null) {
                        searchMenuBtn.setIcon(R.drawable.ic_search_menu_grey);
                    }
                    // setIcon replaces the drawable, and any badge drawn on the old one goes with
                    // it, so the badge is redrawn right after with the cached count, or 0 when no
                    // cart id or token is stored.
                    MenuItem cartMenuBtn = mMenu.findItem(R.id.cart_menu_items);
                    cartMenuBtn.setIcon(R.drawable.ic_cart_menu_blur);
                    // The cast relies on the cart icon resource being a LayerDrawable; unlike the
                    // search item, the cart item is not null-checked.
                    LayerDrawable icon = (LayerDrawable) cartMenuBtn.getIcon();
                    if (SharedPrefs.getCartId() != null && SharedPrefs.getCartToken() != null) {
                        AppUtil.setBadgeCount(GiftMainActivity.this, icon, cartItemsCount);
                    } else {
                        AppUtil.setBadgeCount(GiftMainActivity.this, icon, 0);
                    }
                    mScreenTextView.setTextColor(ResHelper.getColor(R.color.grey_color));
                    Drawable upArrow = ContextCompat.getDrawable(GiftMainActivity.this, R.drawable.grey_back);
                    getSupportActionBar().setHomeAsUpIndicator(upArrow);
                }
                else {
                    mToolbar.setBackgroundColor(ResHelper.getColor(R.color.black));
                    // An alpha of 128 out of 255 makes the black background about half
                    // transparent.
                    mToolbar.getBackground().setAlpha(128);
                }
            }
            else {
                //FTD
                if(SincerelyApplication.getInstance().getAppName().equals("FTD"))
                {
                    // Restores the toolbar color that the blur branch for this app name left
                    // alone.
                    mToolbar.setBackgroundColor(getResources().getColor(R.color.toolbarColor));
                    Menu mMenu = mToolbar.getMenu();
                    MenuItem searchMenuBtn = mMenu.findItem(R.id.product_search);
                    if (searchMenuBtn != null) {
                        searchMenuBtn.setIcon(R.drawable.ic_search_menu);
                    }
                    MenuItem cartMenuBtn = mMenu.findItem(R.id.cart_menu_items);
                    cartMenuBtn.setIcon(R.drawable.ic_cart_menu);
                    // Same redraw as in the blur branch, since setIcon dropped the badge on the
                    // old drawable.
                    LayerDrawable icon = (LayerDrawable) cartMenuBtn.getIcon();
                    if (SharedPrefs.getCartId() != null && SharedPrefs.getCartToken() != null) {
                        AppUtil.setBadgeCount(GiftMainActivity.this, icon, cartItemsCount);
                    } else {
                        AppUtil.setBadgeCount(GiftMainActivity.this, icon, 0);
                    }
                    mScreenTextView.setTextColor(getResources().getColor(R.color.toolbarItemColor));
                    Drawable upArrow = ContextCompat.getDrawable(GiftMainActivity.this, R.drawable.left_arrow);
                    getSupportActionBar().setHomeAsUpIndicator(upArrow);
                }
                else {
                    mToolbar.setBackgroundColor(ResHelper.getColor(R.color.toolbarColor));
                }
            }
        }

        @Subscribe
        public void onProductGetsClicked( final GiftProductListRecyclerViewAdapter.ProductGetsClickedEvent productGetsClickedEvent) {
            // A product carried in the event is used directly; otherwise the list for the event's
            // screen is scanned by product id.
            Document _selectedProduct = null;
            if (productGetsClickedEvent.getProduct()!= null) {
                _selectedProduct = productGetsClickedEvent.getProduct();
            } else if(productGetsClickedEvent.getWhichScreen().equals("product_search")){
                for (final Document document : productsSearchResults) {
                    // The loop does not break, so with duplicate ids the last match wins; with no
                    // match null is passed to the subclass.
                    if (document.getProductId().equals(productGetsClickedEvent.getProductId())) {
                        _selectedProduct = document;
                    }
                }
            } else {
                for (final Document document : mProducts) {
                    if (document.getProductId().equals(productGetsClickedEvent.getProductId())) {
                        _selectedProduct = document;
                    }
                }
            }


            launchProductDetailFragment(_selectedProduct, productGetsClickedEvent.getWhichScreen());
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept so later count responses can redraw the badge without waiting for the
        // menu to be rebuilt.
        mMenu = menu;
        getMenuInflater().inflate(R.menu.cart_menu_with_items, menu);
        MenuItem item = menu.findItem(R.id.cart_menu_items);
        LayerDrawable icon = (LayerDrawable) item.getIcon();
        // The badge shows the cached count only while a cart id and token are stored, and 0
        // otherwise.
        if (SharedPrefs.getCartId() != null && SharedPrefs.getCartToken() != null) {
            AppUtil.setBadgeCount(GiftMainActivity.this, icon, cartItemsCount);
        } else {
            AppUtil.setBadgeCount(GiftMainActivity.this, icon, 0);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While toolbar actions are blocked every item is consumed here, so neither the cart nor
        // super's handling runs.
        if (!shouldAllowToolBarAction()) {
            return true;
        }
        if (item.getItemId() == R.id.cart_menu_items) {
            // The cart click goes through the bus to cartMenuClickAction, so it takes effect only
            // while the handler is registered.
            mBus.post(new CartMenuClickEvent());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While toolbar actions are blocked, back presses are dropped.
        if (!shouldAllowToolBarAction()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // REQUEST_CODE_LOG_IN is the login request. Super is still called for every code so
        // fragments get their results.
        switch (requestCode) {
            // login request
            case Constants.REQUEST_CODE_LOG_IN:
                onLoginResult(resultCode);
                break;
            default:
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only RESULT_OK relaunches the main fragment; a cancelled login leaves the current screen as
     * it is.
     */
    private void onLoginResult(final int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            launchMainFragment();
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // "should_launch_main_fragment" takes precedence; a product id extra is looked at only
        // when that extra is absent.
        if (intent.hasExtra("should_launch_main_fragment")) {
            replaceMainFragment();
        }
        else if(intent.hasExtra("product_id")){
            String _productId = intent.getStringExtra("product_id");
            // Search results are tried first; mProducts is searched only when the search list is
            // empty, so a product found only in mProducts is not opened while search results
            // exist.
            if(productsSearchResults!=null && !productsSearchResults.isEmpty()) {
                for (Document productDocument : productsSearchResults) {
                    // Null documents and documents without an id are skipped. Every matching
                    // document launches the detail fragment, and an id that matches nothing does
                    // nothing.
                    if (productDocument != null && productDocument.getProduct().getId() != null) {
                        if (productDocument.getProduct().getId().equals(_productId)) {
                            launchProductDetailFragment(productDocument, "deep_link_activity");
                        }
                    }
                }
            }
            else if(mProducts!=null&&!mProducts.isEmpty()) {
                for (Document productDocument : mProducts) {
                    if (productDocument != null && productDocument.getProduct().getId() != null) {
                        if (productDocument.getProduct().getId().equals(_productId)) {
                            launchProductDetailFragment(productDocument, "deep_link_activity");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void showActionBarTitle(final String title) {
        super.showActionBarTitle(title);
    }


    private void initialApiCalls(){
        // Marks that the gated initial calls have run; onCreate reset this flag before the update
        // check.
        SharedPrefs.setBooleanPref("is_force_update_api_executed", true);
        // A logged-in user refreshes the token, and on success the cart is merged and a count
        // refresh is posted. A guest with a stored cart just fetches the count.
        if (Session.isLoggedIn()) {
            getNewAccessToken();
        }
        else if (SharedPrefs.getCartId() != null && SharedPrefs.getCartToken() != null) {
            getCartItemCount(SharedPrefs.getCartId(), SharedPrefs.getCartTokenWithPrefixBearer());
        }

        // The home API event is posted in every case, whatever the session state.
        mBus.post(new SearchFragment.HomeApiInvokeEvent());
    }

    private void logOut() {
        // The server logout is asynchronous, while the local session is cleared right away on the
        // next line without waiting for it.
        logUserOutOfServer();
        Session.logOff();
        // Posted after logOff so the count handler sees the session state after logout.
        mBus.post(new GetViewItemCountEvent());
        mBus.post(new DrawerActivity.RefreshNavItemsEvent());
        mBus.post(new BaseMainActivity.ReturnToMainEvent());
    }

    /**
     * This method sets the Map for when the user clicks Add To Cart
     */
    private Map<String, JSONObject> getAddToCartTealiumEventData(JSONObject pdpTealiumData) {
        // Puts the product detail analytics object under the single key "digitalData.product"; the
        // map holds just that one entry.
        Map<String, JSONObject> cartItemsData = new HashMap<>();
        cartItemsData.put("digitalData.product", pdpTealiumData);
        return cartItemsData;
    }

    private void loadNextPage(Pagination pagination, Set<Filter> selectedFilterValues,String whichScreen) {
        // Requests the active page number from the last response's pagination together with the
        // stored sortingOrder field, keeping the same filters and screen.
        getProductsListFromServer(pagination.getActivePageNumber(), sortingOrder, selectedFilterValues,whichScreen);
    }

    private void ExtractProductIdsAndGetDetails(ProductListResponse productListResponse, Set<Filter> selectedFilterValues,String whichScreen) {
        // These are the catalog list documents, not the detail Document type used for the stored
        // product lists.
        List<com.pelvobex.lib.model.product.Document> documentsList = productListResponse.getDocuments();
        String productIds = "";
        for (com.pelvobex.lib.model.product.Document doc : documentsList) {
            if (doc.getRecord().getProduct() != null) {
                // Each id gets a leading comma. Example: ids A and B build ",A,B", and
                // substring(1) below turns that into "A,B". Records without a product are skipped.
                productIds += "," + doc.getRecord().getProduct().getId();
            }
        }
        // A length above 1 means at least one id was added, since each one starts with a comma.
        if (productIds.length() > 1) {
            getProductPriceAndAvailability(productIds.substring(1), productListResponse, selectedFilterValues,whichScreen);
        } else {
            hideProgressDialog();
            mBus.post(new NoProductsFound());
            // Reaching this branch with a positive result total means the server counted products
            // but no record had one, which is logged as a mismatch.
            if (productListResponse.getResultsTotal() > 0){
                LogUtil.logError(TAG, ResHelper.getStringByResId(R.string.catalog_search_products_mismatch));
            }
        }
    }

    private String getCategoryId() {
        // Priority: a non-empty featured tile category, then a non-empty searched occasion tag,
        // then a fixed default chosen by the app name.
        return SharedPrefs.getStringPref("featured_tile_category_id") != null &&
                !SharedPrefs.getStringPref("featured_tile_category_id").isEmpty() ? SharedPrefs.getStringPref("featured_tile_category_id") :
                SharedPrefs.getStringPref("searched_occasion_tag") !=null &&SharedPrefs.getStringPref("searched_occasion_tag").length() > 0 ?  SharedPrefs.getStringPref("searched_occasion_tag") :
                        SincerelyApplication.getInstance().getAppName().equals("FTD") ? "allproduct_best_sellers" :
                                "VAF";
    }

    /**
     * Called from onCreate, this gates the initial calls. They start on error, when no update is
     * needed, when the user picks remind later, or on a normal update already postponed that way;
     * the force dialog never starts them.
     */
    private void checkForceAppUpdate() {

        // Dismisses any update dialog still showing so that a second check does not stack dialogs.
        if(dialog!=null && dialog.isShowing())
        {
            dialog.dismiss();
        }
        // Each path of onNext and onError hides this dialog before doing anything else.
        showProgressDialog();
        Observer<ForceAppUpdateResponse> forceAppUpdateResponseObserver = new Observer<ForceAppUpdateResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed check does not block the app; the initial calls go ahead.
                hideProgressDialog();
                initialApiCalls();
            }

            @Override
            public void onNext(final ForceAppUpdateResponse forceAppUpdateResponse) {
                hideProgressDialog();
                // A "force" update shows a non-cancelable dialog whose only button opens the
                // market details page for this package and finishes the activity, so
                // initialApiCalls is never reached on this path.
                if (forceAppUpdateResponse.getUpdateType().equals("force")) {
                    builder.setTitle(getResources().getString(R.string.force_update_title));
                    builder.setMessage(getResources().getString(R.string.force_update_desc));
                    builder.setPositiveButton(ResHelper.getStringByResId(R.string.force_update), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Goto play store
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                            finish();
                        }
                    });
                    builder.setCancelable(false);
                    dialog = builder.create();
                    dialog.show();
                } else if (forceAppUpdateResponse.getUpdateType().equals("normal") && !SHOW_POPUP) {
                    builder.setTitle(getResources().getString(R.string.normal_update_title));
                    builder.setMessage(getResources().getString(R.string.normal_update_desc));
                    builder.setPositiveButton(ResHelper.getStringByResId(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Goto play store
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                            finish();
                        }
                    });
                    // Remind later sets SHOW_POPUP before starting the calls, so later checks in
                    // the process take the else branch below.
                    builder.setNegativeButton(ResHelper.getStringByResId(R.string.remind_later), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SHOW_POPUP = true;
                            initialApiCalls();
                        }
                    });
                    builder.setCancelable(false);

                    dialog = builder.create();
                    dialog.show();
                } else {
                    // No update needed, or postponed earlier with remind later: go on as that
                    // button does.
                    initialApiCalls();
                }
            }
        };
        // The server chooses the update type from the version name sent here.
        addSubscription(ApiClient.forceAppUpdateApiInvoke(AppUtil.getVersionName(this))
                .subscribe(forceAppUpdateResponseObserver));
    }

    private void logUserOutOfServer() {
        showProgressDialog(ResHelper.getStringByResId(R.string.logging_out));

        // A successful logout only hides the progress; failures show the error dialog, and the
        // local session is cleared by the caller either way.
        Observer<DefaultResponse> defaultResponseObserver = new Observer<DefaultResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                ExceptionHelper.showCorrectErrorDialog(GiftMainActivity.this, TAG, "User Log Out", e);
            }

            @Override
            public void onNext(DefaultResponse defaultResponse) {
                hideProgressDialog();

            }
        };

        addSubscription(ApiClient.logout()
                .subscribe(defaultResponseObserver));
    }

    /**
     * whichScreen is one of "select_addons", "menu_cart_icon" or "product_detail" in this class,
     * and is passed on with cartItemId in LaunchQuickCheckoutFragment.
     */
    private void viewCartApiOnPageCheckout(String cartId, String cartToken,String whichScreen,String cartItemId) {
        showProgressDialog(ResHelper.getStringByResId(R.string.getting_cart_details));

        Observer<ViewCartResponse> viewCartResponseObserver = new Observer<ViewCartResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                ExceptionHelper.showCorrectErrorDialog(GiftMainActivity.this, TAG, "View Cart Api On Page Checkout", e);
            }

            @Override
            public void onNext(final ViewCartResponse viewCartResponse) {
                hideProgressDialog();
                // The shared count is updated before branching, so an empty cart also resets it to
                // 0.
                cartItemsCount = viewCartResponse.getItemCount();
                // Quick checkout opens only for a cart with items; an empty cart only shows a
                // toast.
                if (viewCartResponse.getItemCount() >0) {
                    mBus.post(new LaunchQuickCheckoutFragment(viewCartResponse,whichScreen,cartItemId));
                }
                else {
                    ToastUtil.showLongAtTop(GiftMainActivity.this, R.string.no_items_in_cart);
                }
            }
        };

        addSubscription(ApiClient.viewCartDetails(cartId,cartToken)
                .subscribe(viewCartResponseObserver));
    }

    /**
     * No progress dialog is shown for this call, but onError hides one in case a caller's dialog
     * is still open.
     */
    private void getCartItemCount(String cartId, String cartToken) {
        Observer<ViewCartResponse> viewCartResponseObserver = new Observer<ViewCartResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ExceptionHelper.showCorrectErrorDialog(GiftMainActivity.this, TAG, "Get Cart Item Count", e);
                hideProgressDialog();
            }

            @Override
            public void onNext(final ViewCartResponse viewCartResponse) {
                // The count is cached even when the menu is not built yet, so onCreateOptionsMenu
                // can draw it later.
                cartItemsCount = viewCartResponse.getItemCount();
                MenuItem item = mMenu != null ? mMenu.findItem(R.id.cart_menu_items) : null;
                if (item != null && item.getIcon() instanceof LayerDrawable) {
                    LayerDrawable icon = (LayerDrawable) item.getIcon();
                    AppUtil.setBadgeCount(GiftMainActivity.this, icon, cartItemsCount);
                }
            }
        };

        addSubscription(ApiClient.viewCartDetails(cartId, cartToken)
                .subscribe(viewCartResponseObserver));
    }

    //We call this method when user clicks on addtoCart btn
    private void addToCartClickAction(String deliveryDate, String zipcode, String locationCode, final Document documentProduct, ArrayList<OptionalProduct> OptionalProductsList, JSONObject pdpTealiumData) {

        Observer<AddToCartResponse> observer = new Observer<AddToCartResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(final Throwable e) {
                ExceptionHelper.showCorrectErrorDialog(GiftMainActivity.this, TAG, "Add To Cart", e);
                hideProgressDialog();
                ToastUtil.showLongAtTop(GiftMainActivity.this, R.string.cart_fail);
            }

            @Override
            public void onNext(final AddToCartResponse addToCartResponse) {
                hideProgressDialog();
                // On success the analytics event is sent, the badge count refreshed, the item id
                // stored, and then the flow goes to add-on selection if the product offers
                // add-ons, or else to quick checkout through viewCartApiOnPageCheckout.
                if(addToCartResponse.isSuccess()){
                    // Cart id and token are read from prefs after the response, not captured
                    // before the request.
                    String cartId = SharedPrefs.getCartId();
                    String cartToken = SharedPrefs.getCartTokenWithPrefixBearer();
                    TealiumHelper.trackEvents("AddToCartEvent", getAddToCartTealiumEventData(pdpTealiumData));
                    getCartItemCount(cartId,cartToken);
                    ToastUtil.showLongAtTop(GiftMainActivity.this, R.string.cart_success);
                    recentlyAddedCartItemId = addToCartResponse.getItemId();

                    // Go to Select Add-ons fragments
                    if(documentProduct.isAddonsAvailable()){
                        // The null argument and "product_detail" tell the add-ons flow it came
                        // straight from the detail page.
                        mBus.post(new GiftProductDetailFragment.SelectAddonsClickedEvent(documentProduct,recentlyAddedCartItemId,null, "product_detail"));
                    }
                    else{
                        if (cartId != null) {
                            viewCartApiOnPageCheckout(cartId,cartToken,"product_detail",recentlyAddedCartItemId);
                        }
                    }
                }
                else {
                    // An unsuccessful response with an empty item id is shown as a
                    // product-unavailable dialog; any other failure gets the generic cart failure
                    // toast.
                    if(addToCartResponse.getItemId().isEmpty()){
                        DialogFactory.showDialog(GiftMainActivity.this,
                                "",
                                ResHelper.getStringByResId(R.string.product_not_available));
                    } else {
                        ToastUtil.showLongAtTop(GiftMainActivity.this, R.string.cart_fail);
                    }
                }

            }
        };

        // The request is sent only when a pricing object and a price list exist. It then uses the
        // first fulfillment option's channel and the first price's value; otherwise the product is
        // reported as unavailable and the missing pricing is logged.
        if(documentProduct.getPricingDocuments().getProductPricing().getPricing()!=null && documentProduct.getPricingDocuments().getProductPricing().getPricing().getPrices()!=null)
        {
            // The progress dialog is shown only when a request is actually sent, so the else
            // branch never leaves one open.
            showProgressDialog();
            addSubscription(ApiClient.addToCartClickAction(SharedPrefs.getCartId(),
                    deliveryDate,
                    zipcode,
                    locationCode,
                    documentProduct.getProduct().getId(),
                    OptionalProductsList,
                    documentProduct.getProduct().getFulfillment().getFulfillmentOptions().get(0).getChannel(),
                    documentProduct.getPricingDocuments().getProductPricing().getPricing().getPrices().get(0).getValue() ).subscribe(observer));
        }
        else
        {
            DialogFactory.showDialog(this, "", ResHelper.getStringByResId(R.string.product_not_available));
            LogUtil.logError(TAG,ResHelper.getStringByResId(R.string.product_pricing_missing));
        }

    }

    private void getNewAccessToken() {
        // On a returned access token the cart is merged; a null token is only logged.
        Observer<LoginResponse> loginResponseObserver = new Observer<LoginResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // HTTP errors are handled here and return without the generic dialog; every other
                // error falls through to showCorrectErrorDialog.
                if (e instanceof RetrofitError) {
                    RetrofitError error = (RetrofitError) e;
                    if (error.getKind().equals(RetrofitError.Kind.HTTP)) {
                        if (error.getKind().equals(RetrofitError.Kind.HTTP)) {
                            // The error body is read as raw bytes, which assumes it is a
                            // TypedByteArray.
                            String jsonResponse = new String(((TypedByteArray) (error.getResponse().getBody())).getBytes());
                            // Holds the request URL; it is sent to analytics along with the
                            // response body.
                            String jsonRequest = new String(error.getResponse().getUrl().getBytes());
                            try {
                                JSONObject errorJsonObject = new JSONObject(jsonResponse);
                                if (errorJsonObject.has("errors")) {
                                    Object value = errorJsonObject.get("errors");
                                    if (value instanceof JSONArray) {
                                        // Only the first entry of an "errors" array is checked. A
                                        // message containing "Invalid refresh token" logs the user
                                        // out locally and on the server, refreshes the badge and
                                        // nav, and opens login.
                                        String error_msg = ((JSONArray) value).getJSONObject(0).getString("message");
                                        if(error_msg.contains("Invalid refresh token")) {
                                            logUserOutOfServer();
                                            Session.logOff();
                                            mBus.post(new GetViewItemCountEvent());
                                            mBus.post(new DrawerActivity.RefreshNavItemsEvent());
                                            LoginActivity.launch(GiftMainActivity.this);
                                        }
                                    }
                                }
                            }
                            catch (JSONException ex){
                                // A body that is not valid JSON is only logged; the analytics call
                                // below still runs.
                                LogUtil.logError(TAG,ex);
                            }

                            // Runs for every HTTP error, matched or not.
                            TealiumHelper.handleErrorEventsForTealium(jsonResponse, jsonRequest);
                        }
                        return;
                    }
                }
                ExceptionHelper.showCorrectErrorDialog(GiftMainActivity.this, TAG, "Get New Access Token", e);
            }

            @Override
            public void onNext(final LoginResponse loginResponse) {
                if (loginResponse.getAccessToken() != null) {
                    invokeMergeCart();
                }
                else {
                    LogUtil.logError(TAG,ResHelper.getStringByResId(R.string.refresh_token_failed));
                }
            }
        };

        // The literal "refresh_token" is the grant sent with the refresh request.
        addSubscription(ApiClient.refreshToken("refresh_token")
                .subscribe(loginResponseObserver));
    }

    private void invokePaymentApi(final CreditCardRequestBody _creditCardRequestBody,final boolean saveCreditCard, final boolean isPlaceOrderClicked) {

        // Only the progress text differs between placing an order and saving a card.
        if(isPlaceOrderClicked)
        {
            showProgressDialog(ResHelper.getStringByResId(R.string.placing_order));
        }
        else
        {
            showProgressDialog();
        }
        Observer<CreditCardResponse> creditCardResponseObserver = new Observer<CreditCardResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                ExceptionHelper.showCorrectErrorDialog(GiftMainActivity.this, TAG, "Invoke Payment", e);
            }

            @Override
            public void onNext(final CreditCardResponse creditCardResponse) {
                hideProgressDialog();
                // On success the flag picks the follow-up event: submit order for place order,
                // continue payment otherwise. An unsuccessful response just closes the progress
                // with no message.
                if (creditCardResponse.getSuccess()) {
                    if (isPlaceOrderClicked) {
                        mBus.post(new QuickCheckoutRecyclerAdapter.SubmitOrderClickedEvent());
                    } else {
                        mBus.post(new GiftAddAddressFragment.ContinuePaymentClicked());
                    }
                }
            }
        };
        addSubscription(ApiClient.invokePaymentApi(_creditCardRequestBody,saveCreditCard)
                .subscribe(creditCardResponseObserver));
    }

    private void invokeMergeCart() {
        Observer<MergeCartResponse> mergeCartResponseObserver = new Observer<MergeCartResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ExceptionHelper.showCorrectErrorDialog(GiftMainActivity.this, TAG, "Invoke Merge Cart", e);
            }

            @Override
            public void onNext(final MergeCartResponse mergeCartResponse) {

                // A successful merge with a cart id posts a count refresh, which the bus handler
                // turns into getCartItemCount; a success without a cart id does nothing.
                if(mergeCartResponse.isSuccess()){
                    if(mergeCartResponse.getCartId()!=null)
                    {
                        mBus.post(new GetViewItemCountEvent());
                    }
                }
                else {
                    LogUtil.logError(TAG,ResHelper.getStringByResId(R.string.merge_cart_failure));
                }
            }
        };
        addSubscription(ApiClient.mergeCart().subscribe(mergeCartResponseObserver));
    }

    /**
     * The sortingOrder parameter shadows the field, so this request uses the caller's order.
     */
    private void getProductsListFromServer(final int actualPageNumber, String sortingOrder, final Set<Filter> selectedFilterValues,final String whichScreen) {
        Observer<ProductListResponse> productListResponseObserver = new Observer<ProductListResponse>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                ExceptionHelper.showCorrectErrorDialog(getAppMainActivity(), TAG, "Get Products List From Server", e);
            }

            @Override
            public void onNext(final ProductListResponse productListResponse) {

                // A page with documents moves on to the detail call. An empty page with more pages
                // left loads the next one, and an empty last page ends the chain.
                if (productListResponse != null && productListResponse.getDocuments().size() > 0) {
                    ExtractProductIdsAndGetDetails(productListResponse, selectedFilterValues,whichScreen);
                } else if (productListResponse.getPagination().getActivePageNumber() < productListResponse.getPagination().getTotalNumberOfPages()) {
                    loadNextPage(productListResponse.getPagination(), selectedFilterValues,whichScreen);
                } else {
                    // NoProductsFound is posted only when the list for this screen is still empty,
                    // so products from earlier pages stay visible.
                    if (whichScreen.equals("product_search")){
                        if (productsSearchResults.size() <=0){
                            mBus.post(new NoProductsFound());
                        }
                    }
                    else {
                        if (mProducts.size() <=0){
                            mBus.post(new NoProductsFound());
                        }
                    }

                    hideProgressDialog();
                }
            }
        };

        // The search screen calls searchProducts without a category; every other screen calls
        // getProductList with the category from getCategoryId.
        if(whichScreen.equals("product_search"))
        {
            addSubscription(ApiClient.searchProducts(
                    actualPageNumber,
                    sortingOrder,
                    selectedFilterValues).subscribe(productListResponseObserver));
        }
        else
        {
            addSubscription(ApiClient.getProductList(
                    actualPageNumber,
                    getCategoryId(),
                    sortingOrder,
                    selectedFilterValues).subscribe(productListResponseObserver));
        }
    }

    private void getProductPriceAndAvailability(final String productIds, final ProductListResponse productListResponse, final Set<Filter> selectedFilterValues,final String whichScreen) {
        // Captured once so every branch in onNext compares against the same page numbers.
        final Pagination pagination = productListResponse.getPagination();
        Observer<ProductDetailResponse> productPriceAndAvailabilityResponseObserver = new Observer<ProductDetailResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                ExceptionHelper.showCorrectErrorDialog(getAppMainActivity(), TAG, "Get Product Price And Availability", e);
            }

            @Override
            public void onNext(final ProductDetailResponse productDetailResponse) {
                // Removing through the iterator drops unavailable products in place without a
                // ConcurrentModificationException, which a for-each removal would raise.
                Iterator<Document> iterator = productDetailResponse.getDocuments().iterator();
                for (; iterator.hasNext(); ) {
                    Document documentItem = iterator.next();
                    if (!documentItem.getAvailabilityDocuments().getProductAvailability().getProductAvailabilityResponseItem().getAvailable()) {
                        iterator.remove();
                    }
                }
                if (productDetailResponse.getDocuments().size() > 0) {
                    if (whichScreen.equals("product_search"))
                    {
                        productsSearchResults.addAll(productDetailResponse.getDocuments());
                        // The event carries the accumulated list itself, not only this page's
                        // items.
                        mBus.post(new GiftMainActivity.GotNewDataEvent(productListResponse.getFacets(), productsSearchResults, pagination, productListResponse.getResultsTotal(), selectedFilterValues));
                        // When four or fewer products have built up and pages remain, the next
                        // page is fetched and the progress stays open. Example: page 1 of 5
                        // returns 6 ids, 3 are available, and 3 is at most 4, so page loading
                        // continues.
                        if (productsSearchResults.size() <= 4 && pagination.getActivePageNumber() < pagination.getTotalNumberOfPages()) {
                            loadNextPage(pagination, selectedFilterValues,whichScreen);
                        } else {
                            hideProgressDialog();
                        }
                    }
                    else {
                        mProducts.addAll(productDetailResponse.getDocuments());
                        mBus.post(new GiftMainActivity.GotNewDataEvent(productListResponse.getFacets(), mProducts, pagination, productListResponse.getResultsTotal(), selectedFilterValues));
                        if (mProducts.size() <= 4 && pagination.getActivePageNumber() < pagination.getTotalNumberOfPages()) {
                            loadNextPage(pagination, selectedFilterValues,whichScreen);
                        } else {
                            hideProgressDialog();
                        }
                    }

                } else {
                    // With nothing available on this page, the last page ends the chain (posting
                    // NoProductsFound if the list is empty), while earlier pages move on to the
                    // next.
                    if (pagination.getActivePageNumber() == pagination.getTotalNumberOfPages()) {
                        if (whichScreen.equals("product_search")){
                            if (productsSearchResults.size() <=0){
                                mBus.post(new NoProductsFound());
                            }
                        }
                        else {
                            if (mProducts.size() <=0){
                                mBus.post(new NoProductsFound());
                            }
                        }

                        hideProgressDialog();
                    } else {
                        loadNextPage(pagination, selectedFilterValues,whichScreen);
                    }

                    // Posted on every empty page with the four-argument constructor, so its
                    // product list is null and subscribers only get facets, pagination and totals.
                    mBus.post(new GiftMainActivity.GotNewDataEvent(productListResponse.getFacets(), pagination, productListResponse.getResultsTotal(), selectedFilterValues));
                }
            }
        };
        // The formatted date is sent as both date arguments; with no stored date an empty string
        // is sent for both.
        String deliveryDateStr = "";
        if (SharedPrefs.getStringPref("searched_delivery_date") != null) {
            deliveryDateStr = SearchFragment.formatDeliveryDate(SharedPrefs.getStringPref("searched_delivery_date"));
        }
        // Asks for pricing, availability and product data together, with the stored zip code, so a
        // single call both filters and fills the documents.
        addSubscription(ApiClient.getProductDetail(productIds, deliveryDateStr, deliveryDateStr, "pricing,availability,product", "",SharedPrefs.getStringPref("searched_zip_code")).subscribe(productPriceAndAvailabilityResponseObserver));
    }

    private void addSelectedAddOnsToCart(String addedCartItemId,List<AddOnItem> selectedAddons,String whichScreen,boolean isEditingAddons){
        String cartToken = SharedPrefs.getCartTokenWithPrefixBearer();
        String cartId = SharedPrefs.getCartId();
        // The editing flag changes only the progress and toast texts, not the request.
        if(isEditingAddons)
        { showProgressDialog(ResHelper.getStringByResId(R.string.updating_add_ons_on_cart)); }
        else
        { showProgressDialog(ResHelper.getStringByResId(R.string.adding_add_ons_to_cart)); }

        Observer<AddAddOnsToCartResponse> observer = new Observer<AddAddOnsToCartResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(final Throwable e) {
                ExceptionHelper.showCorrectErrorDialog(GiftMainActivity.this, TAG, "Add Selected Add Ons To Cart", e);
                hideProgressDialog();
                DialogFactory.showDialog(GiftMainActivity.this,
                        null,
                        ResHelper.getStringByResId(R.string.add_add_ons_to_cart_fail));
            }

            @Override
            public void onNext(final AddAddOnsToCartResponse addAddOnsToCartResponse) {
                hideProgressDialog();
                if (addAddOnsToCartResponse.isSuccess()) {
                    // From the detail page, success shows a toast and opens quick checkout through
                    // view cart, tagged "select_addons" with the added item id.
                    if(whichScreen.equals("product_detail")){
                        if(isEditingAddons)
                        { ToastUtil.showLongAtTop(GiftMainActivity.this, R.string.update_add_on_success); }
                        else {
                            ToastUtil.showLongAtTop(GiftMainActivity.this, R.string.add_add_ons_to_cart_success);
                        }

                        // These locals shadow the outer ones and are read again from prefs after
                        // the response.
                        String cartId = SharedPrefs.getCartId();
                        String cartToken = SharedPrefs.getCartTokenWithPrefixBearer();
                        if (cartId != null) {
                            viewCartApiOnPageCheckout(cartId,cartToken,"select_addons",addedCartItemId);
                        }
                    }
                    else {
                        ToastUtil.showLongAtTop(GiftMainActivity.this, R.string.update_add_on_success);
                        // Any other screen returns to quick checkout; with flags 0 every
                        // back-stack entry above "quickCheckoutFragment" is popped and that entry
                        // stays.
                        getSupportFragmentManager().popBackStack("quickCheckoutFragment", 0);
                    }
                }
                else {
                    ToastUtil.showLongAtTop(GiftMainActivity.this, R.string.add_add_ons_to_cart_fail);
                }

            }
        };
        addSubscription(ApiClient.addSelectedAddOnsToCart(cartToken,cartId,addedCartItemId,selectedAddons).subscribe(observer));
    }

    /**
     * Subclass hooks: the main nav item, a launch keyed on it, and how a chosen product opens its
     * detail screen.
     */
    protected abstract NavItem getMainNavItem();
    protected abstract void launchMainWithMainNavItem();
    /**
     * Can receive a null product when a clicked id matches nothing in the stored lists.
     */
    protected abstract void launchProductDetailFragment(final Document _selectedProduct, String whichScreen);

    /**
     * Marker event with no data.
     */
    public static final class ProductSearchIconClickedEvent {

    }
    /**
     * Non-static inner class, so each instance holds a reference to the activity; its
     * package-private constructor means only code in this package creates it. cartItemId is empty
     * when the event comes from the menu icon.
     */
    public final class LaunchQuickCheckoutFragment {
        final ViewCartResponse viewCartResponse;
        final String whichScreen, cartItemId;

        LaunchQuickCheckoutFragment(final ViewCartResponse viewCartResponse,String whichScreen,String cartItemId) {
            this.viewCartResponse = viewCartResponse;
            this.whichScreen = whichScreen;
            this.cartItemId = cartItemId;
        }

        public ViewCartResponse getViewCartResponse() {
            return viewCartResponse;
        }
        public String getWhichScreen() {
            return whichScreen;
        }
        public String getCartItemId() {
            return cartItemId;
        }
    }

    /**
     * Posting this asks the bus handler to refresh the badge from the server, or zero it when no
     * cart is stored.
     */
    public static final class GetViewItemCountEvent {
    }
    /**
     * Posted by the cart menu item and handled by cartMenuClickAction.
     */
    public static final class CartMenuClickEvent {
    }
    /**
     * The Product Search Menu is clicked.
     */
    protected static final class SearchMenuClickEvent {


    }

    /**
     * Its handler runs logOut.
     */
    public static final class LogoutClickedEvent {
    }

    /**
     * A page request for one screen. shouldReloadPage defaults to false and must be set before
     * posting to force the list to clear when the sort order is unchanged.
     */
    public static final class NeedToReloadDataEvent {
        private final int pageNumber;
        private final String sortingOrder;
        private final Set<Filter> mSelectedFilterValues;
        private boolean shouldReloadPage;
        private final String whichScreen;

        public NeedToReloadDataEvent(final int pageNumber, final String sortingOrder, final Set<Filter> selectedFilterValues,final String whichScreen) {
            this.pageNumber = pageNumber;
            this.sortingOrder = sortingOrder;
            this.mSelectedFilterValues = selectedFilterValues;
            this.whichScreen = whichScreen;
        }

        /**
         * The getters are package-private, so only code in this package reads the event.
         */
        Set<Filter> getSelectedFilterValues() {
            return mSelectedFilterValues;
        }

        int getPageNumber() {
            return pageNumber;
        }

        String getSortingOrder() {
            return sortingOrder;
        }

        boolean isShouldReloadPage() {
            return shouldReloadPage;
        }

        public void setShouldReloadPage(boolean shouldReloadPage) {
            this.shouldReloadPage = shouldReloadPage;
        }

        public String getWhichScreen() {
            return whichScreen;
        }
    }

    /**
     * Posted when a fetch chain ends with no products for the screen, or when no record in a
     * response had a product id.
     */
    public static final class NoProductsFound {

    }

    /**
     * Its handler clears both product lists whatever the screen.
     */
    public static final class GiftClearProductData {

    }

    /**
     * Carries the occasion types to list and the screen tag with them.
     */
    public static final class InvokeProductListFragment {
        private final List<AppUtil.OccasionType> categoryList;
        private final String whichScreen;

        public InvokeProductListFragment(final List<AppUtil.OccasionType> categoryList, final String whichScreen) {
            this.categoryList =categoryList;
            this.whichScreen = whichScreen;
        }

        public List<AppUtil.OccasionType> getCategoryList() {
            return categoryList;
        }
        public String getWhichScreen() {
            return whichScreen;
        }
    }

    /**
     * Product data sent after a page is processed. The product list is the activity's live list,
     * not a copy, so later clears and appends change what a subscriber holds.
     */
    public static final class GotNewDataEvent {
        private List<Facet> mFacetList = null;
        private List<Document> myProducts = null;
        private final Pagination pagination;
        private final int totalProductsCount;
        private final Set<Filter> mSelectedFilterValues;

        /**
         * This constructor leaves the product list null and is used when a page had no available
         * products.
         */
        GotNewDataEvent(final List<Facet> facetList, final Pagination pagination, final int totalProductsCount, final Set<Filter> selectedFilterValues) {
            this.mFacetList = facetList;
            this.pagination = pagination;
            this.totalProductsCount = totalProductsCount;
            this.mSelectedFilterValues = selectedFilterValues;
        }
        /**
         * Used when available products were added; productsList is the accumulated list for the
         * screen.
         */
        GotNewDataEvent(final List<Facet> facetList, final List<Document> productsList, final Pagination pagination, final int totalProductsCount, final Set<Filter> selectedFilterValues) {
            this.mFacetList = facetList;
            this.myProducts = productsList;
            this.pagination = pagination;
            this.totalProductsCount = totalProductsCount;
            this.mSelectedFilterValues = selectedFilterValues;
        }
        public Set<Filter> getSelectedFilterValues() {
            return mSelectedFilterValues;
        }

        public List<Facet> getFacetList() {
            return mFacetList;
        }
        public List<Document> getProductList() {
            return myProducts;
        }
        public Pagination getPagination() {
            return pagination;
        }
        /**
         * Total result count reported by the list response, before unavailable products were
         * removed.
         */
        public int getTotalProductsCount() { return totalProductsCount; }
    }
}
