/*
 * App-level filter fragment whose factory hands the current filter selection and the facet list to
 * the shared gift filter screen.
 */
package com.pelvobex.android.proflowers.ui.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import com.pelvobex.lib.model.product.Facet;
import com.pelvobex.lib.model.product.Filter;
import com.pelvobex.lib.ui.fragments.GiftFilterFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ProflowersFilterFragment extends GiftFilterFragment {

    public static ProflowersFilterFragment newInstance(Set<Filter> selectedFilterValues, List<Facet> facetList) {
        Bundle args = new Bundle();
        // The cast only succeeds if the runtime Set is Serializable, as HashSet is; any other set
        // throws ClassCastException here. A null passes the cast.
        args.putSerializable("selected_filter_values", (Serializable) selectedFilterValues);
        // The cast requires an ArrayList at runtime; a list from Arrays.asList or an unmodifiable
        // view throws ClassCastException.
        args.putParcelableArrayList("facet_list", (ArrayList<? extends Parcelable>) facetList);
        ProflowersFilterFragment fragment = new ProflowersFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
