/*
 * App-level product search fragment with a factory that takes no inputs.
 */
package com.pelvobex.android.proflowers.ui.fragments;

import android.os.Bundle;

import com.pelvobex.lib.ui.fragments.ProductSearchFragment;

public class ProflowersProductSearchFragment extends ProductSearchFragment {

    public static ProflowersProductSearchFragment newInstance() {
        // Even with nothing to pass, an empty bundle is attached, so getArguments() returns a
        // non-null Bundle.
        Bundle args = new Bundle();
        ProflowersProductSearchFragment fragment = new ProflowersProductSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
