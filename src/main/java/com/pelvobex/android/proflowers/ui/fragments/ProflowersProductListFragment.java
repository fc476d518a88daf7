/*
 * App-level product list fragment whose factory passes occasion types and a screen label to the
 * shared gift product list screen.
 */
package com.pelvobex.android.proflowers.ui.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import com.pelvobex.lib.ui.fragments.GiftProductListFragment;
import com.pelvobex.lib.util.android.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class ProflowersProductListFragment extends GiftProductListFragment {
    public static ProflowersProductListFragment newInstance(List<AppUtil.OccasionType> occasionTypeList, String whichScreen) {

        Bundle bundle = new Bundle();
        // The cast requires an ArrayList at runtime. Session.getOccasionTypeList returns a
        // Gson-built list, which is an ArrayList, so that result passes.
        bundle.putParcelableArrayList("occasion_type_list", (ArrayList<? extends Parcelable>)
                occasionTypeList);
        bundle.putString("whichScreen", whichScreen);


        ProflowersProductListFragment fragment = new ProflowersProductListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }
}
