/*
 * Binds a list of product Documents into gift-product rows. Each row shows the first product
 * image, the name, a price line built from the display prices, a delivery label and icon, and is
 * either dimmed or made clickable. onCreateViewHolder inflates a row and wraps it in a
 * ProductViewHolder, and onBindViewHolder fills it from getItem(position). A click posts a
 * ProductGetsClickedEvent on mBus carrying the Document and the screen string given to the
 * constructor. Any exception during binding is logged, and the row is left as far as binding got.
 */
package com.pelvobex.lib.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.model.productdetails.DisplayPrice;
import com.pelvobex.lib.model.productdetails.Document;
import com.pelvobex.lib.model.productdetails.Image;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;

public class GiftProductListRecyclerViewAdapter extends AbsRecyclerViewBaseAdapter<Document> {

    private final Context mContext;
    /**
     * Screen tag copied unchanged into every click event, so bus listeners can tell which list a
     * selection came from.
     */
    private final String whichScreen;

    public GiftProductListRecyclerViewAdapter(Context context, String whichScreen) {
        super(context);
        mContext = context;
        this.whichScreen = whichScreen;
    }

    @Override
    protected void inject() {
        // Hands this adapter to the library component's inject method.
        SincerelyLib.getSincerelyComponent().inject(this);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_gift_product_list, parent, false);
        // Every row made here is a ProductViewHolder, so the instanceof check in onBindViewHolder
        // holds for rows from this adapter.
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A missing object anywhere in the Document model, such as a null price type or name,
        // throws here and is only logged. The reused row may then keep views set for the item it
        // showed before.
        try {
            if (holder instanceof ProductViewHolder) {
                ProductViewHolder productHolder = (ProductViewHolder) holder;
                final Document product = getItem(position);

                if (product.getProduct().getAssets() != null && product.getProduct().getAssets().getImages() != null
                        && !product.getProduct().getAssets().getImages().isEmpty()) {
                    // Only the first image is used. An empty formatted URL skips the load, so the
                    // view keeps whatever image it already had.
                    Image image = product.getProduct().getAssets().getImages().get(0);
                    String productImageUrl;
                    productImageUrl = AppUtil.formatImageURL(image.getUrl(), image.getPresetType(), true);
                    if (!TextUtils.isEmpty(productImageUrl)) {
                        loadImageURL(productHolder.mImgProductPreview, productImageUrl, 0);
                    }
                }

                // Both strings start empty, and an empty disPrice after the loop is what selects
                // the non-sale layout below.
                String disPrice = "";
                String unDisPrice = "";
                if (product.getPricingDocuments() != null && product.getPricingDocuments().getProductPricing().getDisplayPrice() != null) {

                    // Example: a regular entry with min 20 and max 20 and a sale entry with min 15
                    // and max 18 give unDisPrice "$" plus rounded 20, and disPrice "$" plus
                    // rounded 15, "-", rounded 18. If several sale or promotional entries exist,
                    // the last one overwrites the earlier ones.
                    for (DisplayPrice price : product.getPricingDocuments().getProductPricing().getDisplayPrice()) {
                        if (price.getType().equals("sale") || price.getType().equals("promotional")) {
                            disPrice = "$" + AppUtil.roundOffToTwoDecimal(price.getMin());
                            // The max is appended only when it differs from the min, so a single
                            // price shows no range.
                            if (!price.getMin().equals(price.getMax())) {
                                disPrice = disPrice + "-" + AppUtil.roundOffToTwoDecimal(price.getMax());
                            }
                        } else if (price.getType().equals("regular")) {
                            unDisPrice = "$" + AppUtil.roundOffToTwoDecimal(price.getMin());
                            if (!price.getMin().equals(price.getMax())) {
                                unDisPrice = unDisPrice + "-" + AppUtil.roundOffToTwoDecimal(price.getMax());
                            }
                        }
                    }
                    // Sale case: the badge is shown, the sale price goes in the main price field,
                    // and the regular price is shown beside it in gray with a strike-through.
                    if (!disPrice.equals("")) {
                        productHolder.sale_logo.setVisibility(View.VISIBLE);
                        productHolder.unDiscountedPrice.setVisibility(View.VISIBLE);
                        productHolder.mTxtProductPrice.setText(disPrice);
                        productHolder.unDiscountedPrice.setText(unDisPrice);
                        productHolder.unDiscountedPrice.setTextColor(mContext.getResources().getColor(R.color.dark_gray_1));
                        // ORs the strike-through bit into the existing paint flags, so the other
                        // flags on the view are kept.
                        productHolder.unDiscountedPrice.setPaintFlags(productHolder.unDiscountedPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        // Without a sale price, the main field shows the regular price. It stays
                        // empty if no regular entry was found.
                        productHolder.mTxtProductPrice.setText(unDisPrice);
                        productHolder.unDiscountedPrice.setVisibility(View.GONE);
                        productHolder.sale_logo.setVisibility(View.GONE);
                    }
                }
                productHolder.mTxtProductTitle.setText(product.getProduct().getName());
                if (product.getProduct().getFulfillment() != null && product.getProduct().getFulfillment().getFulfillmentOptions() != null) {
                    // Only the first fulfillment option decides the label. "dropship" is matched
                    // ignoring case, and any other channel shows the florist label and icon.
                    if (product.getProduct().getFulfillment().getFulfillmentOptions().get(0).getChannel().equalsIgnoreCase("dropship")) {
                        productHolder.deliveryType.setText(mContext.getResources().getString(R.string.drop_ship_label));
                        productHolder.deliveryTypeImage.setImageResource(R.drawable.drop_ship);
                    } else {
                        productHolder.deliveryType.setText(mContext.getResources().getString(R.string.florist_label));
                        productHolder.deliveryTypeImage.setImageResource(R.drawable.florist);
                    }
                }


                // Legacy products are dimmed, and this bind clears any click listener for them.
                if (product.getProduct().getLegacy()) {
                    // Alpha and listener are set in both branches because holders are reused.
                    // Otherwise a recycled row would keep another item's dimming or click handler.
                    productHolder.product_item.setAlpha(0.5f);
                    productHolder.product_item.setOnClickListener(null);
                } else {
                    productHolder.product_item.setAlpha(1f);
                    productHolder.product_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The Document captured at bind time is the one sent, even if the row
                            // is later rebound.
                            mBus.post(new ProductGetsClickedEvent(product, whichScreen));
                        }
                    });
                }
            }
        } catch (Exception e) {
            LogUtil.logError(GiftProductListRecyclerViewAdapter.class, e);
        }
    }

    /**
     * Looks up each child view once per inflated row, so binding does no view lookups.
     */
    static final class ProductViewHolder extends MyViewHolder {
        private final RelativeLayout product_item;
        private final ImageView mImgProductPreview;
        private final TextView mTxtProductTitle;
        private final TextView mTxtProductPrice;
        private final TextView deliveryType;
        private final ImageView deliveryTypeImage;
        private final TextView unDiscountedPrice;
        private final ImageView sale_logo;

        ProductViewHolder(View itemView) {
            super(itemView);
            product_item = itemView.findViewById(R.id.product_item);
            sale_logo = itemView.findViewById(R.id.sale_logo);
            mTxtProductTitle = itemView.findViewById(R.id.product_name);
            mTxtProductPrice = itemView.findViewById(R.id.product_price);
            this.mImgProductPreview = itemView.findViewById(R.id.product_preview);
            this.deliveryType = itemView.findViewById(R.id.deliveryType);
            this.deliveryTypeImage = itemView.findViewById(R.id.deliveryTypeImage);
            this.unDiscountedPrice = itemView.findViewById(R.id.un_discounted_price);
        }
    }

    /**
     * Message posted on the bus when a non-legacy row is tapped. It holds the tapped Document and
     * the screen tag.
     */
    public static final class ProductGetsClickedEvent {
        private final Document product;
        private String productId;
        private final String whichScreen;

        ProductGetsClickedEvent(Document product, String whichScreen) {
            this.product = product;
            this.whichScreen = whichScreen;
        }

        public Document getProduct() {
            return product;
        }

        public String getProductId() {
            return productId;
        }

        public String getWhichScreen() {
            return whichScreen;
        }
    }
}
