/*
 * Lists product variants as tappable tiles showing a name and a price, and highlights the chosen
 * one. Prices come from mVariationPricingList, where a pricing entry is matched to an item when
 * its id equals the item's product id, ignoring case. Until the first tap, selectedImagePosition
 * stays -1 and the tile whose product id equals defaultVariantId is highlighted. A tap stores that
 * position, rebinds every row and posts OnVariantChanged with the variant's product id on mBus.
 * The RecyclerView used for scrolling is captured in onAttachedToRecyclerView, so clicks rely on
 * the adapter having been attached.
 */
package com.pelvobex.lib.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.model.productdetails.Item;
import com.pelvobex.lib.model.productdetails.Price;
import com.pelvobex.lib.model.productdetails.VariationPricing;
import com.pelvobex.lib.ui.fragments.GiftProductDetailFragment;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;

import java.util.List;

public class VariationsAdapter extends AbsRecyclerViewBaseAdapter<Item> {

    private final Context mContext;
    private final List<VariationPricing> mVariationPricingList;
    private final String defaultVariantId;
    /**
     * -1 means no tile has been tapped yet. In that state the default variant is highlighted
     * instead.
     */
    private int selectedImagePosition = -1;
    /**
     * Assigned when the adapter is attached and read by the click listener to scroll the tapped
     * tile into view.
     */
    private RecyclerView recyclerView;

    public VariationsAdapter(Context context, List<VariationPricing> variationPricingList, String defaultVariantId) {
        super(context);
        mContext = context;
        mVariationPricingList = variationPricingList;
        this.defaultVariantId = defaultVariantId;
    }

    @Override
    protected void inject() {
        SincerelyLib.getSincerelyComponent().inject(this);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.variations_layout, parent, false);
        return new VariationsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            if (holder instanceof VariationsViewHolder) {

                VariationsViewHolder variationsViewHolder = (VariationsViewHolder) holder;
                final Item item = getItem(position);
                if (null != mVariationPricingList && !mVariationPricingList.isEmpty()) {
                    // Both prices are cleared before the loop so a recycled holder shows no stale
                    // price when no pricing entry matches. The two strings live outside the loop,
                    // so a later matching entry can reuse values found in an earlier one.
                    String llPrice = "", ppPrice = "";
                    variationsViewHolder.actualPrice.setText("");
                    variationsViewHolder.unDiscountedPrice.setText("");
                    for (VariationPricing variationPricing : mVariationPricingList) {
                        if (variationPricing.getPricing() != null) {
                            if (variationPricing.getPricing().getId().equalsIgnoreCase(item.getProductId())) {
                                for (Price price : variationPricing.getPricing().getPrices()) {
                                    // Types are compared case-sensitively, and a null type throws
                                    // into the catch below. Prices of any other type are ignored.
                                    if (price.getType().equals("regular")) {
                                        llPrice = AppUtil.roundOffToTwoDecimal(price.getValue());
                                    } else if (price.getType().equals("sale") || price.getType().equals("promotional")) {
                                        ppPrice = AppUtil.roundOffToTwoDecimal(price.getValue());
                                    }
                                }

                                // A sale or promotional price makes the displayed price the
                                // discounted one, with the regular price struck through. For
                                // example, if rounding gives 14.99 sale and 19.99 regular, the
                                // tile shows "$14.99" and a struck "$19.99". With only a regular
                                // price, it shows "$19.99" and the second field is blank.
                                if (!ppPrice.equals("")) {
                                    variationsViewHolder.actualPrice.setText("$" + ppPrice);
                                    variationsViewHolder.unDiscountedPrice.setText("$" + llPrice);
                                    variationsViewHolder.unDiscountedPrice.setPaintFlags(variationsViewHolder.unDiscountedPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                } else {
                                    variationsViewHolder.actualPrice.setText("$" + llPrice);
                                    variationsViewHolder.unDiscountedPrice.setText("");
                                }
                            }
                        }
                    }
                }
                // The name is parsed as HTML, so markup in it renders as styled text rather than
                // literal tags.
                variationsViewHolder.variantName.setText(Html.fromHtml(item.getName()));
                variationsViewHolder.variationLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the position captured at bind time, not getAdapterPosition.
                        recyclerView.scrollToPosition(position);
                        selectedImagePosition = position;
                        // Rebinding every row is what moves the highlight off the previously
                        // selected tile.
                        notifyDataSetChanged();
                        mBus.post(new GiftProductDetailFragment.OnVariantChanged(item.getProductId()));
                    }
                });

                // The tapped position takes precedence. The default-variant check below applies
                // only while nothing has been tapped, and it can only add a highlight.
                if (selectedImagePosition == position) {
                    variationsViewHolder.variationLayout.setBackground(mContext.getDrawable(R.drawable.product_detail_variants_border_selected));
                } else {
                    variationsViewHolder.variationLayout.setBackground(mContext.getDrawable(R.drawable.product_detail_variants_border));
                }

                if (selectedImagePosition == -1) {
                    if (getItem(position).getProductId().equals(defaultVariantId)) {
                        variationsViewHolder.variationLayout.setBackground(mContext.getDrawable(R.drawable.product_detail_variants_border_selected));
                    }
                }

            }
        } catch (Exception e) {
            LogUtil.logError(VariationsAdapter.class, e);
        }
    }

    /**
     * Looks up the four views once per holder, so binding only sets text, flags and backgrounds.
     */
    static final class VariationsViewHolder extends AbsRecyclerViewBaseAdapter.MyViewHolder {
        private final TextView actualPrice;
        private final TextView unDiscountedPrice;
        private final TextView variantName;
        private final LinearLayout variationLayout;

        VariationsViewHolder(View itemView) {
            super(itemView);
            actualPrice = (TextView) itemView.findViewById(R.id.actualPrice);
            unDiscountedPrice = (TextView) itemView.findViewById(R.id.unDiscountedPrice);
            variantName = (TextView) itemView.findViewById(R.id.variantName);
            variationLayout = (LinearLayout) itemView.findViewById(R.id.variationLayout);

        }
    }
}
