/*
 * App-level address book list fragment that adds a factory to the shared list screen. The factory
 * stores the saved addresses, the cart item index, the cart and a screen label as arguments.
 */
package com.pelvobex.android.proflowers.ui.fragments;

import android.os.Bundle;

import com.pelvobex.lib.network.model.response.getaddressbooklistresponse.AddressBookData;
import com.pelvobex.lib.network.model.response.viewcartresponses.ViewCartResponse;
import com.pelvobex.lib.ui.fragments.AddressBookListFragment;

import java.util.List;

import org.parceler.Parcels;

public class ProflowersAddressBookListFragment extends AddressBookListFragment {

    public static ProflowersAddressBookListFragment newInstance(List<AddressBookData> addressBookDataList,
                                                                int cartItemIndex, ViewCartResponse viewCartResponse,
                                                                String whichScreen) {
        Bundle args = new Bundle();
        // The address list is wrapped because a List cannot be put in a Bundle directly; unwrap it
        // under "savedAddressBookList".
        args.putParcelable("savedAddressBookList", Parcels.wrap(addressBookDataList));
        args.putInt("cartItemIndex", cartItemIndex);
        // Here the cart is wrapped with Parcels, unlike the add-card factory, which stores the
        // same key as a raw Parcelable.
        args.putParcelable("viewCartResponse", Parcels.wrap(viewCartResponse));
        args.putString("whichScreen", whichScreen);
        ProflowersAddressBookListFragment fragment = new ProflowersAddressBookListFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
