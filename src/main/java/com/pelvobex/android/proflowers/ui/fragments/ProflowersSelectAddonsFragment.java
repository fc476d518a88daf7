/*
 * App-level add-ons fragment whose factory passes the chosen product, an item id, the accessory
 * list and a screen label to the shared add-ons screen.
 */
package com.pelvobex.android.proflowers.ui.fragments;

import android.os.Bundle;

import com.pelvobex.lib.model.productdetails.Document;
import com.pelvobex.lib.network.model.response.viewcartresponses.Accessory;
import com.pelvobex.lib.ui.fragments.SelectAddonsFragment;

import java.util.List;

import org.parceler.Parcels;

public class ProflowersSelectAddonsFragment extends SelectAddonsFragment {
    public static ProflowersSelectAddonsFragment newInstance(Document selectedProduct, String itemId,
                                                             List<Accessory> addonsList, String whichScreen) {
        Bundle args = new Bundle();
        // The product and accessory list are both Parceler-wrapped, since a Document and a List
        // cannot be put in a Bundle directly.
        args.putParcelable("selected_product", Parcels.wrap(selectedProduct));
        args.putString("item_id", itemId);
        args.putParcelable("accessory_list", Parcels.wrap(addonsList));
        args.putString("whichScreen", whichScreen);
        ProflowersSelectAddonsFragment fragment = new ProflowersSelectAddonsFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
