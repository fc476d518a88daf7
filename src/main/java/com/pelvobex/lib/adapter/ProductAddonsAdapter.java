/*
 * Binds a cart item's add-ons into RecyclerView rows and, on the checkout screen, lets the user
 * remove one. Each row shows an image, a name and a quantity. When whichScreen is "check_out", a
 * row also shows the subtotal and, except for vases, a remove link. The link opens a two-button
 * confirmation dialog whose confirm button calls onRemoveAddonClick, which sends the removal
 * through ApiClient behind a progress dialog. On success it asks the quick-checkout adapter to
 * reload the add-ons and posts a RemovedAccessoryFromCartEvent on the bus.
 */
package com.pelvobex.lib.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.model.response.addons.RemoveAddOnFromCartResponse;
import com.pelvobex.lib.network.model.response.viewcartresponses.Accessory;
import com.pelvobex.lib.ui.fragments.SelectAddonsFragment;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.SharedPrefs;
import com.pelvobex.lib.util.android.ToastUtil;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;

import java.util.Locale;

import rx.Observer;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ProductAddonsAdapter extends AbsRecyclerViewBaseAdapter<Accessory> {

    private final Activity mActivity;
    /**
     * cartId and itemId go into the remove request, and itemId also fills the success and failure
     * messages; only a whichScreen of "check_out" turns on prices and removal.
     */
    private final String cartId, itemId, whichScreen;
    /**
     * May be null; when present it is told to reload the add-ons after a successful removal.
     */
    private final QuickCheckoutRecyclerAdapter quickCheckoutRecyclerAdapter;
    /**
     * Collects the subscription of every removal request started by this adapter.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public ProductAddonsAdapter(Activity activity, QuickCheckoutRecyclerAdapter quickCheckoutRecyclerAdapter,
                         String cartId, String itemId, String whichScreen) {
        super(activity);
        this.mActivity = activity;
        this.quickCheckoutRecyclerAdapter = quickCheckoutRecyclerAdapter;
        this.cartId = cartId;
        this.itemId = itemId;
        this.whichScreen = whichScreen;
    }

    @Override
    protected void inject() {
        SincerelyLib.getSincerelyComponent().inject(this);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and holder, so viewType is not consulted.
        View v = mInflater.inflate(R.layout.product_add_ons_row_layout, parent, false);
        return new ProductAddOnViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Any exception while binding, such as a null product type, is logged and leaves the row
        // partly bound instead of crashing the list.
        try {
            if (holder instanceof ProductAddOnViewHolder) {
                ProductAddOnViewHolder addOnViewHolder = (ProductAddOnViewHolder) holder;
                Accessory accessory = getItem(position);
                String imageUrl;

                // Cleared first so a recycled row never keeps the previous accessory's image,
                // whether or not a new URL is loaded.
                addOnViewHolder.iv_add_on.setImageDrawable(null);
                if (accessory.getImageUrl() != null) {
                    imageUrl = AppUtil.formatImageURL(accessory.getImageUrl(), accessory.getImagePreset(), true);

                    // An empty formatted URL skips loading and leaves the image blank.
                    if (!imageUrl.isEmpty()) {
                        loadImageURL(addOnViewHolder.iv_add_on, imageUrl, 120, false);
                    }
                }

                String accessoryName;
                // Greeting cards get a fixed localized title plus an occasion line such as
                // "Occasion: Birthday"; other types show their own name, and the occasion view
                // must be hidden again because rows are recycled.
                if (accessory.getProductType().equalsIgnoreCase("greetingCard")) {
                    accessoryName = ResHelper.getStringByResId(R.string.greeting_card);

                    addOnViewHolder.tv_add_on_occasion_type.setVisibility(View.VISIBLE);
                    addOnViewHolder.tv_add_on_occasion_type.setText(
                            String.format("Occasion: %s", accessory.getOccasion()));

                } else {
                    accessoryName = accessory.getName();
                    addOnViewHolder.tv_add_on_occasion_type.setVisibility(View.GONE);
                }

                addOnViewHolder.tv_add_on_title.setText(accessoryName);

                String accessoryQuantity, accessoryPrice;

                // Only the checkout screen shows a price and a remove link; every other screen
                // gets a bare quantity and hides both views.
                if (whichScreen.equals("check_out")) {
                    // The unit price is added only above quantity one: quantity 3 gives "Qty: 3
                    // ($<unit price>/unit)", while quantity 1 gives "Qty: 1".
                    accessoryQuantity = (accessory.getQuantity() > 1) ?
                            String.format(Locale.getDefault(), "Qty: %d ($%s/unit)",
                                    accessory.getQuantity(),
                                    AppUtil.roundOffToTwoDecimal(accessory.getAccessoryRegularPrice())) :
                            String.format(Locale.getDefault(), "Qty: %d", accessory.getQuantity());

                    // The shown price is the accessory subtotal rather than the unit price,
                    // rounded to two decimals.
                    accessoryPrice = "$" + AppUtil.roundOffToTwoDecimal(accessory.getAccessorySubTotal());

                    addOnViewHolder.tv_add_on_price.setVisibility(View.VISIBLE);
                    addOnViewHolder.tv_add_on_price.setText(accessoryPrice);

                    // Vases cannot be removed here, so their remove link stays hidden.
                    if (accessory.getProductType().equalsIgnoreCase("vase")) {

                        addOnViewHolder.tv_add_on_remove.setVisibility(View.GONE);

                    } else {

                        addOnViewHolder.tv_add_on_remove.setVisibility(View.VISIBLE);

                        // A fresh listener is set on each bind and replaces the one from the row's
                        // earlier accessory, so a click always acts on the accessory bound now.
                        addOnViewHolder.tv_add_on_remove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, int which) {

                                        // Confirming starts the removal with this accessory's id,
                                        // product id and type.
                                        onRemoveAddonClick(accessory.getId(),
                                                accessory.getProductId(),
                                                accessory.getProductType());
                                    }
                                };

                                DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                };

                                DialogFactory.makeDialogWithTwoButtonsTwoListener(mActivity, "",
                                        ResHelper.getStringByResId(R.string.remove_add_on_confirmation),
                                        ResHelper.getStringByResId(R.string.remove_item_title),
                                        ResHelper.getStringByResId(R.string.cancel),
                                        listener1, listener2);
                            }
                        });
                    }

                } else {
                    accessoryQuantity = String.format(Locale.getDefault(), "Qty: %d", accessory.getQuantity());
                    addOnViewHolder.tv_add_on_price.setVisibility(View.GONE);
                    addOnViewHolder.tv_add_on_remove.setVisibility(View.GONE);
                }

                addOnViewHolder.tv_add_on_quantity.setText(accessoryQuantity);
            }
        } catch (Exception e) {
            LogUtil.logError(ProductAddonsAdapter.class, e);
        }
    }

    /**
     * Removes one add-on from the cart item. A non-cancelable progress dialog blocks the screen
     * until the request ends, and each observer callback dismisses it. The cart token is read once
     * and reused for the follow-up refresh.
     */
    private void onRemoveAddonClick(final String addOnId, final String productId,
                                    final String addOnType) {

        final String cartToken = SharedPrefs.getCartTokenWithPrefixBearer();

        final ProgressDialog pDialog = new ProgressDialog(mActivity);
        pDialog.setMessage(ResHelper.getStringByResId(R.string.removing_gift_item));
        pDialog.setCancelable(false);
        pDialog.show();

        final Observer<RemoveAddOnFromCartResponse> observer = new Observer<RemoveAddOnFromCartResponse>() {
            @Override
            public void onCompleted() {
                pDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                pDialog.dismiss();
                // On failure the user gets both a toast naming the item and an error dialog chosen
                // by ExceptionHelper.
                displayLongToastAtTop(String.format(
                        ResHelper.getStringByResId(R.string.remove_add_on_fail), itemId));
                ExceptionHelper.showCorrectErrorDialog(mActivity, ProductAddonsAdapter.class,
                        "Remove Addon", e);
            }

            @Override
            public void onNext(RemoveAddOnFromCartResponse response) {
                pDialog.dismiss();
                // A response that arrives but reports no success only shows the failure toast;
                // nothing is refreshed or posted.
                if (response.isSuccess()) {
                    ToastUtil.showLongAtTop(mActivity, String.format(
                            ResHelper.getStringByResId(R.string.remove_add_on_success), itemId));

                    // Refresh the product add-ons to show the latest changes.
                    if (quickCheckoutRecyclerAdapter != null) {
                        quickCheckoutRecyclerAdapter.refreshProductAddons(cartId, cartToken);
                    }

                    // The last argument counts the add-ons left, taken as this adapter's current
                    // count minus the removed one: with 3 rows it sends 2.
                    mBus.post(new SelectAddonsFragment.RemovedAccessoryFromCartEvent(
                            itemId, addOnId, productId, addOnType, getItemCount() - 1));

                } else {
                    ToastUtil.showLongAtTop(mActivity, String.format(
                            ResHelper.getStringByResId(R.string.remove_add_on_fail), itemId));
                }
            }
        };

        // Subscribing starts the request; the observer above drives the dialog, messages, refresh
        // and event.
        Subscription subscription = ApiClient.removeAddOn(cartToken, cartId, itemId, addOnId)
                .subscribe(observer);
        mSubscriptions.add(subscription);
    }

    /**
     * Caches the row's child views once, so binding does not search the layout each time.
     */
    static class ProductAddOnViewHolder extends MyViewHolder {

        private final ImageView iv_add_on;
        private final TextView tv_add_on_title, tv_add_on_quantity;
        private final TextView tv_add_on_occasion_type, tv_add_on_price, tv_add_on_remove;

        ProductAddOnViewHolder(View itemView) {
            super(itemView);
            iv_add_on = (ImageView) itemView.findViewById(R.id.iv_add_on);
            tv_add_on_title = (TextView) itemView.findViewById(R.id.tv_add_on_title);
            tv_add_on_quantity = (TextView) itemView.findViewById(R.id.tv_add_on_quantity);
            tv_add_on_occasion_type = (TextView) itemView.findViewById(R.id.tv_add_on_occasion_type);
            tv_add_on_price = (TextView) itemView.findViewById(R.id.tv_add_on_price);
            tv_add_on_remove = (TextView) itemView.findViewById(R.id.tv_add_on_remove);
        }
    }
}
