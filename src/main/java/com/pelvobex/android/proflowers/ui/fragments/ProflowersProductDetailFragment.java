/*
 * App-level product detail fragment whose factory passes a product and a screen label to the
 * shared detail screen.
 */
package com.pelvobex.android.proflowers.ui.fragments;

import android.os.Bundle;

import com.pelvobex.lib.model.productdetails.Document;
import com.pelvobex.lib.ui.fragments.GiftProductDetailFragment;

import org.parceler.Parcels;

public class ProflowersProductDetailFragment extends GiftProductDetailFragment {
    public static ProflowersProductDetailFragment newInstance(Document product, String whichScreen) {
        Bundle args = new Bundle();
        // The product is Parceler-wrapped under "product_key100"; the reader must use this exact
        // key and unwrap it.
        args.putParcelable("product_key100", Parcels.wrap(product));
        args.putString("whichScreen", whichScreen);
        ProflowersProductDetailFragment fragment = new ProflowersProductDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
