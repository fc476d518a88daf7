/*
 * Shows the screen for a gift shipping address that was not matched, offering three choices: go
 * back and edit the address, pick one of the suggested addresses, or keep the address the user
 * typed. onCreate reads the suggestion response and the shipping body from the arguments, and
 * initViews builds each choice from them. The radio buttons, the suggestion adapter and
 * selectedShippingAddress are shared by the click handlers and the bus handler, which keep just
 * one choice looking checked. Continue either pops back to edit or sends the chosen ShippingBody
 * to the shipping API, then posts a bus event when the save succeeds.
 */
package com.pelvobex.lib.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.adapter.RecommendedAddressAdapter;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.model.request.shippingbody.ShippingBody;
import com.pelvobex.lib.network.model.response.getaddresssuggestionresponse.Address;
import com.pelvobex.lib.network.model.response.getaddresssuggestionresponse.GetAddressSuggestionResponse;
import com.pelvobex.lib.network.model.response.shippingapiresponse.ShippingApiResponse;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.SharedPrefs;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class GiftAddressSuggestionFragment extends FragmentWithSpinner {

    /**
     * Both argument values are dereferenced throughout view setup, so the fragment needs both
     * "addressSuggestion" and "shippingBody" in its arguments.
     */
    private GetAddressSuggestionResponse getAddressSuggestionResponse;
    private RecommendedAddressAdapter recommendedAddressAdapter;
    private ShippingBody shippingBody;
    private RadioButton useAddressRadioButton;
    private RadioButton editAddressRadioButton;
    /**
     * Stays null until the user taps the provided-address card or radio button; if it is still
     * null and no suggestion is selected, Continue does nothing.
     */
    private ShippingBody selectedShippingAddress;

    /**
     * When the adapter reports that a suggestion was picked, the provided-address radio is
     * unchecked so only one choice appears selected.
     */
    private final Object ottoBusEventHandler = new Object() {
        @Subscribe
        public void onSelectAddressSuggestionEvent(RecommendedAddressAdapter.SelectAddressSuggestionEvent event) {
            useAddressRadioButton.setChecked(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            getAddressSuggestionResponse = args.getParcelable("addressSuggestion");
            shippingBody = args.getParcelable("shippingBody");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gift_address_suggestion, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so suggestion picks only reach the handler
        // while the fragment is resumed.
        mBus.register(ottoBusEventHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(ottoBusEventHandler);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        addDummyIconInActionBar(menu);
    }

    @Override
    public String createActionBarTitle() {
        return ResHelper.getStringByResId(R.string.title_address_not_found);
    }

    /**
     * All four must run before any user input, because the click handlers read the radio buttons
     * and the adapter that these calls assign.
     */
    private void initViews(View view) {
        setEditAddressView(view);
        setRecommendedAddressView(view);
        setProvidedAddressView(view);
        setContinueClickView(view);
    }

    private void setEditAddressView(View view) {
        CardView cardView = view.findViewById(R.id.edit_address_card_view);
        editAddressRadioButton = view.findViewById(R.id.edit_address_radio_button);
        TextView editAddressText = view.findViewById(R.id.edit_address_radio_button_text_view);

        // The edit option appears when the suggestion list is empty, or when it is null and the
        // app name is "FTD". It starts checked, so Continue then goes back to editing. If the list
        // is non-empty, the views are hidden but the radio field is still assigned, so the
        // Continue handler can read isChecked safely.
        if ((getAddressSuggestionResponse.getAddresses() != null
                && getAddressSuggestionResponse.getAddresses().size() == 0)
                || (SincerelyApplication.getInstance().getAppName().equals("FTD")
                && getAddressSuggestionResponse.getAddresses() == null)) {
            cardView.setVisibility(View.VISIBLE);
            editAddressRadioButton.setVisibility(View.VISIBLE);
            editAddressText.setVisibility(View.VISIBLE);
            editAddressRadioButton.setTag("editAddressNoMatch");
            editAddressRadioButton.setChecked(true);

            editAddressRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Picking edit immediately pops back to the previous screen rather than
                    // waiting for Continue.
                    editGivenAddress();
                    useAddressRadioButton.setChecked(false);

                }
            });

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editGivenAddress();
                    useAddressRadioButton.setChecked(false);
                }
            });

        } else {
            cardView.setVisibility(View.GONE);
            editAddressRadioButton.setVisibility(View.GONE);
            editAddressText.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void setRecommendedAddressView(View view) {
        TextView recommendedTitleTextView = view.findViewById(R.id.recommended_address_title);
        RecyclerView recyclerView = view.findViewById(R.id.recommended_address_recycler_view);

        // The list appears only when there is at least one suggestion. The inner null check
        // repeats this condition, which is why the warning is suppressed.
        if ((getAddressSuggestionResponse.getAddresses() != null) && (getAddressSuggestionResponse.getAddresses().size() > 0)) {
            recommendedTitleTextView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            List<Address> addresses;
            if (getAddressSuggestionResponse.getAddresses() != null) {
                addresses = getAddressSuggestionResponse.getAddresses();
            } else {
                addresses = new ArrayList<>();
            }
            // Remove suggestions whose first address line duplicates an earlier one (case-insensitive).
            for (int i = 0; i < (addresses.size() - 1); ++i) {
                for (int j = addresses.size() - 1; j > i; --j) {
                    if (addresses.get(i).getAddressLine1().toLowerCase().equals(
                            addresses.get(j).getAddressLine1().toLowerCase())) {
                        addresses.remove(j);
                    }
                }
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

            // The adapter gets the original body, and goToCheckoutFragment later reads the
            // ShippingBody for the picked suggestion back through
            // getSelectedShipAddressFromAdapter.
            recommendedAddressAdapter = new RecommendedAddressAdapter(getActivity(), shippingBody);
            recyclerView.setLayoutManager(layoutManager);
            recommendedAddressAdapter.setList(addresses);
            recyclerView.setAdapter(recommendedAddressAdapter);

        } else {
            recommendedTitleTextView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void setProvidedAddressView(View view) {
        CardView cardView = view.findViewById(R.id.use_address_card_view);
        useAddressRadioButton = view.findViewById(R.id.use_address_radio_button);
        TextView providedAddressTextView = view.findViewById(R.id.use_address_radio_button_text_view);
        useAddressRadioButton.setTag("userProvidedAddress");
        // Shows the shipping address of the first item request, so the body must hold at least one
        // item request.
        providedAddressTextView.setText(shippingBody.getItemRequests().get(0).getDeliveryOption()
                .getShippingAddress().getUserAddress().getUserAddressFormat());

        // The card and radio handlers do the same thing. Each checks the provided address and
        // clears the adapter selection with position -1, which makes goToCheckoutFragment ignore
        // the adapter. When there is no adapter, each unchecks the edit option instead. Both then
        // choose the unmodified shipping body.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                useAddressRadioButton.setChecked(true);
                if (recommendedAddressAdapter != null) {
                    recommendedAddressAdapter.setSelectedPosition(-1);
                    recommendedAddressAdapter.notifyDataSetChanged();
                } else {
                    editAddressRadioButton.setChecked(false);
                }
                selectedShippingAddress = shippingBody;

            }
        });

        useAddressRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                useAddressRadioButton.setChecked(true);
                if (recommendedAddressAdapter != null) {
                    recommendedAddressAdapter.setSelectedPosition(-1);
                    recommendedAddressAdapter.notifyDataSetChanged();
                } else {
                    editAddressRadioButton.setChecked(false);
                }
                selectedShippingAddress = shippingBody;
            }
        });
    }

    private void setContinueClickView(View view) {
        TextView continueTextView = view.findViewById(R.id.continue_address_suggestion_view);

        continueTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If edit is still checked, Continue goes back. Otherwise the provided address is
                // passed on, and goToCheckoutFragment may swap it for a selected suggestion.
                if (editAddressRadioButton.isChecked()) {
                    editGivenAddress();
                } else {
                    goToCheckoutFragment(selectedShippingAddress);
                }



            }
        });
    }

    private void editGivenAddress() {
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    private void goToCheckoutFragment(ShippingBody body) {
        // A suggestion wins only if the adapter returns a body and its position is 0 or more. For
        // example, after picking row 2 its body is sent, but after the user taps the provided
        // address (position -1) selectedShippingAddress is sent. With no choice at all the body is
        // null and no call is made.
        if (recommendedAddressAdapter != null
                && recommendedAddressAdapter.getSelectedShipAddressFromAdapter() != null
                && recommendedAddressAdapter.getSelectedPosition() >= 0) {
            body = recommendedAddressAdapter.getSelectedShipAddressFromAdapter();
        }
        if (body != null) {
            invokeShippingApiCall(body);
        }

    }

    private void invokeShippingApiCall(ShippingBody body) {
        // The cart id and the bearer-prefixed cart token saved in SharedPrefs identify the cart to
        // update.
        String cartId = SharedPrefs.getCartId();
        String auth = SharedPrefs.getCartTokenWithPrefixBearer();
        showProgressDialog(ResHelper.getStringByResId(R.string.saving_shipping_details));
        Observer<ShippingApiResponse> observer =
                new Observer<ShippingApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed request the progress dialog is dismissed before the error
                        // dialog is shown.
                        hideProgressDialog();
                        ExceptionHelper.showCorrectErrorDialog(getActivity(), GiftAddressSuggestionFragment.class,
                                "Invoke Shipping", e);
                    }

                    @Override
                    public void onNext(ShippingApiResponse shippingApiResponse) {
                        // The dialog is always hidden; checkout continues only when the response
                        // reports success.
                        hideProgressDialog();
                        if (shippingApiResponse.isSuccess()) {
                            // Success posts the event type nested in GiftAddAddressFragment,
                            // leaving the next step to whichever bus subscriber handles it.
                            mBus.post(new GiftAddAddressFragment.ContinueShippingAddressClicked());
                        } else {
                            ExceptionHelper.showCorrectErrorDialog(getActivity(), GiftAddressSuggestionFragment.class,
                                    "Invoke Shipping", new Exception("Shipping address was not saved"));
                        }
                    }
                };

        // The subscription is handed to addSubscription rather than kept here.
        addSubscription(ApiClient.shippingAddress(body, cartId, auth).subscribe(observer));
    }
}
