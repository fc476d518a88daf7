/*
 * Gives the app its own search fragment type and adds nothing to the shared one.
 */
package com.pelvobex.android.proflowers.ui.fragments;

import com.pelvobex.lib.ui.fragments.SearchFragment;

public class ProflowersSearchFragment extends SearchFragment {

}
