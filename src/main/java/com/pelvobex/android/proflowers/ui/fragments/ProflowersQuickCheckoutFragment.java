/*
 * App-level quick checkout fragment whose factory passes the cart, a screen label and an item id
 * to the shared quick checkout screen.
 */
package com.pelvobex.android.proflowers.ui.fragments;

import android.os.Bundle;

import com.pelvobex.lib.network.model.response.viewcartresponses.ViewCartResponse;
import com.pelvobex.lib.ui.fragments.GiftQuickCheckoutFragment;

import org.parceler.Parcels;

public class ProflowersQuickCheckoutFragment extends GiftQuickCheckoutFragment {
    public static ProflowersQuickCheckoutFragment newInstance(ViewCartResponse viewCartResponse,
                                                              String whichScreen, String itemId) {
        Bundle args = new Bundle();
        // The cart is wrapped here, so reading "viewCartResponse" needs Parcels.unwrap.
        args.putParcelable("viewCartResponse", Parcels.wrap(viewCartResponse));
        args.putString("whichScreen", whichScreen);
        // Stored as a plain string under "item_id", the same key the add-ons factory uses.
        args.putString("item_id", itemId);
        ProflowersQuickCheckoutFragment fragment = new ProflowersQuickCheckoutFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
