/*
 * App-level address suggestion fragment whose factory passes the suggestion response and the
 * shipping body to the shared suggestion screen.
 */
package com.pelvobex.android.proflowers.ui.fragments;

import android.os.Bundle;

import com.pelvobex.lib.network.model.request.shippingbody.ShippingBody;
import com.pelvobex.lib.network.model.response.getaddresssuggestionresponse.GetAddressSuggestionResponse;
import com.pelvobex.lib.ui.fragments.GiftAddressSuggestionFragment;

public class ProflowersAddressSuggestionFragment extends GiftAddressSuggestionFragment {
    public static ProflowersAddressSuggestionFragment newInstance(GetAddressSuggestionResponse getAddressSuggestionResponse,
                                                                  ShippingBody shippingBody) {
        Bundle args = new Bundle();
        // Both models are stored directly as Parcelables with no Parceler wrapping, so the base
        // fragment reads them with getParcelable.
        args.putParcelable("addressSuggestion", getAddressSuggestionResponse);
        args.putParcelable("shippingBody", shippingBody);
        ProflowersAddressSuggestionFragment fragment = new ProflowersAddressSuggestionFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
