/*
 * App-level add-address fragment that reuses the shared gift add-address screen and only defines
 * how it is created. The factory stores the cart item index, a screen label, an address book entry
 * and the cart in the argument bundle that the base fragment reads.
 */
package com.pelvobex.android.proflowers.ui.fragments;

import android.os.Bundle;

import com.pelvobex.lib.network.model.response.getaddressbooklistresponse.AddressBookData;
import com.pelvobex.lib.network.model.response.viewcartresponses.ViewCartResponse;
import com.pelvobex.lib.ui.fragments.GiftAddAddressFragment;

import org.parceler.Parcels;

public class ProflowersAddAddressFragment extends GiftAddAddressFragment {
    public static ProflowersAddAddressFragment newInstance(int cartItemIndex, ViewCartResponse viewCartResponse,
                                                           String whichScreen, AddressBookData addressBookData) {
        Bundle args = new Bundle();
        args.putInt("cartItemIndex", cartItemIndex);
        args.putString("whichScreen", whichScreen);
        // The address and cart models go through Parcels.wrap so a Bundle can hold them; they must
        // be read back with Parcels.unwrap under these exact keys.
        args.putParcelable("addressBookData", Parcels.wrap(addressBookData));
        args.putParcelable("viewCartResponse", Parcels.wrap(viewCartResponse));
        ProflowersAddAddressFragment fragment = new ProflowersAddAddressFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
