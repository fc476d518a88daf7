/*
 * Shows past orders as cards in a RecyclerView. Each card shows the order id and date and holds a
 * nested vertical list of that order's delivery groups. Tapping the card's details view posts an
 * OnOrderClicked event on the bus. The last card gets fixed margins; every other card gets back
 * the margins saved when its holder was created.
 */
package com.pelvobex.lib.adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.network.model.response.orderhistoryresponse.OrderList;
import com.pelvobex.lib.ui.fragments.GiftOrderHistoryFragment;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;

public class OrderHistoryListAdapter extends AbsRecyclerViewBaseAdapter<OrderList> {

    private final Activity mActivity;

    public OrderHistoryListAdapter(Activity activity) {
        super(activity);
        this.mActivity = activity;
    }

    @Override
    protected void inject() {
        SincerelyLib.getSincerelyComponent().inject(this);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder viewHolder;
        View view = mInflater.inflate(R.layout.order_history_data_layout, parent, false);
        viewHolder = new OrderHistoryDataHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        try {
            if (holder instanceof OrderHistoryDataHolder) {
                final OrderHistoryDataHolder orderHistoryDataHolder = (OrderHistoryDataHolder) holder;
                // The OrderList is final, so the click listener set below captures it, and each
                // rebind replaces the listener with one for the current order.
                final OrderList orderList = getItem(position);
                orderHistoryDataHolder.orderIdTextView.setText("ORDER #" + orderList.getOrderId());
                orderHistoryDataHolder.orderPlacedDateTextView.setText(AppUtil.capitalize1stLetter(orderList.getOrderTimestamp().getMonth()) + " " + orderList.getOrderTimestamp().getDayOfMonth() + ", " + orderList.getOrderTimestamp().getYear());
                setOrderHistoryCardView(orderHistoryDataHolder, position);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
                orderHistoryDataHolder.orderHistoryDeliveryGroupLevelView.setLayoutManager(linearLayoutManager);
                // A new nested adapter and layout manager are built on every bind, so a recycled
                // card never shows another order's groups.
                OrderHistoryDeliveryGroupLevelAdapter orderHistoryGroupLevelAdapter = new OrderHistoryDeliveryGroupLevelAdapter(mActivity);
                orderHistoryDataHolder.orderHistoryDeliveryGroupLevelView.setAdapter(orderHistoryGroupLevelAdapter);
                orderHistoryGroupLevelAdapter.setList(orderList.getDeliveryGroups());
                orderHistoryDataHolder.viewDetailOrderHistoryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The event carries the bound order, and whoever handles OnOrderClicked
                        // decides what happens next.
                        mBus.post(new GiftOrderHistoryFragment.OnOrderClicked(orderList));
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.logError(OrderHistoryListAdapter.class, e);
        }
    }

    private void setOrderHistoryCardView(final OrderHistoryDataHolder vh, int position) {
        // Converts 15dp horizontal and 18dp vertical margins to pixels; at a display density of
        // 2.0 that is 30px and 36px.
        final int marginHorizantal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, ResHelper.getResources().getDisplayMetrics());
        final int marginVartical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, ResHelper.getResources().getDisplayMetrics());
        // The last row gets the larger margins. Other rows reset to the saved defaults, so a
        // recycled holder that was once last does not keep them; requestLayout makes the changed
        // params take effect.
        if (position == getItemCount() - 1) {
            ViewGroup.MarginLayoutParams buttonLayoutParams = (ViewGroup.MarginLayoutParams) vh.orderHistoryDataLayout.getLayoutParams();
            buttonLayoutParams.setMargins(marginHorizantal, marginVartical, marginHorizantal, marginVartical);
            vh.orderHistoryDataLayout.requestLayout();
        } else {
            ViewGroup.MarginLayoutParams buttonLayoutParams = (ViewGroup.MarginLayoutParams) vh.orderHistoryDataLayout.getLayoutParams();
            buttonLayoutParams.setMargins(vh.defaultMargins.leftMargin, vh.defaultMargins.topMargin, vh.defaultMargins.rightMargin, vh.defaultMargins.bottomMargin);
            vh.orderHistoryDataLayout.requestLayout();
        }
    }

    static final class OrderHistoryDataHolder extends MyViewHolder {
        private final CardView orderHistoryDataLayout;
        private final TextView orderIdTextView;
        private final TextView orderPlacedDateTextView;
        private final TextView viewDetailOrderHistoryView;
        private final RecyclerView orderHistoryDeliveryGroupLevelView;
        /**
         * Snapshot of the card's margins as inflated, used as the non-last default.
         */
        private final ViewGroup.MarginLayoutParams defaultMargins;

        OrderHistoryDataHolder(View view) {
            super(view);
            orderHistoryDataLayout = (CardView) view.findViewById(R.id.orderHistoryDataLayout);
            orderIdTextView = (TextView) view.findViewById(R.id.orderIdTextView);
            orderPlacedDateTextView = (TextView) view.findViewById(R.id.orderPlacedDateTextView);
            viewDetailOrderHistoryView = (TextView) view.findViewById(R.id.viewDetailOrderHistoryView);
            orderHistoryDeliveryGroupLevelView = (RecyclerView) view.findViewById(R.id.orderHistoryDeliveryGroupLevelView);
            // Copied rather than referenced, because setOrderHistoryCardView later changes the
            // live params object, and a shared reference would lose the original margins.
            defaultMargins = new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) orderHistoryDataLayout.getLayoutParams());
        }
    }
}
