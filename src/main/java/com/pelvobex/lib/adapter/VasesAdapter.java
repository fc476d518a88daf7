/*
 * Lists vase add-ons with name, price, image and a single selection, and reports each selection
 * change on mBus as GiftProductDetailFragment.OnVasesChanged events. Selection lives in
 * selectedImagePosition, which starts at defaultVaseIndex, with -1 meaning no vase. When
 * isDefaultIncludedVasePresent is true, the default vase acts as a fallback: deselecting another
 * vase returns the selection to it, and it cannot be tapped away. Each change posts a deselect
 * event for the old vase before the select event for the new one, then rebinds every row. Prices
 * come from addOnPricingList by matching pricing id to product id, ignoring case, with a
 * zero-price string when there is no match.
 */
package com.pelvobex.lib.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.model.productdetails.AddOnPricing;
import com.pelvobex.lib.model.productdetails.Image;
import com.pelvobex.lib.model.productdetails.Item;
import com.pelvobex.lib.model.productdetails.Price;
import com.pelvobex.lib.ui.fragments.GiftProductDetailFragment;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;

import java.util.List;

public class VasesAdapter extends AbsRecyclerViewBaseAdapter<Item> {


    private final Context mContext;
    private final List<AddOnPricing> addOnPricingList;
    /**
     * Position of the vase selected at start, and the fallback selection while
     * isDefaultIncludedVasePresent is true.
     */
    private final int defaultVaseIndex;
    private final boolean isDefaultIncludedVasePresent;
    /**
     * Current selection, with -1 meaning no vase. It is compared against bound positions, so it
     * assumes item order does not change.
     */
    private int selectedImagePosition;

    public VasesAdapter(Context context, List<AddOnPricing> addOnPricingList,
                        int defaultVaseIndex, boolean isDefaultIncludedVasePresent) {
        super(context);
        mContext = context;
        this.addOnPricingList = addOnPricingList;
        this.defaultVaseIndex = defaultVaseIndex;
        this.isDefaultIncludedVasePresent = isDefaultIncludedVasePresent;
        this.selectedImagePosition = defaultVaseIndex;
    }

    @Override
    protected void inject() {
        SincerelyLib.getSincerelyComponent().inject(this);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.vases_layout, parent, false);
        return new VaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            if (holder instanceof VaseViewHolder) {
                VaseViewHolder vaseHolder = (VaseViewHolder) holder;
                final Item item = getItem(position);
                vaseHolder.vaseName.setText(item.getName());
                // Stops at the first matching pricing entry. Without a match, the row shows the
                // dollar_zero string.
                boolean found = false;
                for (AddOnPricing addOnPricing : addOnPricingList) {
                    if (addOnPricing.getPricing() != null) {
                        if (addOnPricing.getPricing().getId().equalsIgnoreCase(item.getProductId())) {
                            String llSalePrice = "", salePrice = "";
                            for (Price price : addOnPricing.getPricing().getPrices()) {
                                if (price.getType().equals("regular")) {
                                    llSalePrice = AppUtil.roundOffToTwoDecimal(price.getValue());
                                } else if (price.getType().equals("sale") || price.getType().equals("promotional")) {
                                    salePrice = AppUtil.roundOffToTwoDecimal(price.getValue());
                                }
                            }
                            // If rounding gives 12.00 sale and 15.00 regular, the row shows
                            // "$12.00" and "$15.00". The regular price is already struck through
                            // from holder creation.
                            if (!salePrice.equals("")) {
                                vaseHolder.vasePrice.setText("$" + salePrice);
                                vaseHolder.vaseUnDiscountedPrice.setText("$" + llSalePrice);
                                vaseHolder.vaseUnDiscountedPrice.setPaintFlags(vaseHolder.vaseUnDiscountedPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                                vaseHolder.vasePrice.setText("$" + llSalePrice);
                                vaseHolder.vaseUnDiscountedPrice.setText("");
                            }
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    vaseHolder.vasePrice.setText(ResHelper.getStringByResId(R.string.dollar_zero));
                    vaseHolder.vaseUnDiscountedPrice.setText("");
                }

                // Highlight depends only on selectedImagePosition, so every rebind after a tap
                // redraws all rows consistently.
                if (selectedImagePosition == position) {
                    vaseHolder.vaseLayout.setBackground(mContext.getDrawable(R.drawable.product_detail_variants_border_selected));
                } else {
                    vaseHolder.vaseLayout.setBackground(mContext.getDrawable(R.drawable.product_detail_variants_border));
                }
                Image imgPrimary = null;
                List<Image> imageList;
                imageList = item.getImages();

                // If several images are typed "primary", the last one wins. With none, the icon
                // shows the no_vase drawable. A null list throws here, and the catch skips setting
                // the click listener for this row.
                for (Image splImage : imageList) {
                    if (splImage.getType().equals("primary"))
                        imgPrimary = splImage;
                }

                // loadImageURL comes from the base class and receives the no_vase drawable along
                // with the formatted URL. Without a primary image, no_vase is set directly.
                if (imgPrimary != null)
                    loadImageURL(vaseHolder.vasesIcon, AppUtil.formatImageURL(imgPrimary.getUrl(),
                            "", false), 0,
                            R.drawable.no_vase, false);
                else
                    vaseHolder.vasesIcon.setImageResource(R.drawable.no_vase);

                vaseHolder.vaseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // While an included default vase is present, clicks do nothing on the item
                        // at defaultVaseIndex. That keeps it from being toggled directly.
                        if (position != defaultVaseIndex || !isDefaultIncludedVasePresent) {
                            // Example with defaultVaseIndex 0, an included vase present and vase 2
                            // selected: tapping vase 2 posts vase 2 false and vase 0 true, and
                            // selection returns to 0. Tapping vase 3 instead posts vase 2 false
                            // and vase 3 true.
                            if (position == selectedImagePosition && isDefaultIncludedVasePresent) {
                                selectedImagePosition = defaultVaseIndex;
                                mBus.post(new GiftProductDetailFragment.OnVasesChanged(item, false));
                                mBus.post(new GiftProductDetailFragment.OnVasesChanged(getItem(defaultVaseIndex), true));
                            } else if (selectedImagePosition == position) {
                                // -1 means no vase is selected
                                selectedImagePosition = -1;
                                mBus.post(new GiftProductDetailFragment.OnVasesChanged(item, false));
                            } else {
                                // When nothing is selected there is no previous vase to deselect,
                                // so only the select event is posted.
                                if (selectedImagePosition != -1) {
                                    mBus.post(new GiftProductDetailFragment.OnVasesChanged(getItem(selectedImagePosition), false));

                                }
                                selectedImagePosition = position;
                                mBus.post(new GiftProductDetailFragment.OnVasesChanged(item, true));
                            }
                            // Rebinds all rows so the old highlight clears and the new one
                            // appears.
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.logError(VasesAdapter.class, e);
        }
    }

    static final class VaseViewHolder extends AbsRecyclerViewBaseAdapter.MyViewHolder {
        private final ImageView vasesIcon;
        private final TextView vasePrice;
        private final TextView vaseName;
        private final TextView vaseUnDiscountedPrice;
        private final LinearLayout vaseLayout;

        VaseViewHolder(View itemView) {
            super(itemView);
            vasesIcon = (ImageView) itemView.findViewById(R.id.vasesIcon);
            vasePrice = (TextView) itemView.findViewById(R.id.vasePrice);
            vaseName = (TextView) itemView.findViewById(R.id.vaseName);
            vaseUnDiscountedPrice = (TextView) itemView.findViewById(R.id.vaseUnDiscountedPrice);
            vaseLayout = (LinearLayout) itemView.findViewById(R.id.vaseLayout);
            // The undiscounted price is struck through for the holder's whole life. The flag added
            // again in binding is the same bit, so it changes nothing.
            vaseUnDiscountedPrice.setPaintFlags(vaseUnDiscountedPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
