/*
 * Shows the customer's saved shipping addresses in a list, in one of two modes chosen by the
 * "whichScreen" argument. In "address_book" mode it loads the list from the API; in "check_out"
 * mode it shows the list passed in its arguments for one cart item. The menu's add option posts an
 * event on the bus so the add/edit screen can be opened. Delete, save and update requests arrive
 * back as bus events through a handler object registered in onCreate and unregistered in onDetach.
 * Each request runs behind a progress dialog and, on success, pops the back stack to the entry
 * named "AddressBookListFragment".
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
import com.pelvobex.lib.adapter.AddressBookListAdapter;
import com.pelvobex.lib.adapter.QuickCheckoutRecyclerAdapter;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.model.response.DefaultResponse;
import com.pelvobex.lib.network.model.response.getaddressbooklistresponse.AddressBookData;
import com.pelvobex.lib.network.model.response.viewcartresponses.Item;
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

public class AddressBookListFragment extends FragmentWithSpinner {

    private static final String TAG = AddressBookListFragment.class.getSimpleName();

    /**
     * Index into mViewCartResponse's items for the cart item whose address is being chosen; passed
     * to the adapter and to add-address events.
     */
    private int mCartItemIndex;
    private ViewCartResponse mViewCartResponse;
    private List<AddressBookData> mAddressBookList;
    private RecyclerView mAddressBookListRecyclerView;
    private AddressBookListAdapter mAddressBookListAdapter;
    private TextView noAddressFoundView;
    /**
     * Static, so shared by every instance; each onCreate resets it to -1, meaning no selection.
     */
    public static int selectedPosition;
    /**
     * Either "address_book" or "check_out"; any other value takes the non-address-book branches
     * below.
     */
    private String whichScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mCartItemIndex = bundle.getInt("cartItemIndex");
            // Key names must match what the caller put into the arguments; an absent key leaves
            // the field unset.
            mViewCartResponse = Parcels.unwrap(bundle.getParcelable("viewCartResponse"));
            mAddressBookList = Parcels.unwrap(bundle.getParcelable("savedAddressBookList"));
            whichScreen = bundle.getString("whichScreen");
        }

        selectedPosition = -1;
        // Events reach this fragment from its creation until detach, also while the add/edit
        // screen is shown above this one.
        mBus.register(this.ottoBusEventHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_book_list, container, false);
        initViews(view);

        return view;

    }

    @Override
    public String createActionBarTitle() {
        // A title only in address book mode; other modes return null.
        if (whichScreen.equals("address_book")) {
            return ResHelper.getStringByResId(R.string.title_address_book);
        } else {
            return null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides the cart item and adds a bold, colored "Add New" entry.
        if (whichScreen.equals("address_book")) {
            menu.findItem(R.id.cart_menu_items).setVisible(false);
            inflater.inflate(R.menu.add_new_recipient_menu, menu);
            MenuItem addNewRecipient = menu.findItem(R.id.addNewRecipient);
            SpannableString s = new SpannableString("Add New");
            s.setSpan(new ForegroundColorSpan(ResHelper.getColor(R.color.menu_color)), 0, s.length(), 0);
            s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
            addNewRecipient.setTitle(s);
        } else {
            // In checkout the add option appears only when the chosen cart item has no shipping
            // address yet; otherwise, or without a cart response, addDummyIconInActionBar is
            // called instead.
            if (mViewCartResponse != null) {
                Item item = mViewCartResponse.getItems().get(mCartItemIndex);
                if (item.getDeliveryOptions().getShippingAddress() == null) {
                    menu.findItem(R.id.cart_menu_items).setVisible(false);
                    inflater.inflate(R.menu.add_new_recipient_menu, menu);
                    MenuItem addNewRecipient = menu.findItem(R.id.addNewRecipient);
                    // Unlike the address book branch, this keeps the title from the menu resource
                    // and only restyles it.
                    SpannableString s = new SpannableString(menu.findItem(R.id.addNewRecipient).getTitle());
                    s.setSpan(new ForegroundColorSpan(ResHelper.getColor(R.color.menu_color)), 0, s.length(), 0);
                    s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
                    addNewRecipient.setTitle(s);
                } else {
                    addDummyIconInActionBar(menu);
                }
            } else {
                addDummyIconInActionBar(menu);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (whichScreen.equals("address_book")) {
            if (id == R.id.addNewRecipient) {
                // No cart response in address book mode; the checkout branch passes it so the add
                // screen knows the cart item.
                mBus.post(new QuickCheckoutRecyclerAdapter.InvokeAddAddressFragment(mCartItemIndex, null, whichScreen, null));
                return true;
            }
        } else if (whichScreen.equals("check_out")) {
            if (id == R.id.addNewRecipient) {
                mBus.post(new QuickCheckoutRecyclerAdapter.InvokeAddAddressFragment(mCartItemIndex, mViewCartResponse, whichScreen, null));
                return true;
            }
        }

        // Other ids, and the add item in any other mode, go to the base class.
        return super.onOptionsItemSelected(item);
    }

    private void initViews(View view) {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        mAddressBookListAdapter = new AddressBookListAdapter(getActivity(), mCartItemIndex, mViewCartResponse, whichScreen);

        noAddressFoundView = (TextView) view.findViewById(R.id.noAddressFoundView);
        mAddressBookListRecyclerView = (RecyclerView) view.findViewById(R.id.address_book_list_recycler_view);
        mAddressBookListRecyclerView.setLayoutManager(llm);
        mAddressBookListRecyclerView.setAdapter(mAddressBookListAdapter);

        // Checkout shows the list from the arguments with no network call; every other mode
        // fetches.
        if (whichScreen.equals("check_out")) {
            mAddressBookListAdapter.setList(mAddressBookList);
        } else {
            getAddressBookList();
        }
    }

    private void getAddressBookList() {
        showProgressDialog(ResHelper.getStringByResId(R.string.checking_saved_addresses));

        Observer<List<AddressBookData>> observer = new Observer<List<AddressBookData>>() {

            @Override
            public void onCompleted() {
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();

                try {
                    if (e instanceof RetrofitError) {
                        // A response exists only for HTTP errors, so it is checked first.
                        if (((RetrofitError) e).getResponse() != null
                                && ((RetrofitError) e).getResponse().getStatus() == 404
                                && ((RetrofitError) e).getKind().equals(RetrofitError.Kind.HTTP)
                                && ((RetrofitError) e).getResponse().getBody() != null) {

                            // The raw body bytes are read through TypedByteArray and parsed as
                            // JSON; a body that isn't JSON throws and is only logged by the catch
                            // below.
                            String body = new String(((TypedByteArray) ((RetrofitError) e).getResponse().getBody()).getBytes());
                            JSONObject errorResponse = new JSONObject(body);

                            if (errorResponse.has("errorMap")) {
                                JSONObject errorMap = errorResponse.getJSONObject("errorMap");
                                // getString throws JSONException when this key is absent, so the
                                // outer catch logs it and the Tealium call below is skipped.
                                if (errorMap.getString("PRFL.ADDRESS_NOT_FOUND").contains("No addresses are mapped to customer with customerId")) {
                                    // Same empty state as an empty successful result in onNext.
                                    mAddressBookListRecyclerView.setVisibility(View.GONE);
                                    noAddressFoundView.setVisibility(View.VISIBLE);
                                }
                            }

                            // Each 404 with a body is reported to Tealium together with the
                            // request URL.
                            TealiumHelper.handleErrorEventsForTealium(body, new String(((RetrofitError) e).getResponse().getUrl().getBytes()));

                        } else {
                            ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG, "Get Address Book List", e);
                        }
                    } else {
                        ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG, "Get Address Book List", e);
                    }
                } catch (Exception ex) {
                    LogUtil.logError(TAG, ex);
                }

            }

            @Override
            public void onNext(List<AddressBookData> addressBookDataList) {
                hideProgressDialog();

                // A null or empty list shows the empty-state text instead of the list.
                if (addressBookDataList != null && addressBookDataList.size() > 0) {

                    noAddressFoundView.setVisibility(View.GONE);
                    mAddressBookListAdapter.setList(addressBookDataList);

                } else {
                    mAddressBookListRecyclerView.setVisibility(View.GONE);
                    noAddressFoundView.setVisibility(View.VISIBLE);
                }
            }

        };

        // Requests the "Shipping" addresses of the current user's customer id; the subscription is
        // handed to addSubscription from the base class.
        addSubscription(ApiClient.getAddressBookListApi(Session.getUser().getCustomerId(), "Shipping").subscribe(observer));
    }

    private void deleteSavedAddress(String shippingId) {

        showProgressDialog(ResHelper.getStringByResId(R.string.removing_saved_address));

        Observer<DefaultResponse> observer = new Observer<DefaultResponse>() {

            @Override
            public void onCompleted() {
                hideProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                if (e instanceof RetrofitError) {
                    // A 200 that fails to convert still means the address was removed
                    if (((RetrofitError) e).getResponse() != null
                            && ((RetrofitError) e).getResponse().getStatus() == 200
                            && ((RetrofitError) e).getKind().equals(RetrofitError.Kind.CONVERSION)) {
                        ToastUtil.showToastAtBottom(getActivity(), ResHelper.getStringByResId(R.string.address_remove_success));
                        // Flag 0 pops the entries above the one named "AddressBookListFragment"
                        // and keeps it on top, returning to this list; the pop runs
                        // asynchronously.
                        getActivity().getSupportFragmentManager().popBackStack("AddressBookListFragment", 0);
                        return;
                    }
                }

                ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG, "Delete Saved Address", e);
            }

            @Override
            public void onNext(DefaultResponse defaultResponse) {
                hideProgressDialog();
                // Same return path as the conversion-error case above, but without the toast.
                getActivity().getSupportFragmentManager().popBackStack("AddressBookListFragment", 0);
            }

        };

        addSubscription(ApiClient.deleteSavedShippingAddress(shippingId).subscribe(observer));

    }

    private void saveRecipientAddressApi(AddressBookData addressBookData) {
        // When not logged in nothing happens: no dialog and no request.
        if (Session.isLoggedIn()) {

            showProgressDialog(ResHelper.getStringByResId(R.string.saving_address));

            Observer<DefaultResponse> observer = new Observer<DefaultResponse>() {

                @Override
                public void onCompleted() {
                    hideProgressDialog();
                }

                @Override
                public void onError(Throwable e) {
                    hideProgressDialog();
                    ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG, "Save Recipient Address", e);
                }

                @Override
                public void onNext(DefaultResponse defaultResponse) {
                    // When isSuccess is false there is no pop, and the dialog stays until
                    // onCompleted hides it.
                    if (defaultResponse.isSuccess()) {
                        hideProgressDialog();
                        getActivity().getSupportFragmentManager().popBackStack("AddressBookListFragment", 0);
                    }
                }

            };

            // A new address is stored under the customer id.
            addSubscription(ApiClient.saveShippingRecipient(Session.getUser().getCustomerId(), addressBookData).subscribe(observer));
        }
    }

    private void updateRecipientAddressApi(final AddressBookData addressBookData, final String shippingId) {
        if (Session.isLoggedIn()) {

            showProgressDialog(ResHelper.getStringByResId(R.string.updating_address));

            Observer<DefaultResponse> observer = new Observer<DefaultResponse>() {

                @Override
                public void onCompleted() {
                    hideProgressDialog();
                }

                @Override
                public void onError(Throwable e) {
                    hideProgressDialog();
                    ExceptionHelper.showCorrectErrorDialog(getActivity(), TAG, "Update Recipient Address", e);
                }

                @Override
                public void onNext(DefaultResponse defaultResponse) {
                    if (defaultResponse.isSuccess()) {
                        hideProgressDialog();
                        getActivity().getSupportFragmentManager().popBackStack("AddressBookListFragment", 0);
                    }
                }

            };

            // An update is keyed by the address id rather than the customer id.
            addSubscription(ApiClient.updateShippingRecipient(shippingId, addressBookData).subscribe(observer));
        }
    }

    /**
     * The constructors are package-private, so only code in this package can create these events.
     */
    public static final class onDeleteShippingAddressClickedEvent {
        final String addressId;

        onDeleteShippingAddressClickedEvent(String addressId) {
            this.addressId = addressId;
        }

        String getAddressId() {
            return addressId;
        }
    }

    public static final class onSaveShippingAddressClickedEvent {
        final AddressBookData addressBookData;

        onSaveShippingAddressClickedEvent(AddressBookData addressBookData) {
            this.addressBookData = addressBookData;
        }

        AddressBookData getAddressBookData() {
            return addressBookData;
        }
    }

    public static final class onUpdateShippingAddressClickedEvent {
        final AddressBookData addressBookData;
        final String addressId;

        onUpdateShippingAddressClickedEvent(String addressId, AddressBookData addressBookData) {
            this.addressId = addressId;
            this.addressBookData = addressBookData;
        }

        AddressBookData getAddressBookData() {
            return addressBookData;
        }

        String getAddressId() {
            return addressId;
        }
    }

    private final Object ottoBusEventHandler = new Object() {

        @Subscribe
        public void onDeleteShippingAddressClickedEvent(onDeleteShippingAddressClickedEvent event) {
            deleteSavedAddress(event.getAddressId());
        }

        @Subscribe
        public void onSaveShippingAddressClickedEvent(onSaveShippingAddressClickedEvent event) {
            saveRecipientAddressApi(event.getAddressBookData());
        }

        @Subscribe
        public void onUpdateShippingAddressClickedEvent(onUpdateShippingAddressClickedEvent event) {
            updateRecipientAddressApi(event.getAddressBookData(), event.getAddressId());
        }

    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onCreate; after detach no address events reach this
        // fragment.
        mBus.unregister(this.ottoBusEventHandler);
    }

}
