/*
 * Shows an order's add-on accessories as read-only rows. Each row has an image, a title, an
 * optional occasion line, a quantity line and a total price. onCreateViewHolder inflates a row
 * into an OrderAddOnViewHolder, and onBindViewHolder fills it from getItem(position). Exceptions
 * while binding are logged rather than thrown.
 */
package com.pelvobex.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.network.model.response.orderhistoryresponse.Accessory;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;

import java.util.Locale;

public class OrderAddonsAdapter extends AbsRecyclerViewBaseAdapter<Accessory> {

    public OrderAddonsAdapter(Context context) {
        super(context);
    }


    @Override
    protected void inject() {
        SincerelyLib.getSincerelyComponent().inject(this);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = mInflater.inflate(R.layout.product_add_ons_row_layout, parent, false);
        return new OrderAddOnViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            if (holder instanceof OrderAddOnViewHolder) {
                OrderAddOnViewHolder addOnHolder = (OrderAddOnViewHolder) holder;
                Accessory accessory = getItem(position);
                if (accessory.getImageUrl() != null) {
                    // The URL is formatted with an empty preset. A null URL clears the image
                    // instead, so a recycled row does not show the previous accessory's picture.
                    String imageUrl = AppUtil.formatImageURL(accessory.getImageUrl(), "", false);
                    loadImageURL(addOnHolder.iv_add_on, imageUrl, 120, false);
                } else {
                    addOnHolder.iv_add_on.setImageDrawable(null);
                }
                String title = "";
                // Greeting cards take a fixed resource string as title, and their name moves into
                // the "Occasion: " line. Every other product type uses the name as title and hides
                // that line. A null product type throws here and is logged.
                if (accessory.getProductType().equalsIgnoreCase("greetingCard")) {
                    title = ResHelper.getStringByResId(R.string.greeting_card);
                    addOnHolder.tv_add_on_occasion_type.setVisibility(View.VISIBLE);
                    addOnHolder.tv_add_on_occasion_type.setText("Occasion: " + accessory.getName());
                } else {
                    title = accessory.getName();
                    addOnHolder.tv_add_on_occasion_type.setVisibility(View.GONE);
                }
                addOnHolder.tv_add_on_title.setText(title);

                String addOnQty;
                // Example: quantity 3 at price 4.5 gives "Qty: 3 ($" plus rounded 4.5 "/unit)". A
                // quantity of 1 or less gives just "Qty: 1", with no unit price.
                if (accessory.getAccessoryQty() > 1) {
                    addOnQty = String.format(Locale.getDefault(), "Qty: %d ($%s/unit)", accessory.getAccessoryQty(), AppUtil.roundOffToTwoDecimal(accessory.getAccessoryPrice()));
                } else {
                    addOnQty = String.format(Locale.getDefault(), "Qty: %d", accessory.getAccessoryQty());
                }
                addOnHolder.tv_add_on_quantity.setText(addOnQty);

                // The row total is quantity times unit price. For example, 3 times 4.5 is 13.5,
                // shown as "$" plus rounded 13.5.
                String price = "$" + AppUtil.roundOffToTwoDecimal(accessory.getAccessoryQty() * accessory.getAccessoryPrice());
                addOnHolder.tv_add_on_price.setText(price);
                addOnHolder.tv_add_on_price.setVisibility(View.VISIBLE);
                // This adapter always shows the price and never shows the remove control.
                addOnHolder.tv_add_on_remove.setVisibility(View.GONE);

                // Dividers separate a row from the one above, so the first row has none. Both
                // branches are set because holders are reused.
                if(position==0){
                    addOnHolder.item_divider.setVisibility(View.GONE);
                }else{
                    addOnHolder.item_divider.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(OrderAddonsAdapter.class, e);
        }
    }


    /**
     * Caches the row's child views once per inflated row for reuse across binds.
     */
    static class OrderAddOnViewHolder extends MyViewHolder {
        private final ImageView iv_add_on;
        private final TextView tv_add_on_quantity;
        private final TextView tv_add_on_remove;
        private final TextView tv_add_on_price;
        private final TextView tv_add_on_occasion_type;
        private final TextView tv_add_on_title;
        private final View item_divider;

        OrderAddOnViewHolder(View itemView) {
            super(itemView);
            item_divider = itemView.findViewById(R.id.item_divider);
            iv_add_on = itemView.findViewById(R.id.iv_add_on);
            tv_add_on_title = itemView.findViewById(R.id.tv_add_on_title);
            tv_add_on_quantity = itemView.findViewById(R.id.tv_add_on_quantity);
            tv_add_on_occasion_type = itemView.findViewById(R.id.tv_add_on_occasion_type);
            tv_add_on_price = itemView.findViewById(R.id.tv_add_on_price);
            tv_add_on_remove = itemView.findViewById(R.id.tv_add_on_remove);
        }
    }

}
