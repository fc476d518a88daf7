/*
 * Base for fragments that post a DrawerActivity.NeedToHideFilterSpinnerEvent on the shared bus
 * each time they resume.
 */
package com.pelvobex.lib.ui.fragments;

import com.pelvobex.lib.ui.activities.DrawerActivity;

public abstract class FragmentWithSpinner extends BaseFragment {

    @Override public void onResume() {
        super.onResume();
        mBus.post(new DrawerActivity.NeedToHideFilterSpinnerEvent());
    }
}
