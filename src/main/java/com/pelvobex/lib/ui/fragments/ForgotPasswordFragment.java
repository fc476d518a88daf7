/*
 * Lets a user request password reset instructions for an email address. newInstance stores an
 * optional email in the arguments, onCreate reads it back and initViews pre-fills the field, which
 * is then re-validated after each edit. Tapping the reset button validates again, shows a progress
 * dialog and subscribes to ApiClient.forgotPassword, registering the subscription with the base
 * class so it is dropped in onDestroy. On a successful status a toast is shown, the keyboard
 * hidden and the fragment popped off the back stack.
 */
package com.pelvobex.lib.ui.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvobex.lib.R;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.model.response.ForgotPasswordResponse;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ToastUtil;
import com.pelvobex.lib.util.device.DeviceUtil;

import rx.Observer;

public class ForgotPasswordFragment extends BaseFragment {

    private static final String BUNDLE_EMAIL = "extra_email";

    private TextInputLayout edtEmailTextInput;
    private EditText edtEmail;

    private String email;

    private Drawable errorDrawable;

    /**
     * A null email is allowed and leaves the field empty.
     */
    public static ForgotPasswordFragment newInstance(String email) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_EMAIL, email);

        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set, as newInstance does; a directly constructed fragment has
        // none and this line throws.
        email = getArguments().getString(BUNDLE_EMAIL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_password, container, false);
        initViews(view);
        return view;
    }

    @Override
    public String createActionBarTitle() {
        return ResHelper.getStringByResId(R.string.forgot_password);
    }

    private void initViews(View view) {

        errorDrawable = getResources().getDrawable(R.drawable.error);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size once here; with empty bounds the error icon would not show.
        errorDrawable.setBounds(0, 0, errorDrawable.getIntrinsicWidth(), errorDrawable.getIntrinsicHeight());

        edtEmailTextInput = (TextInputLayout) view.findViewById(R.id.edit_text_email_text_input_layout);

        edtEmail = (EditText) view.findViewById(R.id.edit_text_email);
        edtEmail.requestFocus();
        if (email != null) {
            edtEmail.setText(email);
        }

        // The watcher is attached after the pre-fill, so the initial text is not validated until
        // the user edits it.
        edtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validateEmailId();
            }
        });

        ImageView backButton = (ImageView) view.findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              getActivity().onBackPressed();
                                          }
                                      });

        TextView titleText = (TextView) view.findViewById(R.id.TextView_custom_action_bar_cancel);
        titleText.setText(ResHelper.getStringByResId(R.string.forgot_password));

        Button button_reset_password = (Button) view.findViewById(R.id.button_reset_password);
        button_reset_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
    }

    private void validateEmailId() {
        // Checks the untrimmed text; an invalid address shows both the trailing error icon and the
        // layout's error message, and a valid one clears both.
        if (!AppUtil.isEmailValid(getEditTextValueWithOutTrim(edtEmail))) {
            edtEmail.setCompoundDrawables(null, null, errorDrawable, null);
            edtEmailTextInput.setError(getResources().getString(R.string.invalid_email));
        } else {
            edtEmail.setCompoundDrawables(null, null, null, null);
            // Disabling the error removes the message and its space instead of leaving a blank
            // error line.
            edtEmailTextInput.setErrorEnabled(false);
        }
    }

    private void resetPassword() {
        final String emailId;

        emailId = getEditTextValueWithOutTrim(edtEmail);

        // Whitespace-only input is rejected here with the invalid-email error without running the
        // validator, and focus returns to the field.
        if (emailId.trim().isEmpty()) {
            edtEmail.requestFocus();
            edtEmail.setCompoundDrawables(null, null, errorDrawable, null);
            edtEmailTextInput.setError(getResources().getString(R.string.invalid_email));
            return;

        } else if (!AppUtil.isEmailValid(emailId)) {
            validateEmailId();
            return;
        }

        // Shown before subscribing; onError and onNext both hide it, so either outcome clears the
        // dialog.
        showProgressDialog(ResHelper.getStringByResId(R.string.loading_message));

        Observer<ForgotPasswordResponse> observer = new Observer<ForgotPasswordResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                hideProgressDialog();
                ExceptionHelper.showCorrectErrorDialog(getActivity(), ForgotPasswordFragment.class, "Reset Password", e);
            }

            @Override
            public void onNext(ForgotPasswordResponse forgotPasswordResponse) {
                hideProgressDialog();

                // Only a successful status has a visible effect; any other status just closes the
                // progress dialog and leaves the screen as it is.
                if (forgotPasswordResponse.getStatus().isSuccess()) {
                    ToastUtil.ShowToastAtBottomInColour(getActivity(), R.string.reset_password_instructions_sent, Toast.LENGTH_LONG);
                    DeviceUtil.hideVirtualKeyboard(getActivity(), edtEmail);
                    getFragmentManager().popBackStack();
                }
            }
        };

        // The untrimmed text is sent, the same value the validator accepted.
        addSubscription(ApiClient.forgotPassword(emailId).subscribe(observer));
    }
}
