/*
 * App-level add-card fragment that reuses the shared card entry screen. Its factory packs the
 * cart, an existing card, a screen label, the saved-card list and a boolean flag into the argument
 * bundle.
 */
package com.pelvobex.android.proflowers.ui.fragments;

import android.os.Bundle;

import com.pelvobex.lib.network.model.response.savedcardresponse.SavedCardResponse;
import com.pelvobex.lib.network.model.response.viewcartresponses.ViewCartResponse;
import com.pelvobex.lib.ui.fragments.AddNewCardFragment;

import java.util.List;

import org.parceler.Parcels;

public class ProflowersAddNewCardFragment extends AddNewCardFragment {
    public static ProflowersAddNewCardFragment newInstance(ViewCartResponse viewCartResponse,
                                                           SavedCardResponse cardResponse,
                                                           String whichScreen,
                                                           List<SavedCardResponse> savedCardResponseList,
                                                           boolean isUserCameFromSavedCards) {
        Bundle args = new Bundle();
        // The cart and card are stored as raw Parcelables, not Parceler wrappers, so readers of
        // these two keys must not unwrap them.
        args.putParcelable("viewCartResponse", viewCartResponse);
        args.putParcelable("savedCardResponse", cardResponse);
        args.putString("whichScreen", whichScreen);
        // A List is not Parcelable, so it is wrapped; the key "saved_payment_cards" is also used,
        // wrapped the same way, by the saved-card list factory.
        args.putParcelable("saved_payment_cards", Parcels.wrap(savedCardResponseList));
        // Stored as a plain boolean; a reader using Bundle.getBoolean without a default gets false
        // if the key is missing.
        args.putBoolean("isUserCameFromSavedCards", isUserCameFromSavedCards);
        ProflowersAddNewCardFragment fragment = new ProflowersAddNewCardFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
