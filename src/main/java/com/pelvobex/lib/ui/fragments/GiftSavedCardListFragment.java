/*
 * Lists the signed-in customer's saved payment cards and runs the save, update and remove requests
 * for them. Fragment arguments read in onCreate fix the mode string whichScreen, the cart and any
 * preloaded cards. Together these decide the menu title and whether the list comes from the
 * arguments or from a network fetch. The menu item posts an AddNewCardClickedEvent, and the save,
 * update and remove events reach the bus handler object, which clears the preloaded cards and
 * sends the matching request. Each successful change pops the back stack to the entry named
 * GiftSavedCardListFragment.
 */
package com.pelvobex.lib.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.adapter.PaymentListAdapter;
import com.pelvobex.lib.adapter.SavedCardListAdapter;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.model.request.savecardrequestbody.SaveCardRequestBody;
import com.pelvobex.lib.network.model.request.updatecardrequestbody.UpdateCardRequestBody;
import com.pelvobex.lib.network.model.response.DefaultResponse;
import com.pelvobex.lib.network.model.response.savedcardresponse.SavedCardResponse;
import com.pelvobex.lib.network.model.response.viewcartresponses.ViewCartResponse;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ToastUtil;
import com.pelvobex.lib.util.tealiumanalytics.TealiumHelper;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.json.JSONObject;
import org.parceler.Parcels;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

import rx.Observer;

public class GiftSavedCardListFragment extends FragmentWithSpinner {

    /**
     * Tag passed to the log and to the error dialogs of every request in this class.
     */
    private static final String TAG = GiftSavedCardListFragment.class.getSimpleName();

    private TextView mNoSavedCardsFoundView;
    private RecyclerView mSavedCardsRecyclerView;
    /**
     * Mode string from the arguments, compared with "saved_cards" and "check_out". The menu code
     * and initViews call equals on it, so it must be set.
     */
    private String whichScreen;
    /**
     * Cart from the arguments. In check-out mode it chooses the menu title and is forwarded with
     * the add-card event; it is also handed to the list adapter.
     */
    private ViewCartResponse mViewCartResponse;
    private SavedCardListAdapter savedCardListAdapter;
    /**
     * Cards unwrapped from the arguments. In check-out mode a non-empty list is shown without a
     * network call, and each bus handler sets it to null once a card change is requested.
     */
    private List<SavedCardResponse> savedPaymentCards;
    private boolean isGoToSavedCardsClicked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here because onCreateView and onCreateOptionsMenu run later and read
        // whichScreen and the cart. With no arguments every field keeps its default of null or
        // false.
        Bundle bundle = getArguments();
        if(null != bundle) {
            whichScreen = bundle.getString("whichScreen");
            mViewCartResponse = bundle.getParcelable("viewCartResponse");
            // The list travels as a Parceler-wrapped Parcelable, so it has to be unwrapped rather
            // than read directly.
            savedPaymentCards = Parcels.unwrap(bundle
                    .getParcelable("saved_payment_cards"));
            isGoToSavedCardsClicked = bundle.getBoolean("isGoToSavedCardsClicked");
        }
        // The three card event handlers receive events from here until the unregister in
        // onDetach, also while the add/edit screen is shown above this one.
        mBus.register(ottoBusEventHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_gift_saved_cards, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public String createActionBarTitle() {
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Ends the event delivery started by the register call in onCreate.
        mBus.unregister(ottoBusEventHandler);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The cart item must already be in the menu when this runs, since findItem's result is
        // used without a null check. The card menu is inflated only after the cart item is hidden.
        MenuItem cartItem = menu.findItem(R.id.cart_menu_items);
        cartItem.setVisible(false);
        menuInflater.inflate(R.menu.add_new_card_menu, menu);

        // Every branch makes the card item's title bold and colors it with menu_color, using spans
        // over the whole text. Only check-out with a credit card on the first cart payment
        // replaces the inflated title with "Edit Card". Example: a cart whose payment list is
        // empty keeps the inflated title.
        if ( whichScreen.equals("saved_cards")) {
            MenuItem addCardMenu = menu.findItem(R.id.addNewCardMenu);
            SpannableString editCardMenuTitle =
                    new SpannableString(menu.findItem(R.id.addNewCardMenu).getTitle());
            editCardMenuTitle
                    .setSpan(new ForegroundColorSpan(ResHelper
                                    .getColor(R.color.menu_color)), 0,
                            editCardMenuTitle.length(), 0);
            editCardMenuTitle.setSpan(new StyleSpan(Typeface.BOLD), 0,
                    editCardMenuTitle.length(), 0);
            addCardMenu.setTitle(editCardMenuTitle);
        }
        else if( whichScreen.equals("check_out")) {
            // The checks run left to right, so get(0) is reached only after the payment list is
            // known to be non-null and non-empty.
            if (mViewCartResponse != null && mViewCartResponse.getPayment() != null &&
                    !mViewCartResponse.getPayment().isEmpty() &&
                    mViewCartResponse.getPayment().get(0).getCreditCard() != null) {
                MenuItem editCardMenu = menu.findItem(R.id.addNewCardMenu);
                SpannableString editCardMenuTitle =
                        new SpannableString("Edit Card");
                editCardMenuTitle
                        .setSpan(new ForegroundColorSpan(ResHelper
                                        .getColor(R.color.menu_color)), 0,
                                editCardMenuTitle.length(), 0);
                editCardMenuTitle.setSpan(new StyleSpan(Typeface.BOLD), 0,
                        editCardMenuTitle.length(), 0);
                editCardMenu.setTitle(editCardMenuTitle);
            } else {
                MenuItem addCardMenu = menu.findItem(R.id.addNewCardMenu);
                SpannableString editCardMenuTitle =
                        new SpannableString(menu.findItem(R.id.addNewCardMenu).getTitle());
                editCardMenuTitle
                        .setSpan(new ForegroundColorSpan(ResHelper
                                        .getColor(R.color.menu_color)), 0,
                                editCardMenuTitle.length(), 0);
                editCardMenuTitle.setSpan(new StyleSpan(Typeface.BOLD), 0,
                        editCardMenuTitle.length(), 0);
                addCardMenu.setTitle(editCardMenuTitle);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both modes post the same event type, with a null second argument and true as the last
        // one. Only check-out adds the cart and the preloaded cards. Returning true marks the
        // click as handled.
        if(item.getItemId() == R.id.addNewCardMenu) {
            if(whichScreen.equals("check_out")) {
                mBus.post(new PaymentListAdapter.AddNewCardClickedEvent(whichScreen, null,
                        mViewCartResponse, savedPaymentCards, true));
            }
            else {
                mBus.post(new PaymentListAdapter.AddNewCardClickedEvent(whichScreen, null,
                        null, null, true));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews(final View rootView) {

        LinearLayoutManager linearLayoutManager =
            new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The adapter receives the cart and the mode now, and its rows later through setList.
        savedCardListAdapter = new SavedCardListAdapter(getActivity(), mViewCartResponse, whichScreen);
        mNoSavedCardsFoundView = (TextView) rootView.findViewById(R.id.noSavedCardFoundView);
        mSavedCardsRecyclerView =
            (RecyclerView) rootView.findViewById(R.id.saved_card_list_recycler_view);
        mSavedCardsRecyclerView.setLayoutManager(linearLayoutManager);
        mSavedCardsRecyclerView.setAdapter(savedCardListAdapter);

        // Check-out with at least one preloaded card shows that list directly. Every other case,
        // meaning the saved_cards mode or a null or empty preloaded list, fetches from the
        // network, and visibility is set only when that result arrives.
        if(whichScreen.equals("check_out")) {
            if(savedPaymentCards != null && savedPaymentCards.size() > 0) {
                doNoCardsViewVisible(false);
                savedCardListAdapter.setList(savedPaymentCards);
            }
            else {
                getSavedCreditCardDetails();
            }
        }
        else {
            getSavedCreditCardDetails();
        }
    }

    /**
     * After each call exactly one of the message and the list is visible; true shows the message.
     */
    private void doNoCardsViewVisible(boolean isNoCardsViewVisible) {
        if(isNoCardsViewVisible) {
            mNoSavedCardsFoundView.setVisibility(View.VISIBLE);
            mSavedCardsRecyclerView.setVisibility(View.GONE);
        }
        else {
            mNoSavedCardsFoundView.setVisibility(View.GONE);
            mSavedCardsRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the cards for the session user's customer id. The spinner shown here is hidden by
     * each of the three callbacks.
     */
    private void getSavedCreditCardDetails() {
        String message = ResHelper.getStringByResId(R.string.getting_saved_card_details);
        showProgressDialog(message);

        Observer<List<SavedCardResponse>> observer = new Observer<List<SavedCardResponse>>() {
            @Override
            public void onCompleted() {
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                // Any failure while reading the error body is logged and gets the generic error
                // dialog.
                try {
                    // A 404 with a "no cards" error entry means the customer has no saved cards
                    if (e instanceof RetrofitError && ((RetrofitError) e).getResponse() != null &&
                        ((RetrofitError) e).getResponse().getStatus() == 404 &&
                        ((RetrofitError) e).getKind().equals(RetrofitError.Kind.HTTP) &&
                        ((RetrofitError) e).getResponse().getBody() != null) {
                        // The cast assumes the body is a TypedByteArray; another body type throws
                        // ClassCastException, which the catch below turns into a log entry and the
                        // generic dialog. The bytes are decoded with the platform default charset.
                        String responseBody =
                            new String(((TypedByteArray) (((RetrofitError) e).getResponse().getBody()))
                                .getBytes());
                        JSONObject rootObject = new JSONObject(responseBody);
                        if (rootObject.has("errorMap")) {
                            JSONObject errorMap = rootObject.getJSONObject("errorMap");

                            // getString throws when this key is absent, so an errorMap without it
                            // also ends in the catch. Example: an entry whose text contains the
                            // checked sentence shows the no-cards message, while other text leaves
                            // the views as they were.
                            String creditCardNotFoundMessage =
                                errorMap.getString("PRFL.CREDIT_CARD_INFO_NOT_FOUND");
                            if (creditCardNotFoundMessage.contains
                                ("No credit cards are mapped to customer with customer id")) {
                                doNoCardsViewVisible(true);
                            }
                        }
                        // The analytics helper receives the body and the request URL for every
                        // such 404, whether or not the no-cards text matched.
                        TealiumHelper.handleErrorEventsForTealium(responseBody, new String
                                (((RetrofitError) e).getResponse().getUrl().getBytes()));
                    } else {
                        // Non-Retrofit errors, other statuses, non-HTTP kinds and a missing body
                        // all get the generic dialog.
                        ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG,
                            "Get Saved Credit Card Details", e);
                    }
                } catch (Exception e1) {
                    LogUtil.logError(TAG, e1);
                    // The dialog describes the original error e, not the parsing failure e1, which
                    // is only logged.
                    ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG,
                        "Get Saved Credit Card Details", e);
                }
            }

            @Override
            public void onNext(List<SavedCardResponse> response) {
                hideProgressDialog();
                // A null or empty list shows the no-cards message; otherwise the adapter gets the
                // list. Example: two cards produce two rows and hide the message.
                if (response != null && response.size() > 0) {
                    doNoCardsViewVisible(false);
                    savedCardListAdapter.setList(response);
                } else {
                    doNoCardsViewVisible(true);
                }
            }
        };
        addSubscription(ApiClient.getSavedCreditCards(Session.getUser().getCustomerId())
            .subscribe(observer));
    }

    /**
     * A separate subscriber object limits the bus registration to these three handlers. Each one
     * clears savedPaymentCards first, so a later initViews in check-out mode fetches the changed
     * cards from the network instead of showing the stale preloaded list.
     */
    private final Object ottoBusEventHandler = new Object() {
        @Subscribe
        public void saveCardDetailsEvent(OnSaveCardDetailAcrossUserEvent event){
            savedPaymentCards = null;
            invokeSaveCardDetailAcrossUserEvent(event.getCardRequestBody());
        }

        @Subscribe
        public void updateCardDetailEvent(OnUpdateCardDetailAcrossUserEvent event){
            savedPaymentCards = null;
            invokeUpdateCardDetailAcrossUserEvent(event.getCardRequestBody());
        }

        @Subscribe
        public void removeCardDetailEvent(AddNewCardFragment.OnRemoveCardAcrossUserEvent event){
            savedPaymentCards = null;
            invokeRemoveCardDetailAcrossUserEvent(event.getCreditCardId());
        }
    };

    /**
     * Immutable bus event that carries the body of a new card. Its getter is package-private, so
     * only classes in this package can read the body.
     */
    public static final class OnSaveCardDetailAcrossUserEvent {

        private final SaveCardRequestBody mCardRequestBody;

        public OnSaveCardDetailAcrossUserEvent(SaveCardRequestBody cardRequestBody) {
            mCardRequestBody = cardRequestBody;
        }

        SaveCardRequestBody getCardRequestBody() {
            return mCardRequestBody;
        }
    }

    /**
     * Same shape as the save event but carries an update body; unlike the save event, this class
     * is not final.
     */
    public static class OnUpdateCardDetailAcrossUserEvent {

        private final UpdateCardRequestBody mCardRequestBody;

        public OnUpdateCardDetailAcrossUserEvent(UpdateCardRequestBody cardRequestBody) {
            mCardRequestBody = cardRequestBody;
        }

        UpdateCardRequestBody getCardRequestBody() {
            return mCardRequestBody;
        }
    }

    /**
     * Saves the card for the session customer. onNext does not hide the spinner; onCompleted or
     * onError does.
     */
    private void invokeSaveCardDetailAcrossUserEvent(SaveCardRequestBody cardRequestBody) {

        showProgressDialog(ResHelper.getStringByResId(R.string.saving_card_details));
        Observer<DefaultResponse> observer = new Observer<DefaultResponse>() {
            @Override
            public void onCompleted() {
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable e) {

                hideProgressDialog();
                ExceptionHelper.showCorrectErrorDialog(getActivity(),
                        TAG, "Invoke Save Card Detail Across User", e);

            }

            @Override
            public void onNext(DefaultResponse response) {
                DefaultResponse defaultResponse = response;
                if (defaultResponse.isSuccess()) {
                    ToastUtil.showLong(getActivity(), ResHelper.getStringByResId(R.string.card_save_success));
                    // With flags 0 the named entry stays and only the states above it are popped,
                    // which returns the user to this list. Nothing is popped if no entry has that
                    // name.
                    getActivity().getSupportFragmentManager().popBackStack(
                            "GiftSavedCardListFragment", 0);
                } else {
                    // A response with isSuccess false only shows the failure toast and stays on
                    // the current screen.
                    ToastUtil.showLong(getActivity(), ResHelper.getStringByResId(R.string.card_save_fail));
                }
            }
        };

        addSubscription(ApiClient.saveCardDetailAcrossUser(Session.getUser().getCustomerId(),
                cardRequestBody).subscribe(observer));
    }

    private void invokeUpdateCardDetailAcrossUserEvent(UpdateCardRequestBody cardRequestBody) {

        showProgressDialog(ResHelper.getStringByResId(R.string.updating_card_details));
        Observer<DefaultResponse> observer = new Observer<DefaultResponse>() {
            @Override
            public void onCompleted() {
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                ExceptionHelper.showCorrectErrorDialog(getActivity(),
                        TAG, "Invoke Update Card Detail Across User", e);
            }

            @Override
            public void onNext(DefaultResponse response) {
                DefaultResponse defaultResponse = response;
                if (defaultResponse.isSuccess()) {
                    ToastUtil.showLong(getActivity(), ResHelper.getStringByResId(R.string.card_update_success));
                    getActivity().getSupportFragmentManager().popBackStack(
                            "GiftSavedCardListFragment", 0);
                } else {
                    ToastUtil.showLong(getActivity(), ResHelper.getStringByResId(R.string.card_update_fail));
                }
            }
        };

        // The card id is taken from the request body and sent as its own argument next to the
        // body.
        addSubscription(ApiClient.updateCardDetailAcrossUser(Session.getUser().getCustomerId(),
                cardRequestBody.getCreditCardId(), cardRequestBody).subscribe(observer));
    }

    private void invokeRemoveCardDetailAcrossUserEvent(String creditCardId) {

        showProgressDialog(ResHelper.getStringByResId(R.string.removing_card_details));
        Observer<DefaultResponse> observer = new Observer<DefaultResponse>() {
            @Override
            public void onCompleted() {
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                // A 200 response whose body can't be converted still means the card was removed
                if (e instanceof RetrofitError && ((RetrofitError) e).getResponse() != null &&
                        ((RetrofitError) e).getResponse().getStatus() == 200 &&
                        ((RetrofitError) e).getKind().equals(RetrofitError.Kind.CONVERSION)) {
                    // This path shows its toast through showToastAtBottom, while onNext uses
                    // showLong. Both then pop to the same back stack entry.
                    ToastUtil.showToastAtBottom(getActivity(), ResHelper.getStringByResId(R.string.card_remove_success));
                    getActivity().getSupportFragmentManager().popBackStack(
                            "GiftSavedCardListFragment", 0);
                }
                else {
                    ExceptionHelper.showCorrectErrorDialog(getActivity(),
                            TAG, "Invoke Remove Card Detail Across User", e);
                }
            }

            @Override
            public void onNext(DefaultResponse response) {
                DefaultResponse defaultResponse = response;
                if (defaultResponse.isSuccess()) {
                    ToastUtil.showLong(getActivity(), ResHelper.getStringByResId(R.string.card_remove_success));
                    getActivity().getSupportFragmentManager().popBackStack(
                            "GiftSavedCardListFragment", 0);
                } else {
                    ToastUtil.showLong(getActivity(), ResHelper.getStringByResId(R.string.card_remove_fail));
                }
            }
        };

        // Only the customer id and the card id are sent; the remove event carries no request body.
        addSubscription(ApiClient.removeCardDetailAcrossUser(Session.getUser().getCustomerId(),
                creditCardId).subscribe(observer));
    }

}
