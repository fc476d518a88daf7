package com.pelvobex.lib.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelvobex.lib.constants.Constants;
import com.pelvobex.lib.ui.fragments.ForgotPasswordFragment;
import com.pelvobex.lib.ui.fragments.LoginFragment;
import com.pelvobex.lib.ui.fragments.RegistrationFragment;

/**
 * Sign-in screen, started for a result; LoginFragment finishes it with RESULT_OK. Sign-in is
 * always the bottom fragment, and registration and forgot-password are pushed above it, so popping
 * them returns to sign-in. Called from within this activity the launchers switch fragments in
 * place; from elsewhere they start it.
 */
public class LoginActivity extends SingleSupportFragmentNoActionbarActivity {

    /** Request 1001: GiftMainActivity returns to the main screen after signing in. */
    public static void launch(Activity activity) {
        start(activity, null, null, Constants.REQUEST_CODE_LOG_IN);
    }

    /** Request 1003: the main screen ignores it, so the user comes back to checkout. */
    public static void launchToSignInToCheckout(Activity activity) {
        start(activity, null, null, Constants.REQUEST_CODE_CHECKOUT_CART);
    }

    public static void launchToSignIn(Activity activity) {
        if (activity instanceof LoginActivity) {
            ((LoginActivity) activity).getSupportFragmentManager()
                    .popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            launch(activity);
        }
    }

    public static void launchToRegisterAccount(Activity activity) {
        if (activity instanceof LoginActivity) {
            ((LoginActivity) activity).replaceFragmentAddToBackStack(RegistrationFragment.newInstance());
        } else {
            start(activity, Constants.EXTRA_REGISTER_ACCOUNT, null, Constants.REQUEST_CODE_LOG_IN);
        }
    }

    public static void launchToForgotPassword(Activity activity, String email) {
        if (activity instanceof LoginActivity) {
            ((LoginActivity) activity).replaceFragmentAddToBackStack(ForgotPasswordFragment.newInstance(email));
        } else {
            start(activity, Constants.EXTRA_FORGET_PASSWORD, email, Constants.REQUEST_CODE_LOG_IN);
        }
    }

    private static void start(Activity activity, String screenExtra, String email, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        if (screenExtra != null) {
            intent.putExtra(screenExtra, true);
        }
        if (email != null) {
            intent.putExtra(Constants.EXTRA_EMAIL, email);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the manager has already restored the pushed screen.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent.getBooleanExtra(Constants.EXTRA_REGISTER_ACCOUNT, false)) {
                launchToRegisterAccount(this);
            } else if (intent.getBooleanExtra(Constants.EXTRA_FORGET_PASSWORD, false)) {
                launchToForgotPassword(this, intent.getStringExtra(Constants.EXTRA_EMAIL));
            }
        }
    }

    @Override
    protected Fragment createMainFragment() {
        return LoginFragment.newInstance(false);
    }
}
