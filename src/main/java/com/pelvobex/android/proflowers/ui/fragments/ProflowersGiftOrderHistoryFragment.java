/*
 * Gives the app its own order-history fragment type and adds nothing to the shared one.
 */
package com.pelvobex.android.proflowers.ui.fragments;

import com.pelvobex.lib.ui.fragments.GiftOrderHistoryFragment;

public class ProflowersGiftOrderHistoryFragment extends GiftOrderHistoryFragment {

}
