/*
 * App-level saved-card list fragment whose factory hands the cart, a screen label, the saved cards
 * and a boolean flag to the shared gift saved-card list.
 */
package com.pelvobex.android.proflowers.ui.fragments;

import android.os.Bundle;

import com.pelvobex.lib.network.model.response.savedcardresponse.SavedCardResponse;
import com.pelvobex.lib.network.model.response.viewcartresponses.ViewCartResponse;
import com.pelvobex.lib.ui.fragments.GiftSavedCardListFragment;

import java.util.List;

import org.parceler.Parcels;

public class ProflowersSavedCardListFragment extends GiftSavedCardListFragment {
    public static ProflowersSavedCardListFragment newInstance(String whichScreen, ViewCartResponse viewCartResponse,
                                                              List<SavedCardResponse> savedCardResponseList,
                                                              boolean goToSavedCardsClicked) {
        Bundle args = new Bundle();
        args.putString("whichScreen", whichScreen);
        // The cart is stored raw here, as in the add-card factory, but wrapped in the
        // confirmation, checkout and address factories. Each reader must match its own factory's
        // form.
        args.putParcelable("viewCartResponse", viewCartResponse);
        // The card list is wrapped under the same key the add-card factory uses.
        args.putParcelable("saved_payment_cards", Parcels.wrap(savedCardResponseList));
        // A missing key reads back as false through Bundle.getBoolean's default.
        args.putBoolean("isGoToSavedCardsClicked", goToSavedCardsClicked);
        ProflowersSavedCardListFragment fragment = new ProflowersSavedCardListFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
