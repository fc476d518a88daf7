/*
 * Adapts the drawer activity to the current fragment: it switches the action bar between a logo
 * and a fragment-supplied title, lets product list and detail fragments veto toolbar actions, and
 * routes bus events to main-screen navigation. Events go to a separate handler object that is
 * registered only between onResume and onPause, while the activity itself stays registered from
 * onStart to onStop. A back press in the return-to-main mode posts ReturnToMainEvent, which this
 * handler turns into a relaunch of the app's main activity.
 */
package com.pelvobex.lib.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Menu;

import com.pelvobex.lib.ui.fragments.BaseFragment;
import com.pelvobex.lib.ui.fragments.FragmentWithSpinner;
import com.pelvobex.lib.ui.fragments.GiftOrderConfirmationFragment;
import com.pelvobex.lib.ui.fragments.GiftProductDetailFragment;
import com.pelvobex.lib.ui.fragments.GiftProductListFragment;
import com.pelvobex.lib.ui.fragments.UserSettingsFragment;
import com.squareup.otto.Subscribe;

public abstract class BaseMainActivity extends DrawerActivity
{
    private static final String TAG = BaseMainActivity.class.getSimpleName();

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering in onPause pairs with the registration in onResume, so bus events posted
        // while paused are not delivered to the handler.
        mBus.unregister(mEventBusHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBus.register(mEventBusHandler);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        Fragment currentFragment = getCurrentFragment();
        // The order confirmation screen hides the up arrow, and every other fragment shows it.
        if(currentFragment instanceof GiftOrderConfirmationFragment){
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // A null fragment also lands in this branch, so it gets the logo and no title.
        if (!(currentFragment instanceof FragmentWithSpinner)) {
            showLogoActionBar();
            hideActionBarTitle();
        }
        else {
            hideLogoActionBar();
            if (currentFragment != null) {
                // A spinner fragment is cast to BaseFragment so it can supply its own title.
                BaseFragment fragment = (BaseFragment) currentFragment;
                showActionBarTitle(fragment.createActionBarTitle());
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void showActionBarTitle(String title) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The title is written to both the custom screen text view and the toolbar.
        mScreenTextView.setText(title);
        getActionBarToolbar().setTitle(title);
    }

    @Override
    protected void hideActionBarTitle() {
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        mScreenTextView.setText("");
    }

    /**
     * Looking through all event handlers that might be called
     * and their current state to define whether toolbar action event should be handled.
     *
     * @return True when action should be handled, otherwise false.
     */
    boolean shouldAllowToolBarAction()
    {
        // Each known fragment type can veto the action, and a fragment of any other type always
        // allows it.
        if (getCurrentFragment() instanceof GiftProductListFragment) {
            if (!((GiftProductListFragment) getCurrentFragment()).shouldAllowToolBarAction()) {
                return false;
            }
        }

        if (getCurrentFragment() instanceof GiftProductDetailFragment) {
            if (!((GiftProductDetailFragment) getCurrentFragment()).shouldAllowToolBarAction()) {
                return false;
            }
        }

        return true;
    }

    void replaceMainFragment()
    {
        // Clearing the back stack first leaves the new main fragment as the only entry.
        popAllFragmentsFromBackStack();
        replaceFragment((BaseFragment)createMainFragment(), false);
        selectMainNavItem();
    }

    /**
     * Launch first app's screen.
     * @see #createMainFragment()
     */
    void launchMainFragment()
    {
        // Only the class of the returned activity is used, as the target of the intent.
        Intent intent = new Intent(this, getAppMainActivity().getClass());
        // With these flags, an existing main activity in the task is brought forward: activities
        // above it are finished and the intent goes to that instance rather than a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("should_launch_main_fragment", true);
        startActivity(intent);
    }

    protected abstract Activity getAppMainActivity();

    /**
     * Event requesting a return to the main screen.
     */
    public static final class ReturnToMainEvent { }

    /**
     * Event posted when the back button is pressed.
     */
    public static final class BackButtonPressedEvent { }

    /**
     * Event requesting the main screen to be launched.
     */
    public static final class NeedToLaunchMainFragment { }

    /**
     * Handler of bus events for this activity.
     */
    private final Object mEventBusHandler = new Object()
    {
        @SuppressWarnings("unused")
        @Subscribe
        public void onReturnToMainEvent(ReturnToMainEvent event)
        {
            // This is the event that BaseActivity.onBackPressed posts in its RETURN_TO_MAIN case.
            launchMainFragment();
        }

        @SuppressWarnings("unused")
        @Subscribe
        public void onMyProfileClicked(UserSettingsFragment.OnMyProfileClicked event)
        {
            // The back stack is emptied before the settings screen is added under its tag.
            popAllFragmentsFromBackStack();
            replaceFragment(UserSettingsFragment.newInstance(event.getEmail()),
                    true, true, "UserSettingsFragment");
        }

        @SuppressWarnings("unused")
        @Subscribe
        public void onNeedToLaunchMainFragment(NeedToLaunchMainFragment event)
        {
            launchMainFragment();
        }


    };

}
