/*
 * Shows the details of one past order. newInstance puts an OrderList in the arguments under
 * "orderdetail", and onCreateView reads it back and gives it to OrderHistoryDetailsAdapter, which
 * backs a vertical RecyclerView.
 */
package com.pelvobex.lib.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvobex.lib.R;
import com.pelvobex.lib.adapter.OrderHistoryDetailsAdapter;
import com.pelvobex.lib.network.model.response.orderhistoryresponse.OrderList;
import com.pelvobex.lib.util.android.LogUtil;

public class GiftOrderHistoryDetailFragment extends FragmentWithSpinner{
    private OrderList orderList;

    /**
     * Use this factory so the order travels in the arguments bundle, which the framework restores
     * when it recreates the fragment.
     */
    public static GiftOrderHistoryDetailFragment newInstance(OrderList orderList) {
        Bundle args = new Bundle();
        args.putParcelable("orderdetail", orderList);
        GiftOrderHistoryDetailFragment fragment = new GiftOrderHistoryDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_order_history_detail, container, false);
        // If the arguments are missing, the exception is logged and orderList stays null, yet
        // initViews still runs and passes null to the adapter.
        try{
            Bundle bundle = getArguments();
            orderList = bundle.getParcelable("orderdetail");
        }
        catch (Exception e){
            LogUtil.logError(GiftOrderHistoryDetailFragment.class, e);
        }

        initViews(view);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Calls super first, then adds the dummy icon to the menu.
        addDummyIconInActionBar(menu);

    }

    @Override
    public String createActionBarTitle() {
        return getResources().getString(R.string.order_details);
    }

    private void initViews(View view) {
        RecyclerView deliveryGroupsList = (RecyclerView) view.findViewById(R.id.deliveryGroupsList);
        deliveryGroupsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter receives the whole order and builds the delivery group rows from it.
        OrderHistoryDetailsAdapter orderHistoryDetailsAdapter = new OrderHistoryDetailsAdapter(getActivity(), orderList);
        deliveryGroupsList.setAdapter(orderHistoryDetailsAdapter);
    }
}
