/*
 * App-level order confirmation fragment whose factory passes only the cart to the shared
 * confirmation screen.
 */
package com.pelvobex.android.proflowers.ui.fragments;

import android.os.Bundle;

import com.pelvobex.lib.network.model.response.viewcartresponses.ViewCartResponse;
import com.pelvobex.lib.ui.fragments.GiftOrderConfirmationFragment;

import org.parceler.Parcels;

public class ProflowersOrderConfirmationFragment extends GiftOrderConfirmationFragment {
    public static ProflowersOrderConfirmationFragment newInstance(ViewCartResponse viewCartResponse) {
        Bundle args = new Bundle();
        // The cart is wrapped with Parcels, so the reader must use Parcels.unwrap for
        // "viewCartResponse".
        args.putParcelable("viewCartResponse", Parcels.wrap(viewCartResponse));
        ProflowersOrderConfirmationFragment fragment = new ProflowersOrderConfirmationFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
