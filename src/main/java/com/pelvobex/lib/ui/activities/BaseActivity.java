package com.pelvobex.lib.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.interfaces.Glider;
import com.pelvobex.lib.ui.fragments.ProgressDialogFragment;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.CrashReporter;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base activity that injects dependencies, listens on the bus while started and unsubscribes
 * tracked Rx subscriptions when destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity
{
    /** Object which is used to keep track of all Rx subscriptions added to this activity. */
    private final CompositeSubscription
        mSubscriptions = new CompositeSubscription();
    /** Field to keep reference of current instance of the activity */
    Activity mActivity;
    /** Field to hold a strategy of what kind of action should be taken when back button is pressed,
     * default type is back button allowed */
    int mBackPressedOverridingAction = DeviceUtil.BackPressOverrideEvent.DEFAULT;
    /** Field which will be configured to react on events which are posted via mBus. */
    @Inject Bus mBus;
    @Inject
    protected Glider mGlider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to happen here, before onStart, because onStart registers with mBus.
        SincerelyLib.getSincerelyComponent().inject(this);

        CrashReporter.register(this);

        mActivity = BaseActivity.this;

        AppUtil.hideSoftKeyboard(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so bus events posted while stopped do not
        // reach this activity.
        mBus.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mBus.unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribe from all pending subscriptions.
        if (!mSubscriptions.isUnsubscribed()) {
            // Once unsubscribed, a CompositeSubscription unsubscribes anything added later
            // straight away.
            mSubscriptions.unsubscribe();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Notify other components that application got back button pressed.
        mBus.post(new BaseMainActivity.BackButtonPressedEvent());

        // The event above is posted before this switch, so subscribers see every press, even when
        // back is disabled.
        switch (mBackPressedOverridingAction) {
            // Back button is disabled.
            case DeviceUtil.BackPressOverrideEvent.DISABLED :
                // DISABLED swallows the press.
                break;

            // Return to the main screen.
            case DeviceUtil.BackPressOverrideEvent.RETURN_TO_MAIN :
                mBus.post(new BaseMainActivity.ReturnToMainEvent());
                // Resetting to DEFAULT makes the return-to-main override apply to one press only.
                mBackPressedOverridingAction = DeviceUtil.BackPressOverrideEvent.DEFAULT;
                break;

            // Pop back to the product detail screen.
            case DeviceUtil.BackPressOverrideEvent.RETURN_TO_PDP_SCREEN :
                navigateToPDPScreen();
                break;

            // DEFAULT and any value not listed fall back to the normal back behaviour.
            default :
                super.onBackPressed();
                break;
        }
    }

    void navigateToPDPScreen()
    {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null) {
                // The inclusive flag also pops the "SelectAddonsFragment" entry itself, not just
                // the entries above it.
                fragmentManager.popBackStack("SelectAddonsFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

        } catch (Exception ex) {
            LogUtil.logError(BaseActivity.class, "Exception occurred while navigating to PDP screen due to : ", ex);
        }
    }

    void showProgressDialog(final String msgId)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // The class-name tag keeps a single progress dialog; calling again while one is found does
        // nothing.
        if (fragmentManager.findFragmentByTag(ProgressDialogFragment.class.getName()) == null) {
            // A null or empty msgId gives the default dialog.
            ProgressDialogFragment fragment = TextUtils.isEmpty(msgId) ? ProgressDialogFragment.newInstance()
                    : ProgressDialogFragment.newInstance(false, msgId);
            // Allowing state loss lets this run after state is saved, but the change may be
            // missing after a restore.
            fragmentManager.beginTransaction().add(fragment, ProgressDialogFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }

    void showProgressDialog()
    {
        showProgressDialog(null);
    }

    void hideProgressDialog()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        ProgressDialogFragment fragment = (ProgressDialogFragment)
                fragmentManager.findFragmentByTag(ProgressDialogFragment.class.getName());

        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Providing ability to add Rx subscription reference so it is unsubscribed when the activity is destroyed.
     * @param subscription - Rx subscription.
     */
    public void addSubscription(Subscription subscription)
    {
        mSubscriptions.add(subscription);
    }
}
