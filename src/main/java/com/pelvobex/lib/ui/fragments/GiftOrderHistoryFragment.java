/*
 * Shows the customer's past orders as a vertical list, or an empty-state layout with a button when
 * there are none. The first resume starts a network request, and its response is cached in
 * orderHistoryResponse. Later resumes render that cached response into the views that onCreateView
 * rebuilt. displayOrders is the one place that chooses between the list and the empty layout, and
 * it runs only once a response exists. The nested OnOrderClicked type is a bus event that carries
 * one OrderList.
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
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pelvobex.lib.R;
import com.pelvobex.lib.adapter.OrderHistoryListAdapter;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.model.response.orderhistoryresponse.OrderHistoryResponse;
import com.pelvobex.lib.network.model.response.orderhistoryresponse.OrderList;
import com.pelvobex.lib.ui.activities.BaseMainActivity;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.ResHelper;

import rx.Observer;

public class GiftOrderHistoryFragment extends FragmentWithSpinner {
    private RelativeLayout emptyOrderHistoryLayout;
    private Button buttonBrowseProducts;
    private RecyclerView orderHistoryRecyclerView;
    private OrderHistoryListAdapter orderHistoryListAdapter;
    /**
     * Null until the first onNext. Once set it is kept for the life of this fragment instance, so
     * returning to the screen shows the same orders without a new request.
     */
    private OrderHistoryResponse orderHistoryResponse = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_order_history, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // initViews creates a new, empty adapter on each onCreateView, so the cached branch still
        // has to call displayOrders to fill the freshly built views.
        if (orderHistoryResponse == null)
            getOrderHistory();
        else
            displayOrders();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        addDummyIconInActionBar(menu);
    }

    @Override
    public String createActionBarTitle() {
        return ResHelper.getStringByResId(R.string.title_orders);
    }

    /**
     * Must run before displayOrders, which writes to the three view fields and the adapter set
     * here. The layout manager lists orders top to bottom, not reversed.
     */
    private void initViews(final View rootView) {
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        emptyOrderHistoryLayout = (RelativeLayout) rootView.findViewById(R.id.emptyOrderHistoryLayout);
        buttonBrowseProducts = (Button) rootView.findViewById(R.id.buttonBrowseProducts);
        orderHistoryRecyclerView = (RecyclerView) rootView.findViewById(R.id.orderHistoryRecyclerView);
        orderHistoryRecyclerView.setLayoutManager(linearLayoutManager);
        orderHistoryListAdapter = new OrderHistoryListAdapter(getActivity());
        orderHistoryRecyclerView.setAdapter(orderHistoryListAdapter);
    }

    private void displayOrders(){
        // Only the list itself is checked for null; every getter before getOrderList must return
        // an object. Example: a list of three orders shows the recycler with three rows, while
        // null or size 0 shows the empty layout.
        if (orderHistoryResponse.getOrderResponses().getCalyxProfileRequest().getOrderList() != null &&
                orderHistoryResponse.getOrderResponses().getCalyxProfileRequest().getOrderList().size() > 0) {
            emptyOrderHistoryLayout.setVisibility(View.GONE);
            orderHistoryRecyclerView.setVisibility(View.VISIBLE);
            orderHistoryListAdapter.setList(orderHistoryResponse.getOrderResponses().getCalyxProfileRequest().getOrderList());
        }else{
            orderHistoryRecyclerView.setVisibility(View.GONE);
            emptyOrderHistoryLayout.setVisibility(View.VISIBLE);
            // The browse button sits in the empty layout, so its listener is attached only in this
            // branch. A click posts a BaseMainActivity.NeedToLaunchMainFragment event on the
            // shared bus.
            buttonBrowseProducts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBus.post(new BaseMainActivity.NeedToLaunchMainFragment());
                }
            });
        }
    }

    private void getOrderHistory(){
        // The spinner shown here is hidden by whichever callback runs: onNext, onError or
        // onCompleted.
        showProgressDialog(ResHelper.getStringByResId(R.string.checking_order_history));
        Observer<OrderHistoryResponse> observer = new Observer<OrderHistoryResponse>() {
            @Override
            public void onCompleted() {
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                ExceptionHelper.showCorrectErrorDialog(getActivity(), GiftOrderHistoryFragment.class, "Get Order History", e);
            }

            @Override
            public void onNext(OrderHistoryResponse response) {
                hideProgressDialog();
                // The response is stored before it is displayed, so a later resume can redraw it
                // without fetching again.
                orderHistoryResponse = response;
                displayOrders();
            }
        };
        addSubscription(ApiClient.getOrderHistory().subscribe(observer));
    }

    /**
     * Immutable bus event that carries one order; getOrderDetail returns the OrderList passed to
     * the constructor.
     */
    public static final class OnOrderClicked {
        private final OrderList orderList;
        public OnOrderClicked(OrderList orderList) {
            this.orderList = orderList;
        }
        public OrderList getOrderDetail(){
            return orderList;
        }
    }
}
