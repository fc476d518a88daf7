/*
 * Renders one order's details in a RecyclerView as a header row, one row per delivery group, then
 * a payment row and a summary row. The adapter's list holds only the order's delivery groups,
 * while the date, id, payment details and amounts come straight from the OrderList given at
 * construction. getItemViewType maps each position to a row kind, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder dispatches on the holder's class to one helper
 * per row kind. Each binding step catches and logs its own exceptions, so a missing field leaves
 * that row partly filled and the list keeps working.
 */
package com.pelvobex.lib.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.network.model.response.orderhistoryresponse.Accessory;
import com.pelvobex.lib.network.model.response.orderhistoryresponse.DeliveryGroup;
import com.pelvobex.lib.network.model.response.orderhistoryresponse.LineItem;
import com.pelvobex.lib.network.model.response.orderhistoryresponse.LineItemAmounts;
import com.pelvobex.lib.network.model.response.orderhistoryresponse.OrderAmounts;
import com.pelvobex.lib.network.model.response.orderhistoryresponse.OrderList;
import com.pelvobex.lib.network.model.response.orderhistoryresponse.PaymentMethod;
import com.pelvobex.lib.network.model.response.orderhistoryresponse.RecipientDetails;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryDetailsAdapter extends AbsRecyclerViewBaseAdapter<DeliveryGroup> {


    private final Context mContext;
    /**
     * Source of every non-group row; its delivery groups also become the adapter list in the
     * constructor.
     */
    private final OrderList mOrderList;

    /**
     * These ids serve both as view types and as row order: ORDER_DETAILS is 0, so the header's
     * position equals its type, and the four values run from 0 to 3.
     */
    private final int ORDER_DETAILS = 0;
    private final int DELIVERY_GROUPS = ORDER_DETAILS + 1;
    private final int PAYMENT_DETAILS = DELIVERY_GROUPS + 1;
    private final int ORDER_SUMMARY = PAYMENT_DETAILS + 1;

    public OrderHistoryDetailsAdapter(Context context, OrderList orderList) {
        super(context);
        this.mContext = context;
        this.mOrderList = orderList;
        // Delivery groups become items 0..n-1, but they are shown at positions 1..n because the
        // header takes position 0.
        setList(orderList.getDeliveryGroups());
    }

    @Override
    protected void inject() {
        SincerelyLib.getSincerelyComponent().inject(this);
    }

    @Override
    public int getItemCount() {
        // Adds the header, payment and summary rows to the base count; with a base count of 2 the
        // total is 5: header at 0, groups at 1 and 2, payment at 3, summary at 4.
        return super.getItemCount() + 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is tested first, then the last two positions, so an empty group list still
        // works: the count is 3, position 1 is count-2 (payment) and position 2 is count-1
        // (summary).
        if (position == ORDER_DETAILS) {
            return ORDER_DETAILS;
        } else if (position == getItemCount() - 1) {
            return ORDER_SUMMARY;
        } else if (position == getItemCount() - 2) {
            return PAYMENT_DETAILS;
        }
        return DELIVERY_GROUPS;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder viewHolder;
        // Any type other than the three named ones falls through to the delivery group layout.
        if (viewType == ORDER_DETAILS) {
            View view = mInflater.inflate(R.layout.order_details, parent, false);
            viewHolder = new OrderDetailsViewHolder(view);
        } else if (viewType == PAYMENT_DETAILS) {
            View view = mInflater.inflate(R.layout.payment_details, parent, false);
            viewHolder = new PaymentsViewHolder(view);
        } else if (viewType == ORDER_SUMMARY) {
            View view = mInflater.inflate(R.layout.order_summary_details, parent, false);
            viewHolder = new OrderSummaryViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.delivery_group_item, parent, false);
            viewHolder = new DeliveryGroupViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            // Dispatch is by holder class, which matches the type chosen in onCreateViewHolder, so
            // each holder only receives the data its layout has views for.
            if (holder instanceof OrderDetailsViewHolder) {
                final OrderDetailsViewHolder orderDetailsHolder = (OrderDetailsViewHolder) holder;
                // Builds "Month day, year" from the order timestamp, with the month text passed
                // through capitalize1stLetter.
                orderDetailsHolder.orderDate.setText(AppUtil.capitalize1stLetter(mOrderList.getOrderTimestamp().getMonth()) + " " + mOrderList.getOrderTimestamp().getDayOfMonth() + ", " + mOrderList.getOrderTimestamp().getYear());
                orderDetailsHolder.orderId.setText("Order #" + mOrderList.getOrderId());
            } else if (holder instanceof PaymentsViewHolder) {
                displayPaymentDetailsData((PaymentsViewHolder) holder);
            } else if (holder instanceof OrderSummaryViewHolder) {
                displayOrderSummaryData((OrderSummaryViewHolder) holder);
            } else if (holder instanceof DeliveryGroupViewHolder) {
                setUpDeliveryGroupData((DeliveryGroupViewHolder) holder, position);
            }
        } catch (Exception e) {
            LogUtil.logError(OrderHistoryDetailsAdapter.class, e);
        }
    }

    private void setUpDeliveryGroupData(DeliveryGroupViewHolder holder, int position) {
        try {
            // Subtracts one for the header row, so position 3 reads item 2.
            final DeliveryGroup deliveryGroup = getItem(position - 1);
            // A null delivery date shows empty text instead of failing, and the recycled view is
            // still overwritten.
            final String arrivalDateTxt = deliveryGroup.getDeliveryDate() != null
                    ? AppUtil.capitalize1stLetter(deliveryGroup.getDeliveryDate().getMonth()) + " "
                    + deliveryGroup.getDeliveryDate().getDayOfMonth() + ", "
                    + deliveryGroup.getDeliveryDate().getYear() : "";
            holder.arrivalDate.setText(arrivalDateTxt);
            // The raw adapter position is the 1-based group number because the header sits at 0,
            // so position 1 gives "ITEM 1 #" followed by the group id.
            holder.lineItemId.setText("ITEM " + (position) + " #" + deliveryGroup.getDeliveryGroupId());
            // Only the first line item of a group is shown; an empty line item list throws here,
            // and the catch below leaves the rest of this row unbound.
            LineItem lineItem = deliveryGroup.getLineItems().get(0);
            holder.productName.setText(lineItem.getTitle());
            LineItemAmounts lineItemAmounts = lineItem.getLineItemAmounts();
            // Price choice: a positive sale amount wins, then a positive discounted amount; that
            // price is shown only when it differs from retail, otherwise retail is shown. Retail
            // 20, sale 0, discounted 15 shows 15; retail 20, sale 20 shows retail 20.
            if (lineItemAmounts != null) {
                double retailAmount = lineItemAmounts.getRetailProductAmount();
                double currentPrice = 0;
                if (lineItemAmounts.getSaleProductAmount() > 0) {
                    currentPrice = lineItemAmounts.getSaleProductAmount();
                } else if (lineItemAmounts.getDiscountedProductAmount() > 0) {
                    currentPrice = lineItemAmounts.getDiscountedProductAmount();
                }
                String c = "$" + AppUtil.roundOffToTwoDecimal(currentPrice > 0
                        && currentPrice != retailAmount ? currentPrice : retailAmount);
                holder.productPrice.setText(c);
            }

            // Three address lines: full name, then street with address2 (added only when it is not
            // blank) and city, then state and postal code.
            RecipientDetails recipientDetails = deliveryGroup.getRecipientDetails();
            String address = recipientDetails.getFirstName() + " " + recipientDetails.getLastName() + "\n"
                    + recipientDetails.getAddress1();
            if (recipientDetails.getAddress2() != null && !recipientDetails.getAddress2().trim().equals("")) {
                address = address + ", " + recipientDetails.getAddress2();
            }
            address = address + ", " + recipientDetails.getCity();
            address = address + "\n" + recipientDetails.getState() + " " + recipientDetails.getPostalCode();
            holder.recipientAddress.setText(address);
            // The image URL is built from the first line item's URL and image preset.
            String url = AppUtil.formatImageURL(deliveryGroup.getLineItems().get(0).getProductImageUrl(),
                    deliveryGroup.getLineItems().get(0).getImagePreset(),
                    true);
            loadImageURL(holder.imageView, url, 0);

            // The tracking row appears only when both tracking number and shipping partner are
            // non-empty. Both branches set visibility because holders are recycled and would
            // otherwise keep the previous group's state.
            if (deliveryGroup.getTrackingNumber() != null && !deliveryGroup.getTrackingNumber().isEmpty()
                    && deliveryGroup.getShippingPartner() != null && !deliveryGroup.getShippingPartner().isEmpty()) {
                holder.trackingPartner.setText(deliveryGroup.getShippingPartner() + " - "
                        + deliveryGroup.getTrackingNumber());
                holder.trackingLayout.setVisibility(View.VISIBLE);
            } else {
                holder.trackingLayout.setVisibility(View.GONE);
            }
            // A null or blank tracking URL hides the button; otherwise the URL is opened with an
            // ACTION_VIEW intent through the adapter's context.
            if (deliveryGroup.getTrackingURL() == null || deliveryGroup.getTrackingURL().trim().isEmpty()) {
                holder.trackGiftButton.setVisibility(View.GONE);
            } else {
                holder.trackGiftButton.setVisibility(View.VISIBLE);
                // The listener captures this bind's deliveryGroup, and each rebind replaces it, so
                // a recycled button always opens the current group's URL.
                holder.trackGiftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = deliveryGroup.getTrackingURL();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        mContext.startActivity(i);
                    }
                });
            }
            // Only the exact, case-sensitive text "Cancelled" is shown in red; every other
            // non-null status is green.
            if (deliveryGroup.getDisplayOrderStatus() != null) {
                holder.deliveryStatus.setText(deliveryGroup.getDisplayOrderStatus());
                if (deliveryGroup.getDisplayOrderStatus().equals("Cancelled")) {
                    holder.deliveryStatus.setTextColor(mContext.getResources().getColor(R.color.holo_red_light));
                } else {
                    holder.deliveryStatus.setTextColor(mContext.getResources().getColor(R.color.green_status));
                }
            } else {
                holder.deliveryStatus.setText("");
            }

            // A null gift message is set to empty text so that a recycled holder does not show
            // another group's message.
            if (deliveryGroup.getGiftMessage() != null) {
                holder.tv_gift_message.setText(deliveryGroup.getGiftMessage());
            } else {
                holder.tv_gift_message.setText("");
            }

            // Copies into a fresh list so that null accessories simply become an empty list and
            // hide the add-ons section.
            List<Accessory> accessoryList = new ArrayList<>();
            if (lineItem.getAccessories() != null) {
                accessoryList.addAll(lineItem.getAccessories());
            }
            if (accessoryList.size() > 0) {
                holder.rl_product_add_ons.setVisibility(View.VISIBLE);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                // A new layout manager and nested adapter are created on every bind, replacing
                // whatever the recycled holder had before.
                OrderAddonsAdapter adapter = new OrderAddonsAdapter(mContext);
                holder.recycler_view_product_add_ons.setLayoutManager(linearLayoutManager);
                holder.recycler_view_product_add_ons.setAdapter(adapter);
                adapter.setList(accessoryList);
            } else {
                holder.rl_product_add_ons.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            LogUtil.logError(OrderHistoryDetailsAdapter.class, e);
        }
    }

    /**
     * Holds the views of one delivery group row, looked up once by id when the row is inflated.
     */
    static final class DeliveryGroupViewHolder extends MyViewHolder {
        private TextView lineItemId;
        private ImageView imageView;
        private TextView arrivalDate;
        private TextView deliveryStatus;
        private TextView productName;
        private TextView productPrice;
        private TextView recipientAddress;
        private Button trackGiftButton;
        private TextView trackingPartner;
        private RelativeLayout trackingLayout;
        private TextView tv_gift_message;
        private RelativeLayout rl_product_add_ons;
        private RecyclerView recycler_view_product_add_ons;

        DeliveryGroupViewHolder(View view) {
            super(view);
            this.lineItemId = (TextView) view.findViewById(R.id.lineItemId);
            this.imageView = (ImageView) view.findViewById(R.id.imageView);
            this.arrivalDate = (TextView) view.findViewById(R.id.arrivalDate);
            this.deliveryStatus = (TextView) view.findViewById(R.id.deliveryStatus);
            this.productName = (TextView) view.findViewById(R.id.productName);
            this.productPrice = (TextView) view.findViewById(R.id.productPrice);
            this.recipientAddress = (TextView) view.findViewById(R.id.recipientAddress);
            this.trackGiftButton = (Button) view.findViewById(R.id.trackGiftButton);
            this.trackingPartner = (TextView) view.findViewById(R.id.trackingPartner);
            this.trackingLayout = (RelativeLayout) view.findViewById(R.id.trackingLayout);
            this.tv_gift_message = (TextView) view.findViewById(R.id.tv_gift_message);
            this.rl_product_add_ons = (RelativeLayout) view.findViewById(R.id.rl_product_add_ons);
            this.recycler_view_product_add_ons = (RecyclerView) view.findViewById(R.id.recycler_view_product_add_ons);
        }
    }

    /**
     * Only one set of card, amount and address views exists, so each qualifying payment method
     * writes into the same views and the last one in the list is what stays visible.
     */
    static final class PaymentsViewHolder extends MyViewHolder {
        private TextView creditCardNoTextView;
        private TextView creditCardAmountTextView;
        private TextView billingAddressTextView;

        PaymentsViewHolder(View view) {
            super(view);
            this.creditCardNoTextView = (TextView) view.findViewById(R.id.creditCardNo);
            this.creditCardAmountTextView = (TextView) view.findViewById(R.id.creditCardAmount);
            this.billingAddressTextView = (TextView) view.findViewById(R.id.billingAddress);
        }
    }

    /**
     * Header row views for the order date and order id.
     */
    static final class OrderDetailsViewHolder extends MyViewHolder {
        private TextView orderDate;
        private TextView orderId;

        OrderDetailsViewHolder(View view) {
            super(view);
            this.orderDate = (TextView) view.findViewById(R.id.orderDate);
            this.orderId = (TextView) view.findViewById(R.id.orderId);
        }
    }

    /**
     * Summary row views; the savings label and value are shown or hidden depending on the
     * discount.
     */
    static final class OrderSummaryViewHolder extends MyViewHolder {
        private TextView itemSubTotalTextView;
        private TextView shippingFeeTextView;
        private TextView savingsTextView;
        private TextView taxTextView;
        private TextView savingsLabel;
        private TextView grandTotalTextView;

        OrderSummaryViewHolder(View view) {
            super(view);
            itemSubTotalTextView = (TextView) view.findViewById(R.id.itemSubTotal);
            shippingFeeTextView = (TextView) view.findViewById(R.id.shipping_fee);
            savingsTextView = (TextView) view.findViewById(R.id.savings);
            taxTextView = (TextView) view.findViewById(R.id.tax);
            savingsLabel = (TextView) view.findViewById(R.id.savingsLabel);
            grandTotalTextView = (TextView) view.findViewById(R.id.grandTotal);
        }
    }

    /**
     * Every amount is shown as "$" plus the roundOffToTwoDecimal result; a null OrderAmounts
     * throws, and the catch below logs it.
     */
    private void displayOrderSummaryData(OrderSummaryViewHolder vh) {
        try {
            OrderAmounts odAmounts = mOrderList.getOrderAmounts();
            String subTotal = "$" + AppUtil.roundOffToTwoDecimal(odAmounts.getSubtotal());
            vh.itemSubTotalTextView.setText(subTotal);
            String shippingTotal = "$" + AppUtil.roundOffToTwoDecimal(odAmounts.getShippingTotal());
            vh.shippingFeeTextView.setText(shippingTotal);
            // Savings appear, with a leading "-$", only when the discount is above zero; a
            // discount of 0 hides both the label and the value.
            if (odAmounts.getDiscountAmount() > 0) {
                vh.savingsLabel.setVisibility(View.VISIBLE);
                String discountAmount = "-$" + AppUtil.roundOffToTwoDecimal(odAmounts.getDiscountAmount());
                vh.savingsTextView.setText(discountAmount);
            } else {
                vh.savingsLabel.setVisibility(View.GONE);
                vh.savingsTextView.setVisibility(View.GONE);
            }
            String tax = "$" + AppUtil.roundOffToTwoDecimal(odAmounts.getTax());
            vh.taxTextView.setText(tax);
            String orderTotal = "$" + AppUtil.roundOffToTwoDecimal(odAmounts.getOrderTotal());
            vh.grandTotalTextView.setText(orderTotal);
        } catch (Exception e) {
            LogUtil.logError(OrderHistoryDetailsAdapter.class, e);
        }
    }

    /**
     * Walks every payment method in order. A "creditCard" or "digitalPayment" entry (exact match)
     * fills the views only when its approved amount is positive. A "GiftCard" entry is matched
     * case-insensitively and writes nothing.
     */
    private void displayPaymentDetailsData(PaymentsViewHolder vh) {
        try {
            List<PaymentMethod> paymentMethodList = mOrderList.getPaymentDetails().getPaymentMethod();
            for (PaymentMethod paymentMethod : paymentMethodList) {
                if (paymentMethod.getPaymentMethodType().equals("creditCard")) {
                    if (paymentMethod.getPaymentMethodDetails().getAuthorizationDetails().getApprovalAmount() > 0) {
                        if (paymentMethod.getPaymentMethodDetails().getCreditCardNumber() != null) {
                            vh.creditCardNoTextView.setText("ending in " + paymentMethod.getPaymentMethodDetails().getCreditCardNumber());
                        } else {
                            vh.creditCardNoTextView.setText("");
                        }
                        // The icon is looked up from the lower-cased card type; a null card type
                        // throws, and the outer catch stops the loop.
                        int res = getCreditCardIcon(paymentMethod.getPaymentMethodDetails().getCreditCardType().toLowerCase());
                        vh.creditCardNoTextView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
                        String creditAmount = "$" + AppUtil.roundOffToTwoDecimal(paymentMethod.getPaymentMethodDetails().getAuthorizationDetails().getApprovalAmount());
                        vh.creditCardAmountTextView.setText(creditAmount);
                        String address = paymentMethod.getBillingInformation().getFirstName() + " " + paymentMethod.getBillingInformation().getLastName() + "\n"
                                + paymentMethod.getBillingInformation().getAddress1();
                        if (paymentMethod.getBillingInformation().getAddress2() != null
                                && !paymentMethod.getBillingInformation().getAddress2().trim().isEmpty()) {
                            address = address + ", " + paymentMethod.getBillingInformation().getAddress2();
                        }
                        // Unlike the delivery address, the billing city is followed by a trailing
                        // comma before the state and postal code line.
                        address = address + ", " + paymentMethod.getBillingInformation().getCity() + ",";
                        address = address + "\n" + paymentMethod.getBillingInformation().getState() + " " + paymentMethod.getBillingInformation().getPostalCode();
                        vh.billingAddressTextView.setText(address);
                    }
                } else if (paymentMethod.getPaymentMethodType().equals("digitalPayment")) {
                    if (paymentMethod.getPaymentMethodDetails().getAuthorizationDetails().getApprovalAmount() > 0) {
                        if (paymentMethod.getPaymentMethodDetails().getCreditCardNumber() != null) {
                            vh.creditCardNoTextView.setText("ending in " + paymentMethod.getPaymentMethodDetails().getCreditCardNumber());
                        } else {
                            vh.creditCardNoTextView.setText("");
                        }
                         // Digital payments always use this fixed drawable instead of an icon
                         // looked up from the card type.
                         vh.creditCardNoTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.paypal, 0, 0, 0);
                        String creditAmount = "$" + AppUtil.roundOffToTwoDecimal(paymentMethod.getPaymentMethodDetails().getAuthorizationDetails().getApprovalAmount());
                        vh.creditCardAmountTextView.setText(creditAmount);
                        String address = paymentMethod.getBillingInformation().getFirstName() + " " + paymentMethod.getBillingInformation().getLastName() + "\n"
                                + paymentMethod.getBillingInformation().getAddress1();
                        if (paymentMethod.getBillingInformation().getAddress2() != null
                                && !paymentMethod.getBillingInformation().getAddress2().trim().equals("")) {
                            address = address + ", " + paymentMethod.getBillingInformation().getAddress2();
                        }
                        address = address + ", " + paymentMethod.getBillingInformation().getCity() + ",";
                        address = address + "\n" + paymentMethod.getBillingInformation().getState() + " " + paymentMethod.getBillingInformation().getPostalCode();
                        vh.billingAddressTextView.setText(address);
                    }
                } else if (paymentMethod.getPaymentMethodType().equalsIgnoreCase("GiftCard")) {

                }
            }
        } catch (Exception e) {
            LogUtil.logError(OrderHistoryDetailsAdapter.class, e);
        }
    }
}
