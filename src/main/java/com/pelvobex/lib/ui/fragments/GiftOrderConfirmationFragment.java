/*
 * Shows the confirmation for an order that has just been placed. onCreateView shows a progress
 * dialog and requests the order details using the stored cart id and bearer token. On success the
 * response replaces mViewCartResponse, an analytics page view is sent, the item list is shown, and
 * the stored cart id and token are removed. On failure the error dialog is shown and the cart
 * prefs are left as they were. While the screen is resumed, a back press override event set to
 * DISABLED is in effect, and onPause restores DEFAULT.
 */
package com.pelvobex.lib.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.pelvobex.lib.R;
import com.pelvobex.lib.adapter.QuickOrderConfirmationAdapter;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.model.response.viewcartresponses.Item;
import com.pelvobex.lib.network.model.response.viewcartresponses.ViewCartResponse;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.SharedPrefs;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.tealiumanalytics.TealiumHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

import rx.Observer;

public class GiftOrderConfirmationFragment extends BaseFragment{

    /**
     * This field is first filled from the arguments in onCreate, then replaced by the network
     * result, which the analytics data and the list adapter both read.
     */
    private ViewCartResponse mViewCartResponse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The response arrives wrapped by Parceler under "viewCartResponse", so it must be
            // unwrapped. If there are no arguments the field stays null until onNext.
            mViewCartResponse = Parcels.unwrap(bundle.getParcelable("viewCartResponse"));
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_confirmation, container, false);
        // The request starts here, not in onCreate, because the success callback needs this
        // inflated view to build the list.
        getOrderConfirmationDetails(v);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        mBus.register(ottoBusEventHandler);
        // The DISABLED override is posted here and DEFAULT is posted in onPause, so the override
        // applies only while this screen is in front.
        mBus.post(new DeviceUtil.BackPressOverrideEvent(DeviceUtil.BackPressOverrideEvent.DISABLED));
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(ottoBusEventHandler);
        mBus.post(new DeviceUtil.BackPressOverrideEvent(DeviceUtil.BackPressOverrideEvent.DEFAULT));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Clearing the menu after super means this screen shows no action bar items.
        menu.clear();
    }

    @Override
    public String createActionBarTitle() {
        return ResHelper.getStringByResId(R.string.title_order_confirmation);
    }

    private final Object ottoBusEventHandler = new Object(){
    };


    /**
     * Collects the transaction, page and user sections under their digitalData keys for
     * TealiumHelper.trackViews.
     */
    private Map<String, JSONObject> getTealiumData(){

        Map<String, JSONObject> tealiumMap = new HashMap<>();

        tealiumMap.put("digitalData.transaction ", getOrderConfirmationTealiumData());
        // The searched zip code pref is passed as "" when it is null, so the page data never holds
        // a null zip.
        tealiumMap.put("digitalData.page", TealiumHelper.getPageData("","Order Confirmation Page", "NA","NA","", "Confirmation",SharedPrefs.getStringPref("searched_zip_code")!=null?SharedPrefs.getStringPref("searched_zip_code"):"", ""));
        tealiumMap.put("digitalData.user ", TealiumHelper.getUserData());

        return tealiumMap;
    }

    /**
     * Called from onNext after the field holds the fresh response, so the order number and items
     * come from the server.
     */
    private JSONObject getOrderConfirmationTealiumData(){
        JSONObject jsonObject =new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            jsonObject.put("transactionID",mViewCartResponse.getOrderNumber());
            for(int i=0;i<mViewCartResponse.getItems().size();i++){
                Item item =mViewCartResponse.getItems().get(i);
                JSONObject jsonObjectOb = new JSONObject();
                jsonObjectOb.put("productName",item.getTitle());
                jsonObjectOb.put("productId",item.getProductId());
                jsonObjectOb.put("productType",item.getProductType());
                // The current price is the promotional price when it is above zero and the listed
                // price otherwise. For example, promo 0.0 with list 25.0 gives 25.0, and promo
                // 19.99 gives 19.99.
                jsonObjectOb.put("productCurrentPrice",item.getPromotionalPrice()>0.0?item.getPromotionalPrice():item.getListedPrice());
                jsonObjectOb.put("productRegularPrice",item.getListedPrice());
                jsonObjectOb.put("gbb","");
                jsonArray.put(jsonObjectOb);
            }
            jsonObject.put("item",jsonArray);
            JSONObject jsonObject1 =new JSONObject();
            jsonObject1.put("basePrice",mViewCartResponse.getSubTotalAmount());
            jsonObject1.put("shipping",mViewCartResponse.getTaxableFreightTotal());
            jsonObject1.put("shippingMethod","");
            jsonObject1.put("currency","USD");
            jsonObject1.put("priceWithTax",mViewCartResponse.getTotalAmount());
            // The transaction total is the subtotal plus taxable freight, for example 40.00 + 5.00
            // = 45.00, while priceWithTax takes totalAmount as given.
            jsonObject1.put("transactionTotal",mViewCartResponse.getSubTotalAmount()+mViewCartResponse.getTaxableFreightTotal());
            // The first promo code is used when the list has any; otherwise the value is an empty
            // string.
            jsonObject1.put("voucherCode",!mViewCartResponse.getCodeList().getPromo().isEmpty()?mViewCartResponse.getCodeList().getPromo().get(0):"");
            jsonObject1.put("voucherDiscount",mViewCartResponse.getPromoDiscount());

            jsonObject1.put("paymentMethod","CARD");

            jsonObject.put("total",jsonObject1);

        } catch (JSONException e) {
            // A JSONException is only logged, so the caller gets whatever fields were put before
            // the failure.
            LogUtil.logError(GiftOrderConfirmationFragment.class,e);
        }
        return jsonObject;
    }



    private void initViews(View view){
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.order_confirmation_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The adapter gets the whole response for order-level data, and setList gives it the item
        // rows.
        QuickOrderConfirmationAdapter adapter = new QuickOrderConfirmationAdapter(getActivity(),mViewCartResponse);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter.setList(mViewCartResponse.getItems());
        recyclerView.setAdapter(adapter);

    }

    private void getOrderConfirmationDetails(final View view) {
        // Both onError and onNext hide this dialog, so it closes on either outcome.
        showProgressDialog();

        Observer<ViewCartResponse> observer=new Observer<ViewCartResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                ExceptionHelper.showCorrectErrorDialog(getActivity(), GiftOrderConfirmationFragment.class, "Get Order Confirmation Details", e);


            }

            @Override
            public void onNext(ViewCartResponse viewCartResponse) {
                hideProgressDialog();
                mViewCartResponse = viewCartResponse;
                TealiumHelper.trackViews("Order Confirmation", getTealiumData());
                // The list is built only after the data arrives, using the view captured from
                // onCreateView.
                initViews(view);
                // The order is placed, so the stored cart is no longer valid
                SharedPreferences.Editor editor = SharedPrefs.getEditor();
                // Because this runs only in onNext, a failed request leaves the cart id and token
                // in place.
                editor.remove("cartId").commit();
                editor.remove("cartToken").commit();

            }
        };


        // The cart id and token are read when the request is made, before onNext removes them.
        addSubscription(ApiClient.getOrderConfirmationDetail(SharedPrefs.getCartId(), SharedPrefs.getCartTokenWithPrefixBearer()).subscribe(observer));
    }

}
