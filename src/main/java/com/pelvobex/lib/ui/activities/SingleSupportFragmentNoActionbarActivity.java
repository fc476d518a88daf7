/*
 * Hosts one fragment at a time in the R.id.container view of a layout without an action bar, with
 * the first fragment supplied by the subclass through createMainFragment. onCreate inflates the
 * layout and adds that fragment only when the container is empty, so a fragment restored after
 * recreation is kept. The replace helpers swap the container's fragment, optionally adding a back
 * stack entry. popBackStackUntil relies on entries named by fragment class name, as
 * replaceFragmentAddToBackStack creates them. Activity results are passed on to whichever fragment
 * currently sits in the container.
 */
package com.pelvobex.lib.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pelvobex.lib.R;

/**
 * single fragment
 */
public abstract class SingleSupportFragmentNoActionbarActivity extends BaseActivity {

    /**
     * Every add and replace targets this single container, so getMainFragment always finds the
     * fragment shown last.
     */
    private static final int CONTENT_ID = R.id.container;


    /**
     * Called only when the container holds no fragment, so not after a recreation that restored
     * one.
     */
    protected abstract Fragment createMainFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onActivityCreate returns true here, so the layout and main fragment are always set up.
        if (!onActivityCreate(savedInstanceState))
            return;

        setContentView(R.layout.activity_single_fragment_no_actionbar);
        initMainContentFragment();
    }

    private boolean onActivityCreate(Bundle savedInstanceState) {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getMainFragment();
        if (fragment != null) {
            // Lets a fragment that started an activity through this activity receive the result.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void replaceFragmentAddToBackStack(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The class name is used as both tag and back stack name, which is what popBackStackUntil
        // matches against.
        ft.replace(CONTENT_ID, fragment, fragment.getClass().getName());
        ft.addToBackStack(fragment.getClass().getName());
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

    protected void replaceFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(CONTENT_ID, fragment, fragment.getClass().getName());
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

    protected void replaceFragment(Fragment fragment, boolean addToBackStack, boolean ltr) {
        // No custom tag and a normal commit.
        replaceFragment(fragment, addToBackStack, ltr, false, null);
    }

    void replaceFragment(Fragment fragment, boolean ltr, boolean allowStateLoss, String tag) {
        replaceFragment(fragment, true, ltr, allowStateLoss, tag);
    }

    private void replaceFragment(Fragment fragment, boolean addToBackStack, boolean ltr,
                                 boolean allowStateLoss, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (ltr) {
            // The four resources are the enter, exit, pop-enter and pop-exit animations, so
            // popping slides back the other way.
            ft.setCustomAnimations(R.anim.slide_in_left,
                    R.anim.slide_out_left,
                    R.anim.slide_in_right,
                    R.anim.slide_out_right);
            ft.replace(CONTENT_ID, fragment, tag);
        } else {
            ft.replace(CONTENT_ID, fragment, tag);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }

        // A null tag still adds an entry, only without a name to pop back to.
        if (addToBackStack) {
            if (tag != null){
                ft.addToBackStack(tag);
            }else{
                ft.addToBackStack(null);
            }
        }
        if (allowStateLoss) {
            // Allowed after the state is saved, at the cost of the change being lost if the
            // activity is restored.
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
    }

    protected Fragment findFragmentByTag(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        return fm.findFragmentByTag(tag);
    }

    protected void popBackStackUntil(Fragment target) {
        FragmentManager fm = getSupportFragmentManager();
        String name = target.getClass().getName();
        // Flag 0 pops the entries above the one with this name and keeps it on top, synchronously.
        fm.popBackStackImmediate(name, 0);
    }

    private void initMainContentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(CONTENT_ID);
        if (fragment == null) {
            fragment = createMainFragment();
            fm.beginTransaction().add(CONTENT_ID, fragment).commit();
        }
    }

    private Fragment getMainFragment() {
        return getSupportFragmentManager().findFragmentById(CONTENT_ID);
    }

}
