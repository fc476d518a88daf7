/*
 * Renders an order's delivery groups, one row per group. Each row shows the estimated arrival
 * date, a status colored by whether it reads cancelled, and the first line item's image, title and
 * fulfillment label. onCreateViewHolder inflates a row into the holder, and onBindViewHolder fills
 * it from getItem(position). Any exception, such as a missing date or an empty line-item list, is
 * logged and leaves the row partly bound.
 */
package com.pelvobex.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.network.model.response.orderhistoryresponse.DeliveryGroup;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;

public class OrderHistoryDeliveryGroupLevelAdapter extends AbsRecyclerViewBaseAdapter<DeliveryGroup> {


    public OrderHistoryDeliveryGroupLevelAdapter(Context context) {
        super(context);
    }

    @Override
    protected void inject() {
        SincerelyLib.getSincerelyComponent().inject(this);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.order_history_delivery_group_level_layout, parent, false);
        return new OrderHistoryDeliveryGroupLevelDataHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            if (holder instanceof OrderHistoryDeliveryGroupLevelDataHolder) {
                OrderHistoryDeliveryGroupLevelDataHolder dataHolder = (OrderHistoryDeliveryGroupLevelDataHolder) holder;
                DeliveryGroup deliveryGroup = getItem(position);

                // Builds "Month day, year" from the delivery date parts, capitalizing the month's
                // first letter. For example, a month of "march" with day 9 gives "March 9, "
                // followed by the year.
                String estimatedDate = AppUtil.capitalize1stLetter(deliveryGroup.getDeliveryDate().getMonth()) + " " + deliveryGroup.getDeliveryDate().getDayOfMonth() + ", " + deliveryGroup.getDeliveryDate().getYear();
                dataHolder.estimatedArrivalView.setText(estimatedDate);
                // A null status sets empty text, so a recycled row does not keep another group's
                // status.
                if (deliveryGroup.getDisplayOrderStatus() != null) {
                    dataHolder.orderStatusView.setText(deliveryGroup.getDisplayOrderStatus());
                    // Only "Cancelled", in any case, turns red. Every other non-null status is
                    // shown green.
                    if (deliveryGroup.getDisplayOrderStatus().equalsIgnoreCase("Cancelled")) {
                        dataHolder.orderStatusView.setTextColor(ResHelper.getColor(R.color.holo_red_light));
                    } else {
                        dataHolder.orderStatusView.setTextColor(ResHelper.getColor(R.color.green_status));
                    }

                } else {
                    dataHolder.orderStatusView.setText("");
                }

                // The first line item stands for the whole group: its image, title and channel
                // fill the row.
                if (deliveryGroup.getLineItems().get(0) != null) {
                    String url = deliveryGroup.getLineItems().get(0).getProductImageUrl();
                    String preset = deliveryGroup.getLineItems().get(0).getImagePreset();
                    String formattedUrl = AppUtil.formatImageURL(url, preset, true);
                    loadImageURL(dataHolder.productImageView, formattedUrl, 500);
                }

                dataHolder.productTitleView.setText(deliveryGroup.getLineItems().get(0).getTitle());

                // The channel must equal "florist" exactly, case included, to show the florist
                // icon and label. Every other value, null aside, shows drop-ship.
                if (deliveryGroup.getLineItems().get(0).getFulfillmentChannel().equals("florist")) {
                    dataHolder.deliveryImageView.setImageResource(R.drawable.florist);
                    dataHolder.deliveryTextView.setText(R.string.florist_label);
                } else {
                    dataHolder.deliveryImageView.setImageResource(R.drawable.drop_ship);
                    dataHolder.deliveryTextView.setText(R.string.drop_ship_label);
                }

            }
        } catch (Exception e) {
            LogUtil.logError(OrderHistoryDeliveryGroupLevelAdapter.class, e);
        }
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    static final class OrderHistoryDeliveryGroupLevelDataHolder extends MyViewHolder {
        private final TextView estimatedArrivalView;
        private final TextView orderStatusView;
        private final ImageView productImageView;
        private final TextView productTitleView;
        private final ImageView deliveryImageView;
        private final TextView deliveryTextView;

        OrderHistoryDeliveryGroupLevelDataHolder(View itemView) {
            super(itemView);
            estimatedArrivalView = itemView.findViewById(R.id.estimatedArrivalView);
            orderStatusView = itemView.findViewById(R.id.orderStatusView);
            productImageView = itemView.findViewById(R.id.productImageView);
            productTitleView = itemView.findViewById(R.id.productTitleView);
            deliveryImageView = itemView.findViewById(R.id.deliveryImageView);
            deliveryTextView = itemView.findViewById(R.id.deliveryTextView);
        }
    }
}
