/*
 * Shows the current cart as a checkout list and carries a gift order through initiate-checkout,
 * cart reloads, saved-card lookup and order submission. The cart snapshot arrives as a fragment
 * argument and is kept in mViewCartResponse, which each cart reply replaces. One static adapter
 * renders the snapshot and is exposed through getQuickRecyclerAdapter. Address, payment, add-on
 * and adapter screens report back over the Otto bus to the anonymous handler object, which starts
 * network calls or refreshes the list. Every network call is an Rx Observer passed to
 * addSubscription, and the analytics maps are built from whatever snapshot is current when a view
 * or removal is tracked.
 */
package com.pelvobex.lib.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.adapter.PaymentListAdapter;
import com.pelvobex.lib.adapter.QuickCheckoutRecyclerAdapter;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.model.request.SubmitRequestBody;
import com.pelvobex.lib.network.model.response.DefaultResponse;
import com.pelvobex.lib.network.model.response.savedcardresponse.SavedCardResponse;
import com.pelvobex.lib.network.model.response.viewcartresponses.Accessory;
import com.pelvobex.lib.network.model.response.viewcartresponses.Item;
import com.pelvobex.lib.network.model.response.viewcartresponses.ViewCartResponse;
import com.pelvobex.lib.ui.activities.BaseMainActivity;
import com.pelvobex.lib.ui.activities.LoginActivity;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.SharedPrefs;
import com.pelvobex.lib.util.android.ToastUtil;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.tealiumanalytics.TealiumHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

import rx.Observer;

public class GiftQuickCheckoutFragment extends FragmentWithSpinner {

    /**
     * Label passed to every error dialog and log call in this class.
     */
    private static final String TAG = GiftQuickCheckoutFragment.class.getSimpleName();
    /**
     * Static, so every instance shares it and it outlives the view. It is only assigned in
     * setRecyclerView, so it stays null until an instance first runs onCreateView.
     */
    private static QuickCheckoutRecyclerAdapter quickCheckoutRecyclerAdapter;
    private ImageView mEmptyCartImageView;
    private TextView mEmptyCartView;
    private RecyclerView checkoutRecyclerView;
    /**
     * Cart snapshot. It is set from the arguments in onCreate and replaced by setEmptyCartView and
     * by each cart reply. The analytics builders, initViews and the submit call all read its item
     * list, so it must be non-null by the time they run.
     */
    private ViewCartResponse mViewCartResponse;
    /**
     * Captured in onPrepareOptionsMenu, and for guests also in onCreateOptionsMenu. While it is
     * null, onResume skips its menu changes.
     */
    private Menu mMenu = null;
    /**
     * Ids of products reported unavailable. The bus handler adds to it without duplicates. A
     * successful initiate or submit swaps in a fresh empty list and hands that new list to the
     * adapter.
     */
    private List<String> unAvailableProductsList = new ArrayList<>();
    private TextView mContinueShopView;
    /**
     * Set from the "whichScreen" argument and left as "" when that argument is absent or null. The
     * code compares it against "select_addons" and "check_out".
     */
    private String whichScreen = "";
    /**
     * Cart item id from the "item_id" argument. An empty string means no recently added item, and
     * the accessory lookup skips matching in that case.
     */
    private String recentlyAddedCartItemId = "";
    private final Object ottoBusEventHandler = new Object() {
        @Subscribe
        public void onGotoSavedPaymentCardsListEvent(AddNewCardFragment.GoToSavedPaymentCardsListEvent event) {
             // Uses the cart carried by the event, not the field, to decide which card screen to
             // open next.
             fetchPaymentCardsList(event.getViewCartResponse());
        }

        @Subscribe
        public void onRemoveCartItemEvent(QuickCheckoutRecyclerAdapter.RemoveCartItemEvent event) {
            // The analytics map is built from mViewCartResponse as it stands when the event
            // arrives.
            TealiumHelper.trackEvents("RemoveToCartEvent", getTealiumData());
        }

        @Subscribe
        public void getUnavailableProducts(InvokeUnAvailabilityProductsEvent event) {
            // Merges the new ids into the list, skipping ids already present. For example, [A, B]
            // merged with [B, C] gives [A, B, C]. A null list adds nothing, but the adapter is
            // still refreshed and the back stack is still popped.
            if (event.getUnavailableProductList() != null) {
                for (String productId : event.getUnavailableProductList()) {
                    if (!unAvailableProductsList.contains(productId)) {
                        unAvailableProductsList.add(productId);
                    }
                }
            }

            quickCheckoutRecyclerAdapter.setUnAvailableProductsList(unAvailableProductsList);
            quickCheckoutRecyclerAdapter.notifyDataSetChanged();
            // With flags 0, popBackStack pops entries until the one named "quickCheckoutFragment"
            // is on top. That entry itself stays, so this checkout screen shows again.
            getActivity().getSupportFragmentManager().popBackStack("quickCheckoutFragment", 0);
        }

        @Subscribe
        public void OnEmptyCartViewTriggerEvent(QuickCheckoutRecyclerAdapter.EmptyCartViewTriggerEvent event) {
            // The adapter reports the cart's new state. Its response becomes the snapshot, and the
            // empty-cart layout shows if it has no items.
            setEmptyCartView(event.getViewCartResp());
        }

        @Subscribe
        public void onContinueShippingAddressClickedEvent(GiftAddAddressFragment.ContinueShippingAddressClicked event) {
            // Both continue events reload the cart through viewCartApiForCheckout, which pops back
            // to this screen. Only the tracked page name differs between them.
            viewCartApiForCheckout(SharedPrefs.getCartId(), SharedPrefs.getCartTokenWithPrefixBearer());
            TealiumHelper.trackViews("Delivery/Shipping", getShippingTealiumData());
        }

        @Subscribe
        public void onContinuePaymentClickedEvent(GiftAddAddressFragment.ContinuePaymentClicked event) {
            viewCartApiForCheckout(SharedPrefs.getCartId(), SharedPrefs.getCartTokenWithPrefixBearer());
            TealiumHelper.trackViews("Payment", getPaymentTealiumData());
        }

        @Subscribe
        public void onSubmitOrderClicked(QuickCheckoutRecyclerAdapter.SubmitOrderClickedEvent event) {
            invokeSubmitApiCall();
        }

        @Subscribe
        public void updateRemovedItemFromCartEvent(SelectAddonsFragment.RemovedItemFromCartEvent event) {
            // Acts only when this screen was opened from add-ons and the removed item is the one
            // just added. Back and home presses are then overridden with the RETURN_TO_PDP_SCREEN
            // mode.
            if(whichScreen.equals("select_addons") && recentlyAddedCartItemId.equals(event.getItemId())) {
                mBus.post(new DeviceUtil.BackPressOverrideEvent(DeviceUtil.BackPressOverrideEvent.RETURN_TO_PDP_SCREEN));
                mBus.post(new DeviceUtil.HomePressOverrideEvent(DeviceUtil.HomePressOverrideEvent.RETURN_TO_PDP_SCREEN));
            }
        }
    };

    /**
     * Builds the cart-view analytics map, with its keys chosen by item count. An empty cart puts
     * the cart data under "digitalData.cart" with page "Empty Cart". Otherwise the same data goes
     * under "digitalData.product" with page "Shopping Cart".
     */
    private Map<String, JSONObject> getTealiumData() {

        Map<String, JSONObject> trackDataMap = new HashMap<>();

        if(mViewCartResponse.getItems().size()  == 0) {

            trackDataMap.put("digitalData.cart", getCartTealiumData());
            trackDataMap.put("digitalData.page", TealiumHelper.getPageData("", "Empty Cart","NA", "NA", "", "Cart", "", ""));
            trackDataMap.put("digitalData.user ", TealiumHelper.getUserData());
        } else {

            trackDataMap.put("digitalData.product", getCartTealiumData());
            trackDataMap.put("digitalData.page", TealiumHelper.getPageData("", "Shopping Cart","NA", "NA", "", "Cart", "", ""));
            trackDataMap.put("digitalData.user ", TealiumHelper.getUserData());
        }

        return trackDataMap;
    }

    /**
     * Builds one JSON object holding cartId, cartTotal, cartCount and an "item" array with one
     * entry per cart item.
     */
    private JSONObject getCartTealiumData() {

        JSONObject cartTealiumDataObject = new JSONObject();
        JSONArray cartTealiumDataArray = new JSONArray();

        try {
            cartTealiumDataObject.put("cartId", mViewCartResponse.getId());
            cartTealiumDataObject.put("cartTotal", mViewCartResponse.getTotalAmount());
            cartTealiumDataObject.put("cartCount", mViewCartResponse.getItems().size());

            for (int i = 0; i < mViewCartResponse.getItems().size(); i++) {
                Item item = mViewCartResponse.getItems().get(i);
                JSONObject cartTealiumlistobject = new JSONObject();

                cartTealiumlistobject.put("productName", item.getTitle());
                cartTealiumlistobject.put("productId", item.getProductId());
                cartTealiumlistobject.put("productType", item.getProductType());
                // The current price is the promotional price when it is above zero, otherwise the
                // listed price. With promotional 0 and listed 49.99, both prices are 49.99. With
                // promotional 39.99, current is 39.99 and regular is 49.99.
                cartTealiumlistobject.put("productCurrentPrice", item.getPromotionalPrice() > 0 ? item.getPromotionalPrice() : item.getListedPrice());
                cartTealiumlistobject.put("productRegularPrice", item.getListedPrice());

                cartTealiumDataArray.put(cartTealiumlistobject);
            }

            cartTealiumDataObject.put("item", cartTealiumDataArray);
        } catch (JSONException e) {
            // A JSONException is logged and the object is returned as filled so far. It may then
            // lack the "item" array.
            LogUtil.logError(GiftQuickCheckoutFragment.class, e);
        }
        return cartTealiumDataObject;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from creation until onDetach, so the events of the screens shown above this
        // one (address, card, add-ons) reach it.
        mBus.register(ottoBusEventHandler);

        Bundle extras = getArguments();
        if (extras != null) {
            // The cart arrives as a Parceler-wrapped parcelable under "viewCartResponse".
            mViewCartResponse = Parcels.unwrap(extras.getParcelable("viewCartResponse"));

            // Checking both the key and null keeps the "" default when the argument is missing or
            // null.
            if(extras.containsKey("whichScreen") && null != extras.getString("whichScreen")) {
                whichScreen = extras.getString("whichScreen");
            }

            if(extras.containsKey("item_id") && null != extras.getString("item_id")){
                recentlyAddedCartItemId = extras.getString("item_id");
            }
        }

        // Starts checkout as soon as the fragment is created, before any view exists. Its success
        // path allows for a null adapter and then reloads the cart.
        invokeInitiateCheckout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_quick_checkout, container, false);

        // Hides the soft keyboard using the window's decor view token, so it closes whichever view
        // held focus.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);

        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the cart on every resume when a cart id and token are stored, and passes the
        // token with its bearer prefix. Without them, the adapter only redraws the data it already
        // holds.
        if (SharedPrefs.getCartId() != null && SharedPrefs.getCartToken() != null) {
            viewCartApi(SharedPrefs.getCartId(), SharedPrefs.getCartTokenWithPrefixBearer());
        } else {
            quickCheckoutRecyclerAdapter.notifyDataSetChanged();
        }

        // For logged-in users, the cart item is kept visible, given the white colour resource as
        // its icon and disabled so it cannot be tapped, and the login item is hidden.
        if (mMenu != null && Session.isLoggedIn()) {
            mMenu.findItem(R.id.cart_menu_items).setVisible(true);
            mMenu.findItem(R.id.cart_menu_items).setIcon(R.color.white);
            mMenu.findItem(R.id.cart_menu_items).setEnabled(false);

            MenuItem loginMenu = mMenu.findItem(R.id.logInMenu);
            if (loginMenu != null) {
                loginMenu.setVisible(false);
            }
        }
        // Tracks the cart view from the snapshot as it stands now, because the reload started
        // above returns later.
        TealiumHelper.trackViews("CART", getTealiumData());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onCreate, so bus events stop reaching this fragment once
        // it detaches.
        mBus.unregister(ottoBusEventHandler);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Keeps the latest prepared menu so onResume can adjust its items.
        mMenu = menu;
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Guests get the guest menu, with the login title coloured and bolded across its full
        // length and the cart item hidden. Logged-in users get addDummyIconInActionBar instead.
        if (!Session.isLoggedIn()) {
            inflater.inflate(R.menu.guest_checkout_menu, menu);
            MenuItem item = menu.findItem(R.id.logInMenu);
            Spannable spannable = new SpannableString(item.getTitle());
            spannable.setSpan(new ForegroundColorSpan(ResHelper.getColor(R.color.menu_color)), 0, spannable.length(), 0);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, spannable.length(), 0);

            item.setTitle(spannable);
            menu.findItem(R.id.cart_menu_items).setVisible(false);

            mMenu = menu;
        } else {
            addDummyIconInActionBar(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The login item opens sign-in for checkout and returns true to consume the click. Any
        // other item goes to the superclass.
        if (itemId == R.id.logInMenu) {
            LoginActivity.launchToSignInToCheckout(getActivity());
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String createActionBarTitle() {
        return ResHelper.getStringByResId(R.string.title_checkout);
    }

    /**
     * Static access to the shared adapter. It returns null before any instance has created its
     * view.
     */
    public static QuickCheckoutRecyclerAdapter getQuickRecyclerAdapter() {
        return quickCheckoutRecyclerAdapter;
    }

    private void initViews(View view) {
        checkoutRecyclerView = (RecyclerView) view.findViewById(R.id.checkout_recycler_view);
        mEmptyCartImageView = (ImageView) view.findViewById(R.id.emptyCartImageView);
        mEmptyCartView = (TextView) view.findViewById(R.id.emptyCartView);
        mContinueShopView = (TextView) view.findViewById(R.id.continueShopView);

        // Applies the empty-cart layout before the adapter is built. A cart with items keeps the
        // layout's default visibility.
        setEmptyCartView(mViewCartResponse);

        mContinueShopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue shopping asks the hosting activity, through the bus, to launch the main
                // fragment.
                mBus.post(new BaseMainActivity.NeedToLaunchMainFragment());
            }
        });

        setRecyclerView();
    }

    /**
     * Replaces the snapshot. Only the empty case changes visibility and tracks a cart view, while
     * a cart with items leaves the views as they are.
     */
    private void setEmptyCartView(ViewCartResponse viewCartResponse) {
        mViewCartResponse = viewCartResponse;

        if (mViewCartResponse.getItems().size() == 0) {
            mEmptyCartImageView.setVisibility(View.VISIBLE);
            mEmptyCartView.setVisibility(View.VISIBLE);
            mContinueShopView.setVisibility(View.VISIBLE);
            checkoutRecyclerView.setVisibility(View.GONE);

            TealiumHelper.trackViews("CART", getTealiumData());
        }
    }

    /**
     * @name -> setRecyclerView
     * @description -> This will set the adapter of the recycler view and also
     * populate the cart items in it.
     */
    private void setRecyclerView() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        // Builds a new adapter on each view creation, replacing the static one. It receives the
        // snapshot, the unavailable-product list and the recently added item id.
        quickCheckoutRecyclerAdapter = new QuickCheckoutRecyclerAdapter(getActivity(),
                mViewCartResponse, unAvailableProductsList, recentlyAddedCartItemId);
        quickCheckoutRecyclerAdapter.setList(mViewCartResponse.getItems());

        checkoutRecyclerView.setLayoutManager(linearLayoutManager);
        checkoutRecyclerView.setAdapter(quickCheckoutRecyclerAdapter);
    }

    /**
     * Tealium data for the delivery page view
     */

    private Map<String, JSONObject> getShippingTealiumData() {

        // Delivery pages send only page and user data, with no cart data.
        Map<String, JSONObject> trackDataMap = new HashMap<>();

        trackDataMap.put("digitalData.page", TealiumHelper.getPageData("", "Delivery Page","NA", "NA", "", "Checkout", "", ""));
        trackDataMap.put("digitalData.user ", TealiumHelper.getUserData());

        return trackDataMap;
    }
    /**
     * Same shape as the delivery map, but names the payment page.
     */
    private Map<String, JSONObject> getPaymentTealiumData() {

        Map<String, JSONObject> trackDataMap = new HashMap<>();

        trackDataMap.put("digitalData.page", TealiumHelper.getPageData("", "Payment Page","NA", "NA", "", "Checkout", "", ""));
        trackDataMap.put("digitalData.user ", TealiumHelper.getUserData());

        return trackDataMap;
    }

    /**
     * @name -> invokeInitiateCheckout
     * @description -> This will initiate checkout for the current cart. On success
     * the unavailable products are cleared and viewCart is called again to get the updated cart
     */

    private void invokeInitiateCheckout() {
        // Reads the cart id and token once. The follow-up cart reload reuses the same pair.
        String cartId = SharedPrefs.getCartId();
        String accessToken = SharedPrefs.getCartTokenWithPrefixBearer();

        Observer<DefaultResponse> observer = new Observer<DefaultResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG, "Invoke Initiate Checkout", e);
            }

            @Override
            public void onNext(DefaultResponse defaultResponse) {
                // A reply that is not a success is ignored, with no dialog and no reload.
                if (defaultResponse.isSuccess()) {
                    if (quickCheckoutRecyclerAdapter != null) {
                        unAvailableProductsList = new ArrayList<String>();
                        quickCheckoutRecyclerAdapter.setUnAvailableProductsList(unAvailableProductsList);
                        quickCheckoutRecyclerAdapter.notifyDataSetChanged();
                    }
                    // Reloads the cart so accessory ids and the adapter reflect the checkout that
                    // was just started.
                    viewCartApiForInitiateCheckout(cartId, accessToken);
                }
            }
        };

        addSubscription(ApiClient.initiateCheckout(cartId, accessToken)
                .subscribe(observer));
    }

    /**
     * @name -> viewCartApiForCheckout
     * @description -> Refreshes the cart after the shipping address or payment step
     * is continued and pops back to the quick checkout screen.
     */
    private void viewCartApiForCheckout(String cartId, String accessToken) {
        Observer<ViewCartResponse> observer = new Observer<ViewCartResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG, "View Cart Api For Checkout", e);
            }

            @Override
            public void onNext(ViewCartResponse viewCartResponse) {
                // Both branches store the reply, and an empty cart also shows a toast. This loader
                // only asks the adapter to redraw, while the other two loaders pass the new cart
                // to setViewCart.
                if (viewCartResponse.getItemCount() > 0) {
                    mViewCartResponse = viewCartResponse;

                } else {
                    mViewCartResponse = viewCartResponse;
                    ToastUtil.showLong(getActivity(), R.string.no_items_in_cart);
                }
                quickCheckoutRecyclerAdapter.notifyDataSetChanged();
                // Returns to this screen after the reload, above any address or payment screen.
                getActivity().getSupportFragmentManager().popBackStack("quickCheckoutFragment", 0);
            }
        };

        addSubscription(ApiClient.viewCartDetails(cartId, accessToken).subscribe(observer));
    }

    /**
     * @name -> viewCartApi
     * @description -> This is the main view cart api which is called from onResume
     * and updates the adapter with the latest cart.
     */

    private void viewCartApi(String cartId, String accessToken) {
        Observer<ViewCartResponse> observer = new Observer<ViewCartResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Hides the progress dialog whether the call fails or succeeds.
                hideProgressDialog();
                ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG, "View Cart", e);
            }

            @Override
            public void onNext(ViewCartResponse viewCartResponse) {
                hideProgressDialog();
                if (viewCartResponse.getItemCount() > 0) {
                    mViewCartResponse = viewCartResponse;
                } else {
                    mViewCartResponse = viewCartResponse;
                    ToastUtil.showLong(getActivity(), R.string.no_items_in_cart);
                }
                // Gives the adapter the new snapshot together with its item list.
                quickCheckoutRecyclerAdapter.setViewCart(mViewCartResponse, mViewCartResponse.getItems());
            }
        };

        addSubscription(ApiClient.viewCartDetails(cartId, accessToken).subscribe(observer));
    }

    private void viewCartApiForInitiateCheckout(String cartId, String accessToken) {
        Observer<ViewCartResponse> observer = new Observer<ViewCartResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG, "View Cart Api For Initiate Checkout", e);
            }

            @Override
            public void onNext(ViewCartResponse viewCartResponse) {
                if (viewCartResponse.getItemCount() > 0) {
                    mViewCartResponse = viewCartResponse;
                    // Only when opened from "select_addons" or "check_out", it collects the
                    // accessory ids of the recently added item. Accessories whose product type is
                    // "vase" in any letter case are skipped. For example, accessories a1 (card),
                    // v1 (vase) and c1 (chocolate) give [a1, c1]. The event is posted even when
                    // the list is empty.
                    if(whichScreen.equals("select_addons") || whichScreen.equals("check_out")) {
                        ArrayList<String> accessory_ids = new ArrayList<>();
                        for(Item item : mViewCartResponse.getItems()) {
                            if(!recentlyAddedCartItemId.isEmpty()
                                    && recentlyAddedCartItemId.equals(item.getId())) {

                                if(item.getAccessories() != null && item.getAccessories().size() > 0) {
                                    for(Accessory accessory : item.getAccessories()) {
                                        if(!accessory.getProductType().equalsIgnoreCase("vase")) {
                                            accessory_ids.add(accessory.getId());
                                        }
                                    }
                                }
                            }
                        }

                        mBus.post(new SelectAddonsFragment.UpdateCartItemAccessoryIdsEvent(accessory_ids));
                    }
                } else {
                    mViewCartResponse = viewCartResponse;
                    ToastUtil.showLong(getActivity(), R.string.no_items_in_cart);
                }
                quickCheckoutRecyclerAdapter.setViewCart(mViewCartResponse, mViewCartResponse.getItems());
            }
        };

        addSubscription(ApiClient.viewCartDetails(cartId, accessToken).subscribe(observer));
    }


    /**
     * @name -> invokeSubmitApiCall
     * @description -> Places the order when the submit order button is clicked.
     * On success an OrderConfirmEvent is posted with the current cart.
     */
    private void invokeSubmitApiCall() {
        String cartId = SharedPrefs.getCartId();
        String accessToken = SharedPrefs.getCartTokenWithPrefixBearer();
        // Shows a progress dialog before the order request. Both the error path and the success
        // path hide it.
        showProgressDialog(ResHelper.getStringByResId(R.string.placing_order));

        Observer<DefaultResponse> observer = new Observer<DefaultResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG, "Place Order", e);
            }

            @Override
            public void onNext(DefaultResponse defaultResponse) {
                if (defaultResponse.isSuccess()) {
                    if (quickCheckoutRecyclerAdapter != null) {
                        unAvailableProductsList = new ArrayList<String>();
                        quickCheckoutRecyclerAdapter.setUnAvailableProductsList(unAvailableProductsList);
                        quickCheckoutRecyclerAdapter.notifyDataSetChanged();
                    }
                    hideProgressDialog();
                    // The confirmation event carries the snapshot the order was placed from.
                    mBus.post(new QuickCheckoutRecyclerAdapter.OrderConfirmEvent(mViewCartResponse));
                }
            }
        };

        // The request body takes the order number from the current snapshot.
        addSubscription(
                ApiClient.submitOrder(cartId, accessToken,
                        new SubmitRequestBody(mViewCartResponse.getOrderNumber(), true))
                        .subscribe(observer));
    }

    /**
     * Decides which card screen to open after fetching saved cards. If saved cards exist and the
     * cart's first payment already has a credit card, the add-card event carries the saved list.
     * If saved cards exist but no card is on the cart, the saved-card list opens. If there are no
     * cards, the add-card event carries a null list.
     */
    private void fetchPaymentCardsList(final ViewCartResponse viewCartResponse) {

        showProgressDialog(ResHelper.getStringByResId(R.string.getting_saved_card_details));

        Observer<List<SavedCardResponse>> observer = new Observer<List<SavedCardResponse>>() {
            @Override
            public void onCompleted() {
                // The dialog is also hidden on completion, after onNext has already hidden it.
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                try {
                    // A 404 with a "no saved cards" error means the user has to add a new card
                    if (e instanceof RetrofitError && ((RetrofitError) e).getResponse() != null
                            && ((RetrofitError) e).getResponse().getStatus() == 404
                            && ((RetrofitError) e).getKind().equals(RetrofitError.Kind.HTTP)
                            && ((RetrofitError) e).getResponse().getBody() !=null ) {

                        // The body is cast to TypedByteArray. Any other body type throws here and
                        // falls through to the catch below.
                        byte[] body = ((TypedByteArray) ((RetrofitError) e).getResponse().getBody()).getBytes();
                        String bodyString = new String(body);
                        JSONObject bodyJson = new JSONObject(bodyString);

                        if (bodyJson.has("errors") && bodyJson.get("errors") instanceof JSONArray) {
                            JSONArray jsonErrorArray = (JSONArray) bodyJson.get("errors");
                            // Only the first error in the array is inspected. Both its key and its
                            // message text must match before the add-card screen opens.
                            JSONObject jsonErrorObject = jsonErrorArray.getJSONObject(0);
                            if (jsonErrorObject.getString("key").equals("CART.CREDITCARD_NOT_FOUND") &&
                                    jsonErrorObject.getString("message")
                                            .contains("No Saved Credit Cards details found for the user")) {

                                    mBus.post(new PaymentListAdapter.AddNewCardClickedEvent("check_out", null, viewCartResponse, null, false));
                            }
                        }

                        // Every parsed 404 is passed to the analytics error handler with the body
                        // and request URL, whether or not the error matched.
                        TealiumHelper.handleErrorEventsForTealium(bodyString, new String(((RetrofitError) e).getResponse().getUrl().getBytes()));
                    } else {
                        ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG, "Get Saved Credit Card Details", e);
                    }
                } catch (Exception ee) {
                    // Parsing failures are logged and the error dialog is shown.
                    LogUtil.logError(TAG, ee);
                    // Shows the original network error, not the parsing exception.
                    ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG, "Get Saved Credit Card Details", e);
                }

            }

            @Override
            public void onNext(List<SavedCardResponse> savedCardResponses) {
                hideProgressDialog();
                // A null or empty list falls through to the add-new-card event.
                if(savedCardResponses != null && savedCardResponses.size() > 0) {

                    if(viewCartResponse != null && viewCartResponse.getPayment() != null
                            && viewCartResponse.getPayment().size() > 0 && viewCartResponse.getPayment().get(0).getCreditCard() != null) {

                        mBus.post(new PaymentListAdapter.AddNewCardClickedEvent("check_out", null, viewCartResponse, savedCardResponses, false));
                    } else {
                        mBus.post(new PaymentListAdapter.OnLaunchSavedCardListFragment("check_out", viewCartResponse, savedCardResponses, false));
                    }
                } else {
                    mBus.post(new PaymentListAdapter.AddNewCardClickedEvent("check_out", null, viewCartResponse, null, false));
                }
            }
        };

        addSubscription(ApiClient.fetchPaymentCardList().subscribe(observer));
    }

    /**
     * Bus event carrying product ids that should be marked unavailable. The handler above merges
     * them and returns to this screen.
     */
    public static final class InvokeUnAvailabilityProductsEvent {

        /**
         * The list is stored as given. A null list is allowed, and the handler then skips the
         * merge.
         */
        final List<String> unavailableProductList;

        public InvokeUnAvailabilityProductsEvent(List<String> unavailableProductList) {
            this.unavailableProductList = unavailableProductList;
        }

        List<String> getUnavailableProductList() {
            return unavailableProductList;
        }
    }
}
