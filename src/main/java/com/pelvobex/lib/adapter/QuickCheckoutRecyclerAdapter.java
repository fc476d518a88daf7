/*
 * Drives the quick-checkout list. Position 0 is a guest email card, then one row per cart item,
 * then promo, payment and order-summary rows, so the row count is the item count plus four.
 * Binding reads the current ViewCartResponse and the list of unavailable item ids. Remove,
 * apply-promo, address and add-more-gifts actions call ApiClient through RxJava observers behind a
 * blocking progress dialog, and most then reload the cart through viewCartApi, which replaces the
 * response and list and redraws all rows. Place-order runs mandatoryFieldValidation, which scrolls
 * to the first failing row through a Handler, then posts an event on mBus.
 */
package com.pelvobex.lib.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.interfaces.EmailValidation;
import com.pelvobex.lib.model.productdetails.Document;
import com.pelvobex.lib.model.productdetails.ProductDetailResponse;
import com.pelvobex.lib.model.requestmodel.creditcardrequestmodel.CreditCardRequestBody;
import com.pelvobex.lib.model.requestmodel.creditcardrequestmodel.CreditToken;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.model.response.AbandonCartResponse;
import com.pelvobex.lib.network.model.response.PromoCodeResponse;
import com.pelvobex.lib.network.model.response.getaddressbooklistresponse.AddressBookData;
import com.pelvobex.lib.network.model.response.viewcartresponses.Accessory;
import com.pelvobex.lib.network.model.response.viewcartresponses.BillTo;
import com.pelvobex.lib.network.model.response.viewcartresponses.CreditCard;
import com.pelvobex.lib.network.model.response.viewcartresponses.Item;
import com.pelvobex.lib.network.model.response.viewcartresponses.Payment;
import com.pelvobex.lib.network.model.response.viewcartresponses.ViewCartResponse;
import com.pelvobex.lib.ui.activities.BaseMainActivity;
import com.pelvobex.lib.ui.activities.GiftMainActivity;
import com.pelvobex.lib.ui.fragments.GiftProductDetailFragment;
import com.pelvobex.lib.ui.fragments.GiftQuickCheckoutFragment;
import com.pelvobex.lib.ui.fragments.SelectAddonsFragment;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.SharedPrefs;
import com.pelvobex.lib.util.android.ToastUtil;
import com.pelvobex.lib.util.lang.DateUtil;
import com.pelvobex.lib.util.tealiumanalytics.TealiumHelper;
import com.pelvobex.lib.widget.AbsRecyclerViewBaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

import rx.Observer;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Renders the checkout as one list over cart Items from the shared base adapter, and answers
 * EmailValidation.checkEmail for its callers. The typed email is shared through the user_email_id
 * preference, which the email watcher writes and the validation and submission code read.
 */
public class QuickCheckoutRecyclerAdapter extends AbsRecyclerViewBaseAdapter<Item> implements EmailValidation {
    /**
     * View-type ids. getItemViewType gives EMAIL_VIEW to position 0 and counts the three trailing
     * types back from the end, so they always follow however many cart rows exist.
     */
    private final int EMAIL_VIEW = 0;
    private final int CART_ITEMS = 1;
    private final int PROMO_VIEW = 2;
    private final int PAYMENT_TYPES_VIEW = 3;
    private final int ORDER_SUMMARY_VIEW = 4;
    /**
     * Views from the most recently bound promo row. They are kept so the applyPromoCode callbacks
     * can update that row after the network reply, and they stay null until the promo row is first
     * bound.
     */
    private TextView promoEditView;
    private TextView promoErrorTextView;
    private TextView promoSuccessText;
    private RelativeLayout promoSuccessView;
    /**
     * Set in onAttachedToRecyclerView. The show*Error helpers scroll it and look up holders
     * through it, so they need the adapter to be attached first.
     */
    private RecyclerView recyclerView;
    /**
     * Ids of cart items flagged as unavailable. Binding greys out their address controls, and
     * validation refuses to continue while any cart item id is in it. contains and iterator are
     * called on it directly, so it must be non-null.
     */
    private List<String> unAvailableProductsList;
    private final Activity mContext;
    /**
     * Latest cart from the server. setViewCart and each viewCartApi reply replace it, and every
     * row's binding and the order submission read it.
     */
    private ViewCartResponse mViewCartResponse;
    /**
     * Gets one entry in the constructor and is handed as the data of each new PaymentListAdapter
     * built for the payment row.
     */
    private final List<String> paymentTypes = new ArrayList<>();
    /**
     * Each network call in this adapter adds its subscription here.
     */
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Every show*Error method sets this, and mandatoryFieldValidation resets it at its start.
     * Within one validation pass, only the first error found is shown and scrolled to.
     */
    private boolean isErrorMsgAdded = false;
    /**
     * Compared with an item's id when add-more-gifts is tapped. A match pops the back stack
     * instead of fetching product details.
     */
    private String recentlyAddedCartItemId;
    private final static String TAG = QuickCheckoutRecyclerAdapter.class.getSimpleName();

    /**
     * Keeps the activity for dialogs, intents and the GiftMainActivity cast in the add-more-gifts
     * handler. This constructor does not put the cart's items into the adapter list; that happens
     * through setList, as setViewCart and viewCartApi do.
     */
    public QuickCheckoutRecyclerAdapter(Activity context,
                                        ViewCartResponse viewCartResponse,
                                        List<String> unAvailableProductsList,
                                        String recentlyAddedCartItemId) {
        super(context);
        this.mContext = context;
        this.mViewCartResponse = viewCartResponse;
        this.unAvailableProductsList = unAvailableProductsList;
        this.recentlyAddedCartItemId = recentlyAddedCartItemId;
        // The only payment option handed to the nested payment list.
        paymentTypes.add("Credit Card");
    }
    @Override
    protected void inject() {
        // Requests member injection for this adapter from the library's dependency component.
        SincerelyLib.getSincerelyComponent().inject(this);
    }
    /**
     * Posted on mBus from onBindViewHolder whenever a row binds while the adapter list is empty.
     * It carries the cart response that was current at that moment.
     */
    public static final class EmptyCartViewTriggerEvent {
        private final ViewCartResponse viewCartResponse;
        EmptyCartViewTriggerEvent(ViewCartResponse viewCartResponse){
            this.viewCartResponse = viewCartResponse;
        }
        public ViewCartResponse getViewCartResp() {
            return viewCartResponse;
        }
    }
    /**
     * Event carrying a cart response. Its constructor is public, unlike the one of
     * EmptyCartViewTriggerEvent, so code outside this package can create it.
     */
    public static final class OrderConfirmEvent {
        private final ViewCartResponse viewCartResponse;
        public OrderConfirmEvent(ViewCartResponse viewCartResponse){
            this.viewCartResponse = viewCartResponse;
        }
        public ViewCartResponse getViewCartResp() {
            return viewCartResponse;
        }
    }
    @Override
    public int getItemCount() {
        // Four fixed rows wrap the cart items: email first, then promo, payment and order summary
        // last. With 2 items the count is 6: position 0 is email, 1 and 2 are items, 3 is promo, 4
        // is payment and 5 is the summary.
        return super.getItemCount() + 4;
    }
    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for the error helpers, which scroll this list and fetch holders by adapter
        // position.
        this.recyclerView = recyclerView;
    }
    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so the email row wins. With an empty cart the count is 4,
        // and positions 0 to 3 map to email, promo, payment and summary, so no position yields
        // CART_ITEMS.
        if (position == 0) {
            return EMAIL_VIEW;
        } else if (position == getItemCount() - 1) {
            return ORDER_SUMMARY_VIEW;
        } else if (position == getItemCount() - 2) {
            return PAYMENT_TYPES_VIEW;
        } else if (position == getItemCount() - 3) {
            return PROMO_VIEW;
        } else {
            return CART_ITEMS;
        }
    }
    @Override
    public AbsRecyclerViewBaseAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == EMAIL_VIEW) {
            view = mInflater.inflate(R.layout.email_checkout_layout, parent, false);
            return new EmailViewForCheckoutHolder(view);
        } else if (viewType == PROMO_VIEW) {
            view = mInflater.inflate(R.layout.promo_code_layout, parent, false);
            return new PromoViewForCheckoutHolder(view);
        } else if (viewType == PAYMENT_TYPES_VIEW) {
            view = mInflater.inflate(R.layout.payment_types_layout, parent, false);
            return new PaymentViewForCheckoutHolder(view);
        } else if (viewType == ORDER_SUMMARY_VIEW) {
            view = mInflater.inflate(R.layout.order_summary_quick_checkout, parent, false);
            return new OrderSummaryViewForCheckoutHolder(view);
        } else {
            view = mInflater.inflate(R.layout.cartitems_checkout_layout, parent, false);
            return new CartItemForCheckoutHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(AbsRecyclerViewBaseAdapter.MyViewHolder holder, int position) {
        // Fires on every bind while the list is empty, so redrawing an empty cart posts this event
        // once per row that gets bound, not once per redraw.
        if(super.getItemCount() == 0){
            mBus.post(new EmptyCartViewTriggerEvent(mViewCartResponse));
        }
        // Dispatches on the holder's view type rather than recomputing it from position. Cart rows
        // also receive the position, which they turn into a list index by subtracting one.
        if (holder.getItemViewType() == EMAIL_VIEW) {
            initEmailViewHolder(holder);
        } else if (holder.getItemViewType() == PROMO_VIEW) {
            initPromoViewHolder(holder);
        } else if (holder.getItemViewType() == PAYMENT_TYPES_VIEW) {
            initPaymentTypeViewHolder(holder);
        } else if (holder.getItemViewType() == ORDER_SUMMARY_VIEW) {
            initOrderSummaryViewHolder(holder);
        } else {
            initCartItemViewHolder(holder, position);
        }
    }
    @Override
    public boolean checkEmail() {
        if(isEnteredEmailValid()){
            return true;
        }else{
            showEmailError();
            return false;
        }
    }

    /**
     * Only swaps the reference. The rows show the new flags only after a notify call redraws them.
     */
    public void setUnAvailableProductsList(List<String> unAvailableProductsList) {
        this.unAvailableProductsList = unAvailableProductsList;
    }
    /**
     * Replaces the cart and the rows together, then redraws everything. items should match
     * viewCartResponse's items in content and order, because validation indexes both lists with
     * one counter.
     */
    public void setViewCart(ViewCartResponse viewCartResponse, List<Item> items){
        mViewCartResponse = viewCartResponse;
        setList(items);
        notifyDataSetChanged();
    }

    /**
     * Forwards the ids on mBus as GiftQuickCheckoutFragment.InvokeUnAvailabilityProductsEvent.
     * This adapter's own unavailable list is not changed here.
     */
    public void invokeUnavailableProductList(List<String> productIds){
        mBus.post(new GiftQuickCheckoutFragment.InvokeUnAvailabilityProductsEvent(productIds));
    }
    /**
     * Reloads the cart with the given id and token. Passing false means RemoveCartItemEvent is not
     * posted afterwards.
     */
    public void refreshProductAddons(String cartId, String cartToken){
        viewCartApi(cartId, cartToken, false);
    }
    /**
     * Fills the guest email field and rebinds its watcher. Any exception during binding is only
     * logged, which can leave the row partly filled.
     */
    private void initEmailViewHolder(MyViewHolder holder) {
        try {
            if (holder instanceof EmailViewForCheckoutHolder) {
                final EmailViewForCheckoutHolder emailViewForCheckoutHolder = (EmailViewForCheckoutHolder) holder;
                // With no cart items, the email card is hidden and the field is left as it was.
                if (super.getItemCount() == 0) {
                    emailViewForCheckoutHolder.email_checkout_cardView.setVisibility(View.GONE);
                } else {
                    // Signed-in users with a profile email never see the card, but the field is
                    // still filled. The cart's email takes priority over the profile's.
                    if (Session.isLoggedIn() && Session.getProfile().getEmail() != null) {
                        emailViewForCheckoutHolder.email_checkout_cardView.setVisibility(View.GONE);
                        if (mViewCartResponse.getEmail() != null && mViewCartResponse.getEmail().length() > 0) {
                            emailViewForCheckoutHolder.guestEmailEditText.setText(mViewCartResponse.getEmail());
                        } else {
                            emailViewForCheckoutHolder.guestEmailEditText.setText(Session.getProfile().getEmail());
                        }
                    } else {
                        // Guests see the card. The cart's non-empty email wins, then the last
                        // value stored under user_email_id; if neither exists, the field keeps its
                        // current text.
                        emailViewForCheckoutHolder.email_checkout_cardView.setVisibility(View.VISIBLE);
                        if (mViewCartResponse.getEmail() != null && mViewCartResponse.getEmail().length() > 0) {
                            emailViewForCheckoutHolder.guestEmailEditText.setText(mViewCartResponse.getEmail());
                        } else {
                            if (SharedPrefs.getStringPref("user_email_id") != null) {
                                emailViewForCheckoutHolder.guestEmailEditText.setText(SharedPrefs.getStringPref("user_email_id"));
                            }
                        }
                    }
                    // Holders are recycled, so the watcher added on an earlier bind is removed
                    // before a new one is attached; otherwise each rebind would stack one more
                    // listener. The setText calls above run before this swap, so on a rebind the
                    // earlier watcher sees that text and stores it. On a holder's first bind, no
                    // watcher is attached yet.
                    if (emailViewForCheckoutHolder.emailWatcher != null) {
                        emailViewForCheckoutHolder.guestEmailEditText.removeTextChangedListener(emailViewForCheckoutHolder.emailWatcher);
                    }
                    emailViewForCheckoutHolder.guestEmailEditText.addTextChangedListener(emailViewForCheckoutHolder.emailWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Every edit writes the raw text to user_email_id, which
                            // isEnteredEmailValid and onPlaceOrderClicked read. Validation
                            // therefore follows what was typed even after the row scrolls off
                            // screen.
                            String guestMailId = emailViewForCheckoutHolder.guestEmailEditText.getText().toString();
                            SharedPrefs.setStringPref("user_email_id", guestMailId);
                            // Blank or whitespace-only text shows the required-email message.
                            // Non-blank text that AppUtil.isEmailValid rejects shows the
                            // invalid-email message. Both get a red border; anything else hides
                            // the error and restores the grey border.
                            if (guestMailId.trim().isEmpty()) {
                                emailViewForCheckoutHolder.errorTextView.setText(ResHelper.getStringByResId(R.string.email_error));
                                emailViewForCheckoutHolder.errorTextView.setVisibility(View.VISIBLE);
                                emailViewForCheckoutHolder.contentLayout.setBackground(ResHelper.getResources().getDrawable(R.drawable.border_red));
                            } else if (guestMailId.length() > 0 && !AppUtil.isEmailValid(guestMailId)) {
                                emailViewForCheckoutHolder.errorTextView.setText(ResHelper.getStringByResId(R.string.invalid_email));
                                emailViewForCheckoutHolder.errorTextView.setVisibility(View.VISIBLE);
                                emailViewForCheckoutHolder.contentLayout.setBackground(ResHelper.getResources().getDrawable(R.drawable.border_red));
                            } else {
                                emailViewForCheckoutHolder.errorTextView.setVisibility(View.GONE);
                                emailViewForCheckoutHolder.contentLayout.setBackground(ResHelper.getResources().getDrawable(R.drawable.border_grey));
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
           LogUtil.logError(TAG,e);
        }
    }
    /**
     * Binds one cart row from the item at position minus one, since position 0 is the email row.
     * It sets the address block, delivery date, image, title, add-ons, availability, price and
     * gift message, then the remove and address controls. Exceptions are only logged.
     */
    private void initCartItemViewHolder(AbsRecyclerViewBaseAdapter.MyViewHolder holder, final int position) {
        try {
            if (holder instanceof CartItemForCheckoutHolder) {
                final CartItemForCheckoutHolder cartItemForCheckoutHolder = (CartItemForCheckoutHolder) holder;
                if (super.getItemCount() == 0) {
                    cartItemForCheckoutHolder.cartItemCardView.setVisibility(View.GONE);
                } else {
                    cartItemForCheckoutHolder.cartItemCardView.setVisibility(View.VISIBLE);
                }
                // Adapter position 1 is the first item, at list index 0.
                final Item item = getItem(position - 1);

                // An address counts as present only when delivery options, shipping address and
                // its user address are all non-null. setAddressView and mandatoryFieldValidation
                // use the same three-step test. A present address also hides the row's address
                // error left over from validation.
                if ((item.getDeliveryOptions() != null) && (item.getDeliveryOptions().getShippingAddress() != null) && (item.getDeliveryOptions().getShippingAddress().getUserAddress() != null)) {
                    cartItemForCheckoutHolder.locationImageView.setVisibility(View.VISIBLE);
                    cartItemForCheckoutHolder.recipientName.setVisibility(View.VISIBLE);
                    cartItemForCheckoutHolder.addressDetailView.setVisibility(View.VISIBLE);
                    cartItemForCheckoutHolder.errorField.setVisibility(View.GONE);
                } else {
                    cartItemForCheckoutHolder.recipientName.setVisibility(View.GONE);
                    cartItemForCheckoutHolder.locationImageView.setVisibility(View.GONE);
                    cartItemForCheckoutHolder.addressDetailView.setVisibility(View.GONE);
                }
                // The server date is converted from yyyy-MM-dd to weekday, full month name and
                // two-digit day. When the date is absent, the text is not reset here.
                if (item.getDeliveryOptions() != null && item.getDeliveryOptions().getDeliveryDate() != null) {
                    cartItemForCheckoutHolder.deliveryDateTextView.setText(DateUtil.convertDateFormats(item.getDeliveryOptions().getDeliveryDate(), "yyyy-MM-dd", "EEEE, MMMM dd"));
                }
                // Builds the image address from the item's url and preset, then loads it through
                // the base adapter's loadImageURL.
                String imageURL = AppUtil.formatImageURL(item.getImageUrl(), item.getImagePreset(), true);
                loadImageURL(cartItemForCheckoutHolder.productImageView, imageURL, 500, false);
                cartItemForCheckoutHolder.productTitle.setText(item.getTitle());
                cartItemForCheckoutHolder.vasesTextView.setVisibility(View.GONE);

                // Copies the item's accessories into a new list, treating a null list as empty. It
                // also notes whether any accessory has the product type vase, compared
                // case-insensitively. The add-more-gifts listener captures both the list and the
                // flag.
                final List<Accessory> accessoryList = new ArrayList<>();
                boolean isVaseAvailableForProduct = false;

                for (Accessory accessory : item.getAccessories() != null ? item.getAccessories() : new ArrayList<Accessory>()) {
                    if(accessory.getProductType().equalsIgnoreCase("vase")) {
                        isVaseAvailableForProduct = true;
                    }
                    accessoryList.add(accessory);
                }

                // The add-ons section and its nested list appear only when the item has
                // accessories. A new ProductAddonsAdapter is built on each bind and given this
                // adapter, the cart id and the item id, so it can call back into this adapter.
                if (accessoryList.size() > 0) {
                    cartItemForCheckoutHolder.rl_product_add_ons.setVisibility(View.VISIBLE);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                    ProductAddonsAdapter productAddonsAdapter = new ProductAddonsAdapter(mContext,QuickCheckoutRecyclerAdapter.this,mViewCartResponse.getId(),item.getId(),"check_out" );
                    cartItemForCheckoutHolder.recycler_view_product_add_ons.setLayoutManager(linearLayoutManager);
                    cartItemForCheckoutHolder.recycler_view_product_add_ons.setAdapter(productAddonsAdapter);
                    productAddonsAdapter.setList(accessoryList);
                    // Copied into a final local so the anonymous listener can capture it.
                    final boolean finalIsVaseAvailableForProduct = isVaseAvailableForProduct;
                    cartItemForCheckoutHolder.tv_add_more_gifts.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // On the item whose id matches recentlyAddedCartItemId, the tap pops
                            // the back stack, which needs the context to be a GiftMainActivity.
                            // Any other item first fetches its product details, passing true for
                            // the add-ons flag and the vase flag from the loop.
                            if(recentlyAddedCartItemId.equals(item.getId())) {
                                if(((GiftMainActivity)mContext).getSupportFragmentManager() != null) {
                                    ((GiftMainActivity)mContext).getSupportFragmentManager().popBackStack();
                                }
                            }
                            else {
                                AddMoreGiftsEvent addMoreGiftsEvent = new AddMoreGiftsEvent(item.getId(),
                                        item.getProductId(),
                                        item.getDeliveryOptions().getZipCode(),
                                        item.getDeliveryOptions().getDeliveryDate(),
                                        accessoryList,
                                        true,
                                        finalIsVaseAvailableForProduct);
                                getProductDetails(addMoreGiftsEvent);
                            }
                        }
                    });
                } else {
                    cartItemForCheckoutHolder.rl_product_add_ons.setVisibility(View.GONE);
                }

                // Unavailable items show an inline notice, and setAddressView also disables their
                // address controls.
                if (unAvailableProductsList.contains(item.getId())) {
                    cartItemForCheckoutHolder.unavailableError.setVisibility(View.VISIBLE);
                } else {
                    cartItemForCheckoutHolder.unavailableError.setVisibility(View.GONE);
                }
                // The shown price prefers a positive sale price, then a positive promotional
                // price. Otherwise it is 0, which the next test treats as no discount.
                double price;
                if (item.getSalePrice() > 0.0) {
                    price = item.getSalePrice();
                } else if (item.getPromotionalPrice() > 0.0) {
                    price = item.getPromotionalPrice();
                } else {
                    price = 0;
                }
                // A discount shows only when that price is positive and differs from the listed
                // price. For a sale price of 40.0 and a listed price of 50.0, the row shows 40 as
                // the price with 50 struck through. A price equal to the listed one shows only the
                // listed price.
                if ((price > 0) && (price != item.getListedPrice())) {
                    cartItemForCheckoutHolder.priceView.setText("$" + AppUtil.roundOffToTwoDecimal(price));
                    cartItemForCheckoutHolder.tv_regular_price.setText("$" + AppUtil.roundOffToTwoDecimal(item.getListedPrice()));
                    // The strike-through is OR-ed into the existing paint flags. The other branch
                    // does not clear it; it hides the view instead.
                    cartItemForCheckoutHolder.tv_regular_price.setPaintFlags(cartItemForCheckoutHolder.tv_regular_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    cartItemForCheckoutHolder.tv_regular_price.setVisibility(View.VISIBLE);
                } else {
                    cartItemForCheckoutHolder.priceView.setText("$" + AppUtil.roundOffToTwoDecimal(item.getListedPrice()));
                    cartItemForCheckoutHolder.tv_regular_price.setVisibility(View.GONE);
                }
                // A gift message shows when it is present, non-empty and does not contain "no
                // message" in any case. Showing it also hides the gift-message error that
                // validation may have raised.
                if (item.getGiftMessage() != null && !item.getGiftMessage().getMessage().isEmpty() && !item.getGiftMessage().getMessage().toLowerCase().contains("no message")) {
                    cartItemForCheckoutHolder.giftMessageTextView.setVisibility(View.VISIBLE);
                    cartItemForCheckoutHolder.giftMessageImageView.setVisibility(View.VISIBLE);
                    cartItemForCheckoutHolder.giftMessageTextView.setText(item.getGiftMessage().getMessage());
                    cartItemForCheckoutHolder.tv_gift_message_error.setVisibility(View.GONE);
                } else {
                    cartItemForCheckoutHolder.giftMessageTextView.setVisibility(View.GONE);
                    cartItemForCheckoutHolder.giftMessageImageView.setVisibility(View.GONE);
                }
                // Removal goes straight to the server, with no confirmation step.
                cartItemForCheckoutHolder.removeCartView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRemoveItemClick(item);
                    }
                });
                // Passes the adapter position through, and the address handlers turn it back into
                // an item index.
                setAddressView(cartItemForCheckoutHolder, item, position);
            }
        }catch(Exception e){
            LogUtil.logError(TAG, e);
        }
    }

    /**
     * Switches between the add-address button and the edit icon using the same three-step address
     * test. It fills the recipient line as first name, a space, then last name, and wires both
     * controls unless the item is unavailable. Exceptions are only logged.
     */
    private void setAddressView(final CartItemForCheckoutHolder cartItemForCheckoutHolder, final Item item, final int position) {
        try {
            if ((item.getDeliveryOptions() != null) && (item.getDeliveryOptions().getShippingAddress() != null) && (item.getDeliveryOptions().getShippingAddress().getUserAddress() != null)) {
                cartItemForCheckoutHolder.addAddressButton.setVisibility(View.GONE);
                cartItemForCheckoutHolder.editAddress.setVisibility(View.VISIBLE);
                cartItemForCheckoutHolder.recipientName.setText(item.getDeliveryOptions().getShippingAddress().getFirstName() + " " + item.getDeliveryOptions().getShippingAddress().getLastName());
                cartItemForCheckoutHolder.addressDetailView.setText(item.getDeliveryOptions().getShippingAddress().getUserAddress().getUserAddressFormat());
            } else {
                cartItemForCheckoutHolder.addAddressButton.setVisibility(View.VISIBLE);
                cartItemForCheckoutHolder.editAddress.setVisibility(View.GONE);
            }
            // Unavailable items get a light grey tint and non-clickable controls. This bind
            // attaches no new listeners for them.
            if (unAvailableProductsList.contains(item.getId())) {
                cartItemForCheckoutHolder.addAddressButton.setBackgroundTintList(ColorStateList.valueOf(ResHelper.getColor(R.color.light_gray)));
                cartItemForCheckoutHolder.addAddressButton.setClickable(false);
                cartItemForCheckoutHolder.editAddress.setClickable(false);
            } else {
                cartItemForCheckoutHolder.addAddressButton.setBackgroundTintList(ColorStateList.valueOf(ResHelper.getColor(R.color.primaryTintColor)));
                cartItemForCheckoutHolder.addAddressButton.setClickable(true);
                cartItemForCheckoutHolder.editAddress.setClickable(true);
                cartItemForCheckoutHolder.addAddressButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the soft keyboard, which may still be up from the email or promo
                        // field, before another screen opens.
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        // Signed-in users first load their saved shipping addresses, and guests go
                        // directly to the add-address screen via mBus. position - 1 turns the
                        // adapter position into the cart item index, so position 1 becomes index
                        // 0.
                        if (Session.isLoggedIn()) {
                            getAddressBookList(position);
                        } else {
                            mBus.post(new InvokeAddAddressFragment(position - 1, mViewCartResponse, "check_out", null));
                        }

                    }
                });
                cartItemForCheckoutHolder.editAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Editing always opens the add-address screen, even for signed-in users,
                        // with null address book data.
                        mBus.post(new InvokeAddAddressFragment(position - 1, mViewCartResponse, "check_out", null));
                    }
                });
            }
        }catch(Exception e){
            LogUtil.logError(TAG,e);
        }
    }

    /**
     * Shows the promo card and wires the apply button and the error-clearing watcher. It then
     * stores this row's views in the adapter fields that applyPromoCode uses, and shows any coupon
     * already on the cart. Exceptions are only logged.
     */
    private void initPromoViewHolder(AbsRecyclerViewBaseAdapter.MyViewHolder holder) {
        try {
            if (holder instanceof PromoViewForCheckoutHolder) {
                final PromoViewForCheckoutHolder promoViewForCheckoutHolder = (PromoViewForCheckoutHolder) holder;
                if (super.getItemCount() == 0) {
                    promoViewForCheckoutHolder.promoCardViewLayout.setVisibility(View.GONE);
                } else {
                    // For one particular app name, the promo card stays hidden even when the cart
                    // has items.
                    if(SincerelyApplication.getInstance().getAppName().equals("FTD")) {
                        promoViewForCheckoutHolder.promoCardViewLayout.setVisibility(View.GONE);
                    }else {
                        promoViewForCheckoutHolder.promoCardViewLayout.setVisibility(View.VISIBLE);
                    }
                }
                promoViewForCheckoutHolder.applyPromoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The code is trimmed first. An empty result is rejected locally with the
                        // invalid-promo message, and no request is sent.
                        String promoCode = promoViewForCheckoutHolder.promoEditTextView.getText().toString().trim();
                        if (promoCode.length() > 0) {
                            applyPromoCode(promoCode);
                        } else {
                            promoErrorTextView.setVisibility(View.VISIBLE);
                            promoErrorTextView.setText(ResHelper.getStringByResId(R.string.invalid_promo));
                        }
                    }
                });
                // As with the email row, the previous watcher is removed before a new one is
                // added, so rebinding does not stack listeners.
                if (promoViewForCheckoutHolder.promoWatcher != null) {
                    promoViewForCheckoutHolder.promoEditTextView.removeTextChangedListener(promoViewForCheckoutHolder.promoWatcher);
                }
                promoViewForCheckoutHolder.promoEditTextView.addTextChangedListener(promoViewForCheckoutHolder.promoWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Typing anything hides a visible error. Clearing the field leaves the
                        // error as it is.
                        if (s.toString().length() > 0) {
                            promoErrorTextView.setVisibility(View.GONE);
                        }
                    }
                });
                // These fields must be set before applyPromoCode runs. Clicks arrive after this
                // bind has finished, so they are set by then.
                promoEditView = promoViewForCheckoutHolder.promoEditTextView;
                promoErrorTextView = promoViewForCheckoutHolder.promoErrorTextView;
                promoSuccessText = promoViewForCheckoutHolder.promoSuccessTextView;
                promoSuccessView = promoViewForCheckoutHolder.promoSuccessDottedView;
                // A coupon already on the cart shows the success banner with the code in bold.
                // When no coupon is present, the banner keeps whatever state it had.
                if (mViewCartResponse.getPromotionDetails() != null && mViewCartResponse.getPromotionDetails().getCouponCode() != null) {
                    promoSuccessView.setVisibility(View.VISIBLE);
                    String content = "<b>" + mViewCartResponse.getPromotionDetails().getCouponCode() + "</b> " + ResHelper.getStringByResId(R.string.promo_applied);
                    promoSuccessText.setText(Html.fromHtml(content));
                }
            }
        }catch (Exception e){
            LogUtil.logError(TAG,e);
        }
    }
    /**
     * Shows the payment card for a non-empty cart and fills its nested list with a new
     * PaymentListAdapter on each bind. That adapter receives the current cart and this adapter.
     * Exceptions are only logged.
     */
    private void initPaymentTypeViewHolder(AbsRecyclerViewBaseAdapter.MyViewHolder holder) {
        try {
            if (holder instanceof PaymentViewForCheckoutHolder) {
                PaymentViewForCheckoutHolder paymentViewForCheckoutHolder = (PaymentViewForCheckoutHolder) holder;
                if (super.getItemCount() == 0) {
                    paymentViewForCheckoutHolder.paymentTypeCardView.setVisibility(View.GONE);
                } else {
                    paymentViewForCheckoutHolder.paymentTypeCardView.setVisibility(View.VISIBLE);
                }
                // A credit card on the first payment hides the payment error. Only the first entry
                // of the payment list is read, here and also in validation and submission.
                if (mViewCartResponse.getPayment() != null && !mViewCartResponse.getPayment().isEmpty() && mViewCartResponse.getPayment().get(0).getCreditCard() != null) {
                    paymentViewForCheckoutHolder.errorField.setVisibility(View.GONE);
                }
                // setHasFixedSize tells the nested list that its own size does not change with its
                // contents, so it can skip some layout passes.
                paymentViewForCheckoutHolder.paymentTypesRecyclerView.setHasFixedSize(true);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                PaymentListAdapter paymentListAdapter = new PaymentListAdapter(mContext, mViewCartResponse, QuickCheckoutRecyclerAdapter.this);
                paymentViewForCheckoutHolder.paymentTypesRecyclerView.setLayoutManager(layoutManager);
                paymentListAdapter.setList(paymentTypes);
                paymentViewForCheckoutHolder.paymentTypesRecyclerView.setAdapter(paymentListAdapter);
            }
        }catch (Exception e){
            LogUtil.logError(TAG,e);
        }
    }
    /**
     * Fills subtotal, delivery fee, tax and total from the current cart and shows savings only
     * above zero. It then builds the terms text and wires the place-order and continue-shopping
     * actions. Exceptions are only logged.
     */
    private void initOrderSummaryViewHolder(AbsRecyclerViewBaseAdapter.MyViewHolder holder) {
        try {
            if (holder instanceof OrderSummaryViewForCheckoutHolder) {
                final OrderSummaryViewForCheckoutHolder orderSummaryViewForCheckoutHolder = (OrderSummaryViewForCheckoutHolder) holder;
                // Continue shopping posts BaseMainActivity.NeedToLaunchMainFragment on mBus.
                orderSummaryViewForCheckoutHolder.continueShopViewInCheckout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBus.post(new BaseMainActivity.NeedToLaunchMainFragment());
                    }
                });
                if (super.getItemCount() == 0) {
                    orderSummaryViewForCheckoutHolder.orderSummaryLinearLayout.setVisibility(View.GONE);
                } else {
                    orderSummaryViewForCheckoutHolder.orderSummaryLinearLayout.setVisibility(View.VISIBLE);
                }
                String subTotalAmount = "$" + AppUtil.roundOffToTwoDecimal(mViewCartResponse.getSubTotalAmount());
                // The delivery fee shown is the cart's taxable freight total.
                String deliveryFees = "$" + AppUtil.roundOffToTwoDecimal(mViewCartResponse.getTaxableFreightTotal());
                String taxAmount = "$" + AppUtil.roundOffToTwoDecimal(mViewCartResponse.getTaxAmount());
                String totalAmount = "$" + AppUtil.roundOffToTwoDecimal(mViewCartResponse.getTotalAmount());
                orderSummaryViewForCheckoutHolder.subTotal.setText(subTotalAmount);
                orderSummaryViewForCheckoutHolder.deliveryView.setText(deliveryFees);
                orderSummaryViewForCheckoutHolder.taxView.setText(taxAmount);
                orderSummaryViewForCheckoutHolder.totalView.setText(totalAmount);
                // A discount of zero or less hides both the savings label and its amount.
                if (mViewCartResponse.getTotalDiscountAmount() > 0) {
                    orderSummaryViewForCheckoutHolder.savingsNameHolderView.setVisibility(View.VISIBLE);
                    orderSummaryViewForCheckoutHolder.savings.setVisibility(View.VISIBLE);
                    String totalDiscountAmount = "$" + AppUtil.roundOffToTwoDecimal(mViewCartResponse.getTotalDiscountAmount());
                    orderSummaryViewForCheckoutHolder.savings.setText(totalDiscountAmount);
                } else {
                    orderSummaryViewForCheckoutHolder.savingsNameHolderView.setVisibility(View.GONE);
                    orderSummaryViewForCheckoutHolder.savings.setVisibility(View.GONE);
                }
                setTermsAndConditionView(orderSummaryViewForCheckoutHolder);
                // LinkMovementMethod is what lets the ClickableSpans in the terms text receive
                // taps; without it the links would render but not respond.
                orderSummaryViewForCheckoutHolder.TextView_agree_to_terms.setMovementMethod(LinkMovementMethod.getInstance());
                orderSummaryViewForCheckoutHolder.placeOrderTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Validation and submission run only from this tap. Each tap starts a
                        // fresh validation pass.
                        onPlaceOrderClicked();
                    }
                });
            }
        }catch (Exception e){
            LogUtil.logError(TAG,e);
        }
    }
    /**
     * Builds the agreement sentence from four pieces. Two of them carry a ClickableSpan and a
     * link-colour span over their whole length. Each link opens its URL string resource with an
     * ACTION_VIEW intent started from the activity.
     */
    private void setTermsAndConditionView(OrderSummaryViewForCheckoutHolder orderSummaryViewForCheckoutHolder) {
         SpannableString spannableString = new SpannableString("By Clicking 'Place Order', you agree to the");
         SpannableString termOfUse = new SpannableString(" Term of Use");
         ClickableSpan termsOfUseClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(ResHelper.getStringByResId(R.string.terms_and_cond_url)));
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };
         // SPAN_EXCLUSIVE_EXCLUSIVE keeps each span to its own piece, and the spans keep their
         // ranges when appended into the SpannableStringBuilder below.
         termOfUse.setSpan(termsOfUseClickableSpan, 0, termOfUse.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         termOfUse.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.linkColor)), 0, termOfUse.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         SpannableString and = new SpannableString(" and");
         SpannableString privacyPolicy = new SpannableString(" Privacy Policy.");
         ClickableSpan privacyPolicyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(ResHelper.getStringByResId(R.string.privacy_policy_url)));
                mContext.startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };
        privacyPolicy.setSpan(privacyPolicyClickableSpan, 0, privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyPolicy.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.linkColor)), 0, privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The append order gives the sentence its reading order: plain lead-in, terms link, the
        // word and, then the privacy link.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(spannableString);
        builder.append(termOfUse);
        builder.append(and);
        builder.append(privacyPolicy);
        orderSummaryViewForCheckoutHolder.TextView_agree_to_terms.setText(builder);
        orderSummaryViewForCheckoutHolder.TextView_agree_to_terms.setMovementMethod(LinkMovementMethod.getInstance());
    }
    /**
     * Runs only after mandatoryFieldValidation passes. If the stored email equals the cart's
     * email, the order is submitted via SubmitOrderClickedEvent. Otherwise the payment is sent
     * again with the new email, rebuilt from the first payment's card and billing address, through
     * SavedCardListAdapter.OnInvokePaymentApiEvent. A null cart or null stored email does nothing.
     */
    private void onPlaceOrderClicked() {
        if(mandatoryFieldValidation()){
            String email = SharedPrefs.getStringPref("user_email_id");
            if (mViewCartResponse != null && email != null) {
                if (email.equals(mViewCartResponse.getEmail())) {
                    mBus.post(new SubmitOrderClickedEvent());
                } else {
                    // Validation has already required a credit card on the first payment, so this
                    // chain reads it without null checks.
                    Payment payment = mViewCartResponse.getPayment().get(0);
                    CreditCard creditCard = payment.getCreditCard();
                    BillTo billTo = creditCard.getBillTo();
                    String firstName = billTo.getFirstName();
                    String lastName = billTo.getLastName();
                    String address1 = billTo.getAddress1();
                    String address2 = billTo.getAddress2();
                    String city = billTo.getCity();
                    String state = billTo.getState();
                    String country = billTo.getCountry();
                    String zipCode = billTo.getZipCode();
                    String phoneNumber = billTo.getPhoneNumber();
                    // Request-side BillTo, written fully qualified because the response BillTo is
                    // imported. It takes the billing fields from the card plus the newly entered
                    // email.
                    com.pelvobex.lib.model.requestmodel.creditcardrequestmodel.BillTo billToReq = new com.pelvobex.lib.model.requestmodel.creditcardrequestmodel.BillTo(phoneNumber, firstName, lastName, address1, address2, city, state, zipCode, country, email, "",true, true, true, false);

                    String orderId = mViewCartResponse.getOrderNumber();
                    String cardType = creditCard.getCardType();
                    // The month is zero-padded to two digits, so 3 becomes 03. The year is sent in
                    // its plain decimal form.
                    String expMonth = String.format("%02d", creditCard.getExpirationMonth());
                    String expYear = String.valueOf(creditCard.getExpirationYear());
                    String cardNum = creditCard.getCardNumber();
                    String tokenId = creditCard.getTokenId();

                    CreditToken creditToken = new CreditToken(cardType, expMonth, expYear, cardNum, orderId, tokenId);
                    CreditCardRequestBody cardRequestBody = new CreditCardRequestBody(billToReq, null, creditToken);
                    mBus.post(new SavedCardListAdapter.OnInvokePaymentApiEvent(cardRequestBody, false, true));
                }
            }
        }
    }
    /**
     * Posted by onPlaceOrderClicked when the stored email equals the cart's email. It carries no
     * data.
     */
    public static final class SubmitOrderClickedEvent {
        public SubmitOrderClickedEvent() {
        }
    }
    /**
     * Reads the user_email_id preference that the email watcher writes, not the text field, so it
     * works when the email row is scrolled away or hidden. A null value, or one rejected by
     * AppUtil.isEmailValid, gives false.
     */
    private boolean isEnteredEmailValid(){
        boolean isValid = false;
        String email = SharedPrefs.getStringPref("user_email_id");
        if(email != null && AppUtil.isEmailValid(email)){
            isValid = true;
        }
        return isValid;
    }

    /**
     * Checks in order: the email, then each cart item (availability, address, greeting-card
     * message), then the payment. Email and item failures return at once, so only the first
     * problem is reported. Returns true only when the email is valid, at least one item passed the
     * address checks, and the first payment has a credit card, so an empty cart never validates.
     */
    private boolean mandatoryFieldValidation() {
        boolean isValid = false;
        isErrorMsgAdded = false; // initially no error message will show
        boolean isEmailValid = isEnteredEmailValid();
        // Check that the email field holds a valid address
        if(!isEmailValid && !isErrorMsgAdded){
            showEmailError(); // scroll to email view and show error message
            return false; // if email is not valid then return control
        }
        // isAddonsAvailable turns true once any item passes the address checks, so with zero items
        // it stays false and validation fails. isGreetingCreditCard turns false when there is no
        // payment or the first one has no card.
        boolean isAddonsAvailable = false;
        boolean isGreetingCreditCard = true;
        // Scroll down the view to an empty box (Items in cart)
        int itemCount = super.getItemCount();
        // The same i indexes both the adapter list (getItem) and the cart response's item list, so
        // the two must hold the same items in the same order.
        for(int i =0 ;i<itemCount;i++){
            // An unavailable item blocks checkout with a dialog instead of a scroll to its row,
            // and isErrorMsgAdded stays false.
            for (String unAvailableProductId : unAvailableProductsList) {
                if (getItem(i).getId().equals(unAvailableProductId)) {
                    DialogFactory.showDialog(mContext, "", ResHelper.getStringByResId(R.string.cart_items_not_available));
                    return false;
                }
            }
            // Scroll down the view to an empty box (Address)
            if ((mViewCartResponse.getItems().get(i).getDeliveryOptions() == null) || (mViewCartResponse.getItems().get(i).getDeliveryOptions().getShippingAddress() == null) || (mViewCartResponse.getItems().get(i).getDeliveryOptions().getShippingAddress().getUserAddress() == null)) {
                // i is the item index here; showAddressError adds one to reach the adapter row.
                if (!isErrorMsgAdded) {
                    showAddressError(i, false);
                }
                return false;
            } else if (mViewCartResponse.getItems().get(i).getDeliveryOptions().getShippingAddress().getUserAddress().getUserAddressFormat().isEmpty()) {
                if (!isErrorMsgAdded) {
                    showAddressError(i, false);
                }
                return false;
            } else {
                isAddonsAvailable = true;
                if ((mViewCartResponse.getItems().get(i).getAccessories() != null) && (mViewCartResponse.getItems().get(i).getAccessories().size() > 0)) {
                    for (Accessory accessory : mViewCartResponse.getItems().get(i).getAccessories()) {
                        // Matched case-insensitively. A greeting card whose item has no gift
                        // message, or one that contains "no message" in any case, flags the
                        // gift-message error on that row instead of the address error.
                        if (accessory.getProductType().equalsIgnoreCase("greetingCard")) {
                            if (mViewCartResponse.getItems().get(i).getGiftMessage() == null || mViewCartResponse.getItems().get(i).getGiftMessage().getMessage().toLowerCase().contains("no message")) {
                                if (!isErrorMsgAdded) {
                                    showAddressError(i, true);
                                }
                                return false;
                            }
                        } else {
                            isAddonsAvailable = true;
                        }
                    }
                }
            }
        }
        // Scroll down the view to an empty box (Payment info)
        if(mViewCartResponse.getPayment().size() > 0) {
            // A payment failure does not return early, unlike the checks above. It falls through
            // to the final test, which then yields false.
            if (mViewCartResponse.getPayment().get(0).getCreditCard() == null) {
                isGreetingCreditCard = false;
                if (!isErrorMsgAdded) {
                    showPaymentError();
                }
            }
        } else {
            isGreetingCreditCard = false;
            if (!isErrorMsgAdded) {
                showPaymentError();
            }
        }
        if(isEmailValid && isAddonsAvailable && isGreetingCreditCard){
            isValid = true;
        }
        return isValid;
    }

    // Scroll the view to the email box and show its error
    private void showEmailError() {
        isErrorMsgAdded = true;
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Looking the holder up in a later message gives the scroll a chance to lay out
                // row 0. A null holder means the row is not laid out yet.
                EmailViewForCheckoutHolder emailViewForCheckoutHolder = (EmailViewForCheckoutHolder) recyclerView.findViewHolderForAdapterPosition(0);
                if (emailViewForCheckoutHolder == null) {
                    return retryAfterLayout(msg);
                }
                String guestMailId = emailViewForCheckoutHolder.guestEmailEditText.getText().toString();
                if (guestMailId.trim().isEmpty()) {
                    emailViewForCheckoutHolder.errorTextView.setText(ResHelper.getStringByResId(R.string.email_error));
                    emailViewForCheckoutHolder.errorTextView.setVisibility(View.VISIBLE);
                    emailViewForCheckoutHolder.contentLayout.setBackground(ResHelper.getResources().getDrawable(R.drawable.border_red));
                } else if (guestMailId.length() > 0 && !AppUtil.isEmailValid(guestMailId)) {
                    emailViewForCheckoutHolder.errorTextView.setText(ResHelper.getStringByResId(R.string.invalid_email));
                    emailViewForCheckoutHolder.errorTextView.setVisibility(View.VISIBLE);
                    emailViewForCheckoutHolder.contentLayout.setBackground(ResHelper.getResources().getDrawable(R.drawable.border_red));
                } else {
                    emailViewForCheckoutHolder.errorTextView.setVisibility(View.GONE);
                    emailViewForCheckoutHolder.contentLayout.setBackground(ResHelper.getResources().getDrawable(R.drawable.border_grey));
                }
                return true;
            }
        });
        // Scrolls first, then sends the message, so the lookup is queued behind the scroll request
        // on the same looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(0);
                handler.sendEmptyMessage(1);
            }
        });
    }

    // Scroll down the view to an empty box (Address)
    private void showAddressError(final int position, final boolean isGiftMessageRequired) {
        // Scrolls to the cart row for item index position, which is adapter position position + 1
        // (index 0 is row 1). It then shows either the gift-message error or the address error on
        // that row.
        isErrorMsgAdded = true;
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The cast assumes position + 1 still holds a cart row, which is true while the
                // adapter list is unchanged since validation.
                CartItemForCheckoutHolder cartItemForCheckoutHolder = (CartItemForCheckoutHolder) recyclerView.findViewHolderForAdapterPosition(position + 1);
                if (cartItemForCheckoutHolder == null) {
                    return retryAfterLayout(msg);
                }
                if(isGiftMessageRequired){
                    cartItemForCheckoutHolder.tv_gift_message_error.setVisibility(View.VISIBLE);
                }
                else{
                    cartItemForCheckoutHolder.errorField.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(position + 1);
                handler.sendEmptyMessage(1);
            }
        });
    }

    // Scroll down the view to an empty box (Payment Info)
    private void showPaymentError(){
        isErrorMsgAdded = true;
        // The payment row sits two places after the item count. With 3 items it is adapter
        // position 5: rows 1 to 3 are items and row 4 is promo.
        final int position = super.getItemCount();
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                PaymentViewForCheckoutHolder paymentViewForCheckoutHolder = (PaymentViewForCheckoutHolder) recyclerView.findViewHolderForAdapterPosition(position+2);
                if (paymentViewForCheckoutHolder == null) {
                    return retryAfterLayout(msg);
                }
                paymentViewForCheckoutHolder.errorField.setVisibility(View.VISIBLE);
                return true;
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(position+2);
                handler.sendEmptyMessage(1);
            }
        });
    }

    // Queues the message again while a layout is still pending, so the holder is read after it.
    private boolean retryAfterLayout(Message msg) {
        // When no layout is pending, or the list has no window, nothing is re-sent and the error
        // is skipped. Returning true tells Handler the message was handled either way.
        if (recyclerView.isLayoutRequested() && recyclerView.getWindowToken() != null) {
            msg.getTarget().sendEmptyMessage(msg.what);
        }
        return true;
    }

    /**
     * Removes the item through ApiClient.removeItem, using the cart id from the current response
     * and the bearer-prefixed cart token, behind a non-cancelable progress dialog. On success it
     * drops the item id from the unavailable list, reloads the cart with the removal event
     * enabled, and posts SelectAddonsFragment.RemovedItemFromCartEvent. A false success flag or an
     * error shows a toast naming the item id.
     */
    private void onRemoveItemClick(final Item item) {
        final String itemId=item.getId();
        String cartId = mViewCartResponse.getId();
        String cartToken = SharedPrefs.getCartTokenWithPrefixBearer();
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(ResHelper.getStringByResId(R.string.removing_item));
        progressDialog.setCancelable(false);
        progressDialog.show();
        Observer<AbandonCartResponse> observer = new Observer<AbandonCartResponse>() {

            @Override
            public void onCompleted() {
                // Each terminal path dismisses the dialog. Dismissing a dialog that is no longer
                // showing has no effect, so onNext and onCompleted can both call it.
                progressDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
                String errMsg = String.format(ResHelper.getStringByResId(R.string.removing_item_fail), item.getId());
                ToastUtil.showLongAtTop(mContext, errMsg);
                // Besides the toast, the failure goes to ExceptionHelper.showCorrectErrorDialog
                // with a label for this action.
                ExceptionHelper.showCorrectErrorDialog(mContext,TAG,"Remove Item",e);
            }

            @Override
            public void onNext(AbandonCartResponse abandonCartResponse) {
                progressDialog.dismiss();
                if(abandonCartResponse.isSuccess()) {
                    // Removes through the iterator rather than the list to avoid
                    // ConcurrentModificationException. Every matching entry goes, with a redraw
                    // after each one.
                    Iterator<String> it = unAvailableProductsList.iterator();
                    while (it.hasNext()) {
                        if (it.next().equals(itemId)) {
                            it.remove();
                            notifyDataSetChanged();
                        }
                    }
                    String msg = String.format(ResHelper.getStringByResId(R.string.removing_item_success), item.getId());
                    ToastUtil.showLongAtTop(mContext, msg);
                    // The removed row disappears only when the new cart arrives, because
                    // viewCartApi replaces the adapter list.
                    viewCartApi(cartId,cartToken,true);
                    mBus.post(new SelectAddonsFragment.RemovedItemFromCartEvent(itemId));
                }else{
                    String errMsg = String.format(ResHelper.getStringByResId(R.string.removing_item_fail), item.getId());
                    ToastUtil.showLongAtTop(mContext, errMsg);
                }
            }
        };
        Subscription subscription = ApiClient.removeItem(cartId,itemId,cartToken).subscribe(observer);
        mSubscriptions.add(subscription);
    }
    /**
     * Posted after a cart reload that followed a successful removal. It carries no data.
     */
    public static final class RemoveCartItemEvent {
    }
    /**
     * Fetches the cart behind a progress dialog. On reply it replaces mViewCartResponse and the
     * adapter list together and redraws every row, whether or not the cart is now empty.
     * Afterwards it posts GiftMainActivity.GetViewItemCountEvent, plus RemoveCartItemEvent when
     * isItemRemoved is true.
     */
    private void viewCartApi(String cartId, String cartToken, final boolean isItemRemoved){
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(ResHelper.getStringByResId(R.string.getting_cart_details));
        progressDialog.setCancelable(false);
        progressDialog.show();
        Observer<ViewCartResponse> observer = new Observer<ViewCartResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
                // On failure the old cart and rows stay as they were.
                ExceptionHelper.showCorrectErrorDialog(mContext,TAG,"View Cart",e);
            }

            @Override
            public void onNext(ViewCartResponse viewCartResponse) {
                progressDialog.dismiss();
                // An empty reply still replaces the list, which leaves only the four fixed rows
                // and makes onBindViewHolder post EmptyCartViewTriggerEvent.
                if(viewCartResponse.getItemCount() > 0){
                    mViewCartResponse = viewCartResponse;
                    setList(viewCartResponse.getItems());
                    notifyDataSetChanged();
                }else{
                    mViewCartResponse = viewCartResponse;
                    setList(viewCartResponse.getItems());
                    notifyDataSetChanged();
                }
                mBus.post(new GiftMainActivity.GetViewItemCountEvent());
                if(isItemRemoved){
                    mBus.post(new RemoveCartItemEvent());
                }
            }
        };
        Subscription subscription = ApiClient.viewCartDetails(cartId,cartToken).subscribe(observer);
        mSubscriptions.add(subscription);
    }
    /**
     * Applies the code to the cart whose id and token are stored in SharedPrefs, not to
     * mViewCartResponse's id. Success clears the field, hides the error, shows the code in bold in
     * the success banner, and reloads the cart to get new totals. A false success flag or an error
     * shows the invalid-or-expired message.
     */
    private void applyPromoCode(final String promoCode) {
        final String cartId = SharedPrefs.getCartId();
        final String cartToken = SharedPrefs.getCartTokenWithPrefixBearer();
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(ResHelper.getStringByResId(R.string.applying_promo_code));
        progressDialog.setCancelable(false);
        progressDialog.show();
        Observer<PromoCodeResponse> observer = new Observer<PromoCodeResponse>() {

            @Override
            public void onCompleted() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
                ExceptionHelper.showCorrectErrorDialog(mContext,TAG,"Apply Promo Code",e);
                promoErrorTextView.setVisibility(View.VISIBLE);
                promoErrorTextView.setText(ResHelper.getStringByResId(R.string.invalid_or_expired_promo));
            }

            @Override
            public void onNext(PromoCodeResponse promoCodeResponse) {
                // Here only onCompleted closes the dialog, and it follows onNext when the call
                // completes.
                if(promoCodeResponse.isSuccess()) {
                    promoEditView.setText("");
                    promoErrorTextView.setVisibility(View.GONE);
                    promoSuccessView.setVisibility(View.VISIBLE);
                    String content = "<b>" + promoCode + "</b> " + ResHelper.getStringByResId(R.string.promo_applied);
                    promoSuccessText.setText(Html.fromHtml(content));
                    viewCartApi(cartId,cartToken,false);
                }else{
                    promoErrorTextView.setVisibility(View.VISIBLE);
                    promoErrorTextView.setText(ResHelper.getStringByResId(R.string.invalid_or_expired_promo));
                }
            }
        };
        Subscription subscription = ApiClient.applyPromoCode(cartId,cartToken,promoCode).subscribe(observer);
        mSubscriptions.add(subscription);
    }
    // get address from my address book
    private void getAddressBookList(final int position) {
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(ResHelper.getStringByResId(R.string.checking_saved_addresses));
        progressDialog.setCancelable(false);
        progressDialog.show();
        Observer<List<AddressBookData>> observer = new Observer<List<AddressBookData>>() {

            @Override
            public void onCompleted() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
                try {
                    // Only an HTTP 404 that has a body is read as JSON. Every other failure goes
                    // to the standard error dialog.
                    if (((e instanceof RetrofitError) && (((RetrofitError) e).getResponse() != null) && (((RetrofitError) e).getResponse().getStatus() == 404))
                            && (((RetrofitError) e).getKind().equals(RetrofitError.Kind.HTTP))
                            && (((RetrofitError) e).getResponse().getBody() != null)) {
                        String errJson = new String(((TypedByteArray) ((RetrofitError) e).getResponse().getBody()).getBytes());
                        JSONObject jsonObject = new JSONObject(errJson);
                        if (jsonObject.has("errorMap")) {
                            // getString throws when the key is absent. That lands in the outer
                            // catch, which only logs it and skips the analytics call below.
                            String errMsg = jsonObject.getJSONObject("errorMap").getString("PRFL.ADDRESS_NOT_FOUND");
                            if (errMsg.contains("No addresses are mapped to customer with customerId")) {
                                // no address found for this user
                                mBus.post(new InvokeAddAddressFragment(position - 1, mViewCartResponse, "check_out", null));
                            }
                        }
                        // Reports the error body and request URL to the analytics helper for each
                        // 404 that gets this far.
                        TealiumHelper.handleErrorEventsForTealium(errJson, new String(((RetrofitError)e).getResponse().getUrl().getBytes()));
                    } else {
                        ExceptionHelper.showCorrectErrorDialog(mContext,TAG,"Get Address Book List",e);
                    }
                } catch (Exception e1) {
                   LogUtil.logError(TAG,e1);
                }
            }

            @Override
            public void onNext(List<AddressBookData> addressBookDataList) {
                if (addressBookDataList != null && addressBookDataList.size() > 0) {
                    mBus.post(new InvokeAddressBookListFragment(addressBookDataList, position - 1, mViewCartResponse, "check_out"));
                } else {
                    mBus.post(new InvokeAddAddressFragment(position - 1, mViewCartResponse, "check_out", null));
                }
            }
        };
        // Needs a signed-in user, because the customer id comes from Session.getUser(). Only the
        // Shipping address type is requested.
        Subscription subscription = ApiClient.getAddressBookListApi(Session.getUser().getCustomerId(), "Shipping").subscribe(observer);
        mSubscriptions.add(subscription);
    }
    /**
     * Fetches the item's product for its zip code, with the delivery date used for both date
     * arguments. It then marks the first document with the add-ons and vase flags from the event.
     * Finally it posts GiftProductDetailFragment.SelectAddonsClickedEvent with the item id and the
     * item's accessory list.
     */
    private void getProductDetails(final AddMoreGiftsEvent addMoreGiftsEvent) {
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(ResHelper.getStringByResId(R.string.getting_details));
        progressDialog.setCancelable(false);
        progressDialog.show();
        Observer<ProductDetailResponse> observer = new Observer<ProductDetailResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
                ExceptionHelper.showCorrectErrorDialog(mContext,TAG,"Get Product Details",e);
            }

            @Override
            public void onNext(ProductDetailResponse productDetailResponse) {
                progressDialog.dismiss();
                // Only the first document is used. A null one ends the flow with nothing posted.
                Document document = productDetailResponse.getDocuments().get(0);
                if (document != null) {
                    document.setAddonsAvailable(addMoreGiftsEvent.isAddonsAvailable());
                    document.setVaseSelectedInPDP(addMoreGiftsEvent.isVaseSelectedForProduct());
                    mBus.post(new GiftProductDetailFragment.SelectAddonsClickedEvent(document, addMoreGiftsEvent.getItemId(), addMoreGiftsEvent.getAccessoryList(), "check_out"));
                }
            }
        };
        Subscription subscription = ApiClient.getProductDetail(addMoreGiftsEvent.getProductId(), addMoreGiftsEvent.getDeliveryDate(), addMoreGiftsEvent.getDeliveryDate(), "pricing,availability,product", "", addMoreGiftsEvent.getZipCode()).subscribe(observer);
        mSubscriptions.add(subscription);
    }
    /**
     * Immutable bundle of what the add-more-gifts tap collected. In this file it is handed
     * directly to getProductDetails, not posted on mBus.
     */
    static final class AddMoreGiftsEvent{
        private final String itemId;
        private final String productId;
        private final String zipCode;
        private final String deliveryDate;
        private final List<Accessory> accessoryList;
        private final boolean isAddonsAvailable;
        private final boolean isVaseSelectedForProduct;
        AddMoreGiftsEvent(String itemId,
                          String productId,
                          String zipCode,
                          String deliveryDate,
                          List<Accessory> accessoryList,
                          boolean isAddonsAvailable,
                          boolean isVaseSelectedForProduct)
        {
            this.itemId = itemId;
            this.productId = productId;
            this.zipCode = zipCode;
            this.deliveryDate = deliveryDate;
            this.accessoryList = accessoryList;
            this.isAddonsAvailable = isAddonsAvailable;
            this.isVaseSelectedForProduct = isVaseSelectedForProduct;
        }
        String getItemId()
        {
            return itemId;
        }
        String getProductId()
        {
            return productId;
        }
        String getZipCode()
        {
            return zipCode;
        }
        String getDeliveryDate()
        {
            return deliveryDate;
        }
        List<Accessory> getAccessoryList()
        {
            return accessoryList;
        }
        boolean isVaseSelectedForProduct() {
            return isVaseSelectedForProduct;
        }
         boolean isAddonsAvailable() {
            return isAddonsAvailable;
        }

    }
    /**
     * Posted on mBus to open the add-address screen. cartItemIndex is the adapter position minus
     * one, and whichScreen is check_out from this adapter. Every post here passes null
     * addressBookData.
     */
    public static final class InvokeAddAddressFragment {
        private final int cartItemIndex;
        private final ViewCartResponse viewCartResponse;
        private final String whichScreen;
        private final AddressBookData addressBookData;
        public InvokeAddAddressFragment(int cartItemIndex, ViewCartResponse viewCartResponse, String whichScreen, AddressBookData addressBookData){
            this.cartItemIndex = cartItemIndex;
            this.viewCartResponse = viewCartResponse;
            this.whichScreen = whichScreen;
            this.addressBookData = addressBookData;
        }
        public AddressBookData getAddressBookData() {
            return addressBookData;
        }
        public String getWhichScreen() {
            return whichScreen;
        }

        public int getCartItemIndex() {
            return cartItemIndex;
        }

        public ViewCartResponse getViewCartResponse() {
            return viewCartResponse;
        }
    }
    /**
     * Posted with a non-empty list of saved shipping addresses. The index and screen tag follow
     * the same rules as in InvokeAddAddressFragment.
     */
    public static final class InvokeAddressBookListFragment {
        private final List<AddressBookData> savedAddressBookList;
        private final int cartItemIndex;
        private final ViewCartResponse viewCartResponse;
        private final String whichScreen;
        public InvokeAddressBookListFragment(List<AddressBookData> addressBookDataList, int cartItemIndex, ViewCartResponse viewCartResponse,String whichScreen){
            this.savedAddressBookList = addressBookDataList;
            this.cartItemIndex = cartItemIndex;
            this.viewCartResponse = viewCartResponse;
            this.whichScreen = whichScreen;
        }

        public List<AddressBookData> getSavedAddressBookList() {
            return savedAddressBookList;
        }

        public int getCartItemIndex() {
            return cartItemIndex;
        }

        public ViewCartResponse getViewCartResponse() {
            return viewCartResponse;
        }

        public String getWhichScreen() {
            return whichScreen;
        }
    }

    /****************************** view holder for email ************************************/
    static final class EmailViewForCheckoutHolder extends AbsRecyclerViewBaseAdapter.MyViewHolder {
        private final CardView email_checkout_cardView;
        private final EditText guestEmailEditText;
        private final TextView errorTextView;
        private final RelativeLayout contentLayout;
        /**
         * Holds the listener attached on the last bind, so the next bind can remove it before
         * adding a new one.
         */
        private TextWatcher emailWatcher;
        /**
         * Looks up the row's views once, so every later bind of this recycled holder reuses them.
         */
        EmailViewForCheckoutHolder(View itemView) {
            super(itemView);
            email_checkout_cardView = (CardView) itemView.findViewById(R.id.email_checkout_cardView);
            guestEmailEditText = (EditText) itemView.findViewById(R.id.guestEmailId);
            errorTextView = (TextView) itemView.findViewById(R.id.errorText);
            contentLayout = (RelativeLayout)itemView.findViewById(R.id.contentLayout);
        }
    }
    /****************************** view holder for cart items ************************************/
    static final class CartItemForCheckoutHolder extends AbsRecyclerViewBaseAdapter.MyViewHolder {
        /**
         * Views of one cart row. tv_gift_message_error and errorField are the two targets that
         * showAddressError chooses between.
         */
        private final ImageView giftMessageImageView;
        private final CardView cartItemCardView;
        private final TextView deliveryDateTextView;
        private final ImageView productImageView;
        private final ImageView removeCartView;
        private final TextView productTitle;
        private final TextView vasesTextView;
        private final TextView priceView;
        private final TextView tv_regular_price;
        private final TextView addAddressButton;
        private final ImageView editAddress;
        private final TextView giftMessageTextView;
        private final TextView recipientName;
        private final TextView addressDetailView;
        private final ImageView locationImageView;
        private final TextView unavailableError;
        private final TextView errorField;
        private final RelativeLayout rl_product_add_ons;
        private final TextView tv_add_more_gifts;
        private final RecyclerView recycler_view_product_add_ons;
        private final TextView tv_gift_message_error;
        CartItemForCheckoutHolder(View itemView) {
            super(itemView);
            giftMessageImageView = (ImageView) itemView.findViewById(R.id.gift_message_image_view);
            cartItemCardView = (CardView) itemView.findViewById(R.id.cartRowView);
            deliveryDateTextView = (TextView) itemView.findViewById(R.id.deliveryDetailTextView);
            productImageView = (ImageView) itemView.findViewById(R.id.productImage);
            removeCartView = (ImageView) itemView.findViewById(R.id.remove_item_view);
            productTitle = (TextView) itemView.findViewById(R.id.productTitle);
            vasesTextView = (TextView) itemView.findViewById(R.id.vasesTextView);
            priceView = (TextView) itemView.findViewById(R.id.priceView);
            tv_regular_price = (TextView)itemView.findViewById(R.id.tv_regular_price);
            addAddressButton = (TextView) itemView.findViewById(R.id.addAddressButton);
            editAddress = (ImageView) itemView.findViewById(R.id.editAddress);
            giftMessageTextView = (TextView) itemView.findViewById(R.id.gift_message);
            recipientName = (TextView) itemView.findViewById(R.id.recipientName);
            addressDetailView = (TextView) itemView.findViewById(R.id.addressDetailView);
            locationImageView = (ImageView) itemView.findViewById(R.id.locationImageView);
            unavailableError = (TextView) itemView.findViewById(R.id.unavailableError);
            errorField = (TextView) itemView.findViewById(R.id.errorField);
            rl_product_add_ons = (RelativeLayout)itemView.findViewById(R.id.rl_product_add_ons);
            recycler_view_product_add_ons = (RecyclerView)itemView.findViewById(R.id.recycler_view_product_add_ons);
            tv_add_more_gifts = (TextView)itemView.findViewById(R.id.tv_add_more_gifts);
            tv_gift_message_error = (TextView)itemView.findViewById(R.id.tv_gift_message_error);
        }
    }
    /****************************** view holder for promo ************************************/
    static final class PromoViewForCheckoutHolder extends AbsRecyclerViewBaseAdapter.MyViewHolder {
        private final CardView promoCardViewLayout;
        private final EditText promoEditTextView;
        private final TextView applyPromoButton;
        private final TextView promoErrorTextView;
        private final TextView promoSuccessTextView;
        private final RelativeLayout promoSuccessDottedView;
        /**
         * Plays the same role as emailWatcher in the email holder: the last attached listener,
         * removed on the next bind.
         */
        private TextWatcher promoWatcher;
        PromoViewForCheckoutHolder(View itemView) {
            super(itemView);
            promoCardViewLayout = (CardView) itemView.findViewById(R.id.promoCardViewLayout);
            promoEditTextView = (EditText) itemView.findViewById(R.id.promoEditTextView);
            applyPromoButton = (TextView) itemView.findViewById(R.id.applyPromoButton);
            promoErrorTextView = (TextView) itemView.findViewById(R.id.promoErrorTextView);
            promoSuccessTextView = (TextView) itemView.findViewById(R.id.promoSuccessTextView);
            promoSuccessDottedView = (RelativeLayout)itemView.findViewById(R.id.container_with_dotted_border);
        }
    }
    /****************************** view holder for payment ************************************/
    static final class PaymentViewForCheckoutHolder extends AbsRecyclerViewBaseAdapter.MyViewHolder {
        private final CardView paymentTypeCardView;
        private final RecyclerView paymentTypesRecyclerView;
        /**
         * Shown by showPaymentError, and hidden on bind once the first payment has a credit card.
         */
        private final TextView errorField;
        PaymentViewForCheckoutHolder(View itemView) {
            super(itemView);
            paymentTypeCardView = (CardView) itemView.findViewById(R.id.paymentTypeCardView);
            paymentTypesRecyclerView = (RecyclerView) itemView.findViewById(R.id.paymentTypesRecyclerView);
            errorField = (TextView)itemView.findViewById(R.id.errorField);
        }
    }

    /****************************** view holder for order summary  ************************************/
    static final class OrderSummaryViewForCheckoutHolder extends AbsRecyclerViewBaseAdapter.MyViewHolder {
        private final LinearLayout orderSummaryLinearLayout;
        private final TextView subTotal;
        private final TextView deliveryView;
        private final TextView taxView;
        private final TextView totalView;
        private final TextView savingsNameHolderView;
        private final TextView savings;
        /**
         * Holds the clickable terms text built by setTermsAndConditionView.
         */
        private final TextView TextView_agree_to_terms;
        /**
         * Its click runs validation and then submission.
         */
        private final TextView placeOrderTextView;
        private final TextView continueShopViewInCheckout;
        OrderSummaryViewForCheckoutHolder(View itemView) {
            super(itemView);
            orderSummaryLinearLayout = (LinearLayout) itemView.findViewById(R.id.orderSummaryLinearLayout);
            subTotal = (TextView) itemView.findViewById(R.id.subtotal);
            deliveryView = (TextView) itemView.findViewById(R.id.delivery_fees);
            taxView = (TextView) itemView.findViewById(R.id.taxView);
            totalView = (TextView) itemView.findViewById(R.id.total_price);
            savingsNameHolderView = (TextView) itemView.findViewById(R.id.savingsNameHolderView);
            savings = (TextView) itemView.findViewById(R.id.savingsView);
            TextView_agree_to_terms = (TextView) itemView.findViewById(R.id.TextView_agree_to_terms);
            placeOrderTextView  = (TextView) itemView.findViewById(R.id.placeOrderTextView);
            continueShopViewInCheckout = (TextView)itemView.findViewById(R.id.continueShopViewInCheckout);
        }
    }
}
