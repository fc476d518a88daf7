/*
 * Renders the order confirmation list for a completed cart. It has one header row with the order
 * number and email, one row per cart item, and one footer row with the total, the payment card, a
 * tracking link and a continue-shopping action. Row count and view types come from the inherited
 * item list plus two fixed rows, so position 0 and the last position never map to an Item, and
 * cart rows are read at position minus one. Header and footer content comes from the
 * ViewCartResponse held for the adapter's lifetime. User actions are posted as events on the
 * inherited bus rather than handled here.
 */
package com.pelvobex.lib.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.network.model.response.viewcartresponses.Accessory;
import com.pelvobex.lib.network.model.response.viewcartresponses.Item;
import com.pelvobex.lib.network.model.response.viewcartresponses.ViewCartResponse;
import com.pelvobex.lib.ui.activities.BaseMainActivity;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.lang.DateUtil;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuickOrderConfirmationAdapter extends AbsRecyclerViewBaseAdapter<Item> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; only
     * their being distinct matters.
     */
    private final int HEADER = 0;
    private final int CART_ITEMS = 1;
    private final int FOOTER = 2;
    /**
     * Source of the header and footer data and of the cart id handed to each add-ons adapter; it
     * is set once and is not refreshed when the item list changes.
     */
    private final ViewCartResponse mViewCartResponse;
    /**
     * Kept as an Activity for the tint colour lookup and as the context of the nested layout
     * managers and add-ons adapters.
     */
    private final Activity mContext;
    private final static String TAG = QuickOrderConfirmationAdapter.class.getSimpleName();

    public QuickOrderConfirmationAdapter(Activity context, ViewCartResponse viewCartResponse) {
        super(context);
        mContext = context;
        mViewCartResponse = viewCartResponse;
    }

    @Override
    protected void inject() {
        SincerelyLib.getSincerelyComponent().inject(this);
    }

    // One extra row each for the header and the footer
    @Override
    public int getItemCount() {
        return super.getItemCount() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with three cart items: getItemCount returns 5, so position 0 is HEADER, position
        // 4 is FOOTER and positions 1 to 3 are CART_ITEMS. With an empty list the count is 2 and
        // only the header and footer appear.
        if (position == 0) {
            return HEADER;
        }
        // The header check runs first, and the count is always at least 2, so the header and
        // footer positions never coincide.
        if (position == getItemCount() - 1) {
            return FOOTER;
        }
        return CART_ITEMS;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type gets its own layout and holder class, and onBindViewHolder tells rows
        // apart by holder class, so these two mappings must stay in step.
        if (viewType == HEADER) {
            View view = mInflater.inflate(R.layout.order_confirmation_title, parent, false);
            return new OrderConfirmationTitleHolder(view);
        } else if (viewType == FOOTER) {
            View view = mInflater.inflate(R.layout.order_confirmation_footer, parent, false);
            return new OrderConfirmationFooterHolder(view);
        }
        View view = mInflater.inflate(R.layout.order_confirmation_cart_layout, parent, false);
        return new OrderConfirmationCartHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // An exception while binding a row, such as a null nested field in the response, is logged
        // instead of crashing the list, and the rest of that row's views are left unset for this
        // bind.
        try {

            if (holder instanceof OrderConfirmationTitleHolder) {
                final OrderConfirmationTitleHolder orderConfirmationTitleHolder = (OrderConfirmationTitleHolder) holder;
                orderConfirmationTitleHolder.OrderNumber.setText("Order Number: " + mViewCartResponse.getOrderNumber());
                orderConfirmationTitleHolder.OrderEmail.setText(mViewCartResponse.getEmail() == null ? "" : mViewCartResponse.getEmail());
            } else if (holder instanceof OrderConfirmationFooterHolder) {
                final OrderConfirmationFooterHolder orderConfirmationFooterHolder = (OrderConfirmationFooterHolder) holder;
                String orderTotal = "$" + AppUtil.roundOffToTwoDecimal(mViewCartResponse.getTotalAmount());
                orderConfirmationFooterHolder.orderConfirmationTotal.setText(orderTotal);
                // Only the first payment entry is shown. An empty payment list throws here and is
                // logged, so the tracking text and continue-shopping listener below are still set.
                try {
                    orderConfirmationFooterHolder.orderConfirmationPayment.setText("ending in " + mViewCartResponse.getPayment().get(0).getCreditCard().getCardNumber());
                    // The card type is lower-cased before the icon lookup, so the chosen icon does
                    // not depend on letter case in the response.
                    orderConfirmationFooterHolder.orderCreditCardImageView.setImageResource(getCreditCardIcon(mViewCartResponse.getPayment().get(0).getCreditCard().getCardType().toLowerCase()));
                } catch (Exception e) {
                    LogUtil.logError(TAG, e);
                }
                setTrackingView(orderConfirmationFooterHolder);
                // A fresh listener is set on every bind and replaces any listener left on a
                // recycled holder; a tap posts NeedToLaunchMainFragment for whoever listens on the
                // bus.
                orderConfirmationFooterHolder.continueShopping.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBus.post(new BaseMainActivity.NeedToLaunchMainFragment());
                    }
                });
            } else if (holder instanceof OrderConfirmationCartHolder) {
                final OrderConfirmationCartHolder orderConfirmationCartHolder = (OrderConfirmationCartHolder) holder;
                // Cart rows start at position 1, so the list index is one less: position 1 reads
                // item 0.
                Item cartItem = getItem(position - 1);
                setOrderConfirmationDeliveryDetailView(orderConfirmationCartHolder, cartItem);

                // Because of the header row, the adapter position equals the one-based item
                // number, so the first item shows "ITEM 1 #" followed by its id.
                orderConfirmationCartHolder.itemIdTextView.setText("ITEM " + position + " #" + cartItem.getId());
                orderConfirmationCartHolder.orderConfirmationAddressDetailView.setText(cartItem.getDeliveryOptions().getShippingAddress().getUserAddress().getAddressLine1() + " " + cartItem.getDeliveryOptions().getShippingAddress().getUserAddress().getCity() + ", " + cartItem.getDeliveryOptions().getShippingAddress().getUserAddress().getState() + " " + cartItem.getDeliveryOptions().getShippingAddress().getUserAddress().getZipCode());
                orderConfirmationCartHolder.orderConfirmationProductTitle.setText(cartItem.getTitle());
                orderConfirmationCartHolder.orderConfirmationVariantTextView.setText(cartItem.getProductType());
                String imageSize = AppUtil.formatImageURL(cartItem.getImageUrl(), cartItem.getImagePreset(), true);
                // The URL is first rebuilt from the item's image URL and preset; 500 is passed
                // through unchanged to the inherited loadImageURL.
                loadImageURL(orderConfirmationCartHolder.orderConfirmationProductImage, imageSize, 500);
                // Accessories are copied into a new list, which is then both handed to the add-ons
                // adapter and used to decide whether the add-ons section is shown.
                List<Accessory> accessories = new ArrayList<>();
                for (Accessory accessory : cartItem.getAccessories()) {
                    accessories.add(accessory);
                }
                if (accessories.size() > 0) {
                    orderConfirmationCartHolder.rl_product_add_ons.setVisibility(View.VISIBLE);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                    // A new layout manager and add-ons adapter are created on each bind, so a
                    // recycled holder never keeps another item's add-ons. The cart id and item id
                    // identify the item, and the last argument names the order confirmation
                    // context.
                    ProductAddonsAdapter adapter = new ProductAddonsAdapter(mContext, null, mViewCartResponse.getId(), cartItem.getId(), "order_confirmation");
                    orderConfirmationCartHolder.recycler_view_product_add_ons.setLayoutManager(layoutManager);
                    orderConfirmationCartHolder.recycler_view_product_add_ons.setAdapter(adapter);
                    adapter.setList(accessories);
                } else {
                    // Hiding explicitly is needed because a recycled holder may still have the
                    // section visible from an earlier item that had add-ons.
                    orderConfirmationCartHolder.rl_product_add_ons.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            LogUtil.logError(TAG, e);
        }
    }

    /**
     * Builds the footer's tracking prompt: a plain lead-in followed by a bold, tinted,
     * non-underlined "Click here." link that posts InvokeOrderHistoryFragment on the bus.
     */
    private void setTrackingView(OrderConfirmationFooterHolder orderConfirmationFooterHolder) {
        try {
            // In either login state the truck icon and the prompt view are set to GONE; the text
            // built below is still assigned to the prompt view.
            if (Session.isLoggedIn()) {
                orderConfirmationFooterHolder.truckIcon.setVisibility(View.GONE);
                orderConfirmationFooterHolder.orderStatusViewSignUp.setVisibility(View.GONE);
            } else {
                orderConfirmationFooterHolder.truckIcon.setVisibility(View.GONE);
                orderConfirmationFooterHolder.orderStatusViewSignUp.setVisibility(View.GONE);
            }

            SpannableString contentTracking = new SpannableString(" To check the status of your order. ");
            SpannableString contentTrackingTwo = new SpannableString("Click here.");
            // The spans cover only the "Click here." string. SPAN_EXCLUSIVE_EXCLUSIVE stops them
            // from growing when text is inserted at either edge, and appending to the builder
            // keeps them in place.
            contentTrackingTwo.setSpan(new StyleSpan(Typeface.BOLD), 0, contentTrackingTwo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentTrackingTwo.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.primaryTintColor)), 0, contentTrackingTwo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    QuickOrderConfirmationAdapter.this.mBus.post(new InvokeOrderHistoryFragment());
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    // Keeps the default link paint but turns off the underline, which leaves bold
                    // and the tint colour as the only link cues.
                    super.updateDrawState(textPaint);
                    textPaint.setUnderlineText(false);
                }
            };
            contentTrackingTwo.setSpan(clickableSpan, 0, contentTrackingTwo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(contentTracking);
            spannableStringBuilder.append(contentTrackingTwo);

            orderConfirmationFooterHolder.orderStatusViewSignUp.setText(spannableStringBuilder);
            // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan,
            // and the link would not respond.
            orderConfirmationFooterHolder.orderStatusViewSignUp.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            LogUtil.logError(TAG, e);
        }
    }

    /**
     * Builds "First Last on <date>" with the name in bold and the date in the tint colour. The
     * delivery date is converted from the pattern yyyy-MM-dd to E, MMM dd (short weekday, short
     * month, two-digit day). Failures, including a date DateUtil cannot convert or a missing
     * shipping address, are logged and leave the view's previous text.
     */
    private void setOrderConfirmationDeliveryDetailView(OrderConfirmationCartHolder orderConfirmationCartHolder, Item cartItem) {
        try {
            String deliveryDate = DateUtil.convertDateFormats(cartItem.getDeliveryOptions().getDeliveryDate(), "yyyy-MM-dd", "E, MMM dd");
            SpannableString forTextView = new SpannableString(cartItem.getDeliveryOptions().getShippingAddress().getFirstName() + " " +
                    cartItem.getDeliveryOptions().getShippingAddress().getLastName()),
                    onTextView = new SpannableString(" on "),
                    deliveryDateTextView = new SpannableString(deliveryDate);
            forTextView.setSpan(new StyleSpan(Typeface.BOLD), 0, forTextView.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            deliveryDateTextView.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.primaryTintColor)), 0, deliveryDateTextView.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(forTextView);
            builder.append(onTextView);
            builder.append(deliveryDateTextView);
            orderConfirmationCartHolder.orderConfirmationNameDetailView.setText(builder);
        } catch (Exception e) {
            LogUtil.logError(TAG, e);
        }
    }

    /**
     * Marker event with no payload, posted when the tracking link is tapped; the listener on the
     * bus decides what to open.
     */
    public static final class InvokeOrderHistoryFragment {

    }

    /**
     * Holder for cart item rows; each view is looked up once per inflated row and reused on every
     * later bind.
     */
    static final class OrderConfirmationCartHolder extends MyViewHolder {
        private final TextView itemIdTextView;
        private final ImageView orderConfirmationProductImage;
        private final TextView orderConfirmationProductTitle;
        private final TextView orderConfirmationVariantTextView;
        private final TextView orderConfirmationAddressDetailView;
        private final TextView orderConfirmationNameDetailView;
        private final RelativeLayout rl_product_add_ons;
        private final RecyclerView recycler_view_product_add_ons;

        OrderConfirmationCartHolder(View itemView) {
            super(itemView);
            itemIdTextView = (TextView) itemView.findViewById(R.id.itemIdTextView);
            orderConfirmationProductImage = (ImageView) itemView.findViewById(R.id.order_confirmation_product_image);
            orderConfirmationProductTitle = (TextView) itemView.findViewById(R.id.order_confirmation_product_title);
            orderConfirmationVariantTextView = (TextView) itemView.findViewById(R.id.order_confirmation_variant_text_view);
            orderConfirmationAddressDetailView = (TextView) itemView.findViewById(R.id.order_confirmation_address_detail_view);
            orderConfirmationNameDetailView = (TextView) itemView.findViewById(R.id.order_confirmation_name_detail_view);
            rl_product_add_ons = (RelativeLayout) itemView.findViewById(R.id.rl_product_add_ons);
            recycler_view_product_add_ons = (RecyclerView) itemView.findViewById(R.id.recycler_view_product_add_ons);
        }
    }

    /**
     * Holder for the footer row; the continue-shopping action is the view with id
     * placeOrderFooterView.
     */
    static final class OrderConfirmationFooterHolder extends MyViewHolder {
        private final TextView orderConfirmationPayment;
        private final TextView continueShopping;
        private final TextView orderConfirmationTotal;
        private final ImageView orderCreditCardImageView;
        private final ImageView truckIcon;
        private final TextView orderStatusViewSignUp;

        OrderConfirmationFooterHolder(View itemView) {
            super(itemView);
            orderConfirmationPayment = (TextView) itemView.findViewById(R.id.paymentView);
            orderConfirmationTotal = (TextView) itemView.findViewById(R.id.orderTotalView);
            orderCreditCardImageView = (ImageView) itemView.findViewById(R.id.orderCreditCardImageView);
            continueShopping = (TextView) itemView.findViewById(R.id.placeOrderFooterView);
            truckIcon = (ImageView) itemView.findViewById(R.id.truck_icon);
            orderStatusViewSignUp = (TextView) itemView.findViewById(R.id.orderStatusViewSignUp);
        }
    }

    static final class OrderConfirmationTitleHolder extends MyViewHolder {
        private final TextView OrderNumber;
        private final TextView OrderEmail;

        OrderConfirmationTitleHolder(View itemView) {
            super(itemView);
            OrderNumber = (TextView) itemView.findViewById(R.id.order_no);
            OrderEmail = (TextView) itemView.findViewById(R.id.order_email);
        }
    }
}
