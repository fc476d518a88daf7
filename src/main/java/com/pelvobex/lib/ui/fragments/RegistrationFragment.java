/*
 * Builds a sign-up screen with first name, last name, email and password fields, checking each
 * field as it is edited and again when the create-account button is tapped. initViews gives each
 * EditText a FieldTextWatcher that routes to the matching validate method by view id. Each
 * validate method shows or clears an error icon and a TextInputLayout message. createAccount
 * checks the fields in a fixed order and shows only the first failure. When every validator
 * passes, it sends ApiClient.createAccount through an rx Observer that returns to sign-in on
 * success, or otherwise shows a toast or an error dialog.
 */
package com.pelvobex.lib.ui.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.model.response.UserResponse;
import com.pelvobex.lib.ui.activities.LoginActivity;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.ToastUtil;
import com.pelvobex.lib.util.device.DeviceUtil;

import rx.Observer;

public class RegistrationFragment extends BaseFragment {
    /**
     * Starts false, so the password begins masked. Each tap on mShowTextView flips it and then
     * reads it to choose the masked or plain state, so field and label stay in step.
     */
    private boolean isShowPassword = false;
    private TextView mShowTextView;
    private EditText mFirstNameEditText;
    private EditText mLastNameEditText;
    private EditText mUserEmailView;
    private EditText mUserPasswordEditText;
    private TextView mTermsAndConditionTextView;

    private TextInputLayout firstNameTextInput;
    private TextInputLayout lastNameTextInput;

    private TextInputLayout userEmailTextInput;
    private TextInputLayout userPasswordTextInput;

    /**
     * One icon instance, given bounds once in initViews and shared by every validator. It is
     * placed at the end of whichever field is currently invalid.
     */
    private Drawable errorDrawable;

    public RegistrationFragment () {
        // Required empty public constructor
    }

    /**
     * Attaches an empty argument Bundle, so the fragment carries no per-instance input; all its
     * state comes from the inflated views.
     */
    public static RegistrationFragment newInstance () {
        Bundle args = new Bundle();
        RegistrationFragment fragment = new RegistrationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView (LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState) {
        // Passing false lets the fragment system attach the view later. initViews must run here
        // because every field and listener below is looked up from this view.
        View view = inflater.inflate(R.layout.fragment_registration, container, false);
        initViews(view);
        return view;
    }

    @Override
    public String createActionBarTitle () {
        return ResHelper.getStringByResId(R.string.create_account);
    }

    private void initViews (View view) {
        // setCompoundDrawables uses the drawable's existing bounds rather than measuring it.
        // Without these intrinsic bounds the error icon would draw with zero size in every
        // validator.
        errorDrawable = getResources().getDrawable(R.drawable.error);
        errorDrawable.setBounds(0, 0, errorDrawable.getIntrinsicWidth(),
                errorDrawable.getIntrinsicHeight());

        firstNameTextInput = (TextInputLayout) view.findViewById(R.id.firstNameTextInput);

        lastNameTextInput = (TextInputLayout) view.findViewById(R.id.lastNameTextInput);

        userEmailTextInput = (TextInputLayout) view.findViewById(R.id.user_email_text_input_layout);

        userPasswordTextInput = (TextInputLayout) view.findViewById(R.id.userPasswordTextInput);

        mFirstNameEditText = (EditText) view.findViewById(R.id.firstName);

        // Each watcher keeps its own EditText so afterTextChanged can tell by id which validator
        // to run. Every keystroke therefore re-validates that single field.
        mFirstNameEditText.addTextChangedListener(new RegistrationFragment.FieldTextWatcher(
                mFirstNameEditText));

        mLastNameEditText = (EditText) view.findViewById(R.id.lastName);

        mLastNameEditText.addTextChangedListener(new RegistrationFragment.FieldTextWatcher(
                mLastNameEditText));
        mUserEmailView = (EditText) view.findViewById(R.id.userEmail);

        mUserEmailView.addTextChangedListener(new RegistrationFragment.FieldTextWatcher(mUserEmailView));
        mUserPasswordEditText = (EditText) view.findViewById(R.id.userPassword);

        mUserPasswordEditText.addTextChangedListener(new RegistrationFragment.FieldTextWatcher(
                mUserPasswordEditText));
        // Password input types can switch the field to a monospace font; resetting to the default
        // typeface keeps it matching the other fields.
        mUserPasswordEditText.setTypeface(Typeface.DEFAULT);

        ImageView backButton = (ImageView) view.findViewById(R.id.backButton);

        mShowTextView = (TextView) view.findViewById(R.id.show_text_view);

        mTermsAndConditionTextView = (TextView) view.findViewById(R.id.TextView_agree_to_terms);
        // Runs after mTermsAndConditionTextView is assigned, since the method writes straight into
        // that view.
        setTermsAndConditionView();
        mShowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                isShowPassword = !isShowPassword;
                if (isShowPassword) {
                    // A null transformation shows the raw characters. The else branch restores
                    // masking with a fresh PasswordTransformationMethod, and the label text
                    // switches between the hide and show strings.
                    mUserPasswordEditText.setTransformationMethod(null);
                    mShowTextView.setText(ResHelper.getStringByResId(R.string.hide));
                }
                else {
                    mUserPasswordEditText.setTransformationMethod(new PasswordTransformationMethod());
                    mShowTextView.setText(ResHelper.getStringByResId(R.string.show));
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Delegates to the host activity's back handling, so the result depends on that
                // activity and its back stack.
                getActivity().onBackPressed();
            }
        });

        TextView titleTextView = (TextView) view.findViewById(R.id.TextView_custom_action_bar_cancel);
        // The same create_account string is also returned by createActionBarTitle, so this custom
        // title and the action bar title match.
        titleTextView.setText(ResHelper.getStringByResId(R.string.create_account));

        TextView signInTextView = (TextView) view.findViewById(R.id.signInTextView);

        final TextView btnCreateAccountButton = (TextView) view.findViewById(R.id.create_account_button);

        btnCreateAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                createAccount();
            }
        });

        signInTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Goes to sign-in without touching the form; entered values stay in the fields if
                // the user comes back.
                LoginActivity.launchToSignIn(getActivity());
            }
        });
    }

    /**
     * Joins four pieces into one footer sentence. Only the terms and privacy pieces carry a
     * ClickableSpan and link colour, so the rest of the sentence stays inert.
     */
    private void setTermsAndConditionView () {
        SpannableString stringWithoutClick = new SpannableString(
                "By Clicking 'Sign Up', you agree to the");
        SpannableString stringTerms = new SpannableString(" Term of Use");
        SpannableString stringAnd = new SpannableString(" and");
        SpannableString stringPrivacyPolicy = new SpannableString(" Privacy Policy.");

        // The span covers the whole piece, leading space included. A tap opens the URL from the
        // terms_and_cond_url string resource in whatever app handles ACTION_VIEW.
        stringTerms.setSpan(new ClickableSpan() {
            @Override
            public void onClick (View widget) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(
                        ResHelper.getStringByResId(R.string.terms_and_cond_url)));
                startActivity(i);
            }

            @Override
            public void updateDrawState (TextPaint ds) {
                super.updateDrawState(ds);
                // Turns off the default link underline, so the ForegroundColorSpan colour alone
                // marks the link.
                ds.setUnderlineText(false);
            }
        }, 0, stringTerms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringTerms.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.linkColor)),
                0, stringTerms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Built the same way as the terms link, but it opens the URL from privacy_policy_url.
        stringPrivacyPolicy.setSpan(new ClickableSpan() {
            @Override
            public void onClick (View widget) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(
                        ResHelper.getStringByResId(R.string.privacy_policy_url)));
                startActivity(i);
            }

            @Override
            public void updateDrawState (TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 0, stringPrivacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        stringPrivacyPolicy.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.linkColor)),
                0, stringPrivacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Appending SpannableStrings to the builder keeps their spans, so the click and colour
        // ranges move with each piece into the combined text.
        SpannableStringBuilder builder = new SpannableStringBuilder();

        builder.append(stringWithoutClick);
        builder.append(stringTerms);
        builder.append(stringAnd);
        builder.append(stringPrivacyPolicy);
        mTermsAndConditionTextView.setText(builder);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod; without this
        // line both links would render but do nothing.
        mTermsAndConditionTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Called from the email watcher on every edit. A valid address removes the icon and disables
     * the error, which also clears its message. Anything else shows the icon and the invalid_email
     * message but leaves focus where it is.
     */
    private void validateEmailId () {
        String emailId = getEditTextValueWithOutTrim(mUserEmailView);
        // Once trim leaves a non-empty string, the length can't be zero, so the outcome rests on
        // AppUtil.isEmailValid. For example, "   " fails on the first test and "a@b" is decided by
        // the validator.
        if (!emailId.trim().isEmpty() &&
                (emailId.length() <= 0 || AppUtil.isEmailValid(emailId))) {

            mUserEmailView.setCompoundDrawables(null, null, null, null);

            userEmailTextInput.setErrorEnabled(false);
        }
        else {
            mUserEmailView.setCompoundDrawables(null, null, errorDrawable, null);
            userEmailTextInput.setError(getResources().getString(R.string.invalid_email));
        }
    }

    /**
     * Runs on each password edit and drives two things: whether the show/hide label is visible,
     * and which error state the field shows.
     */
    private void validatePassword () {
        String password = getEditTextValueWithOutTrim(mUserPasswordEditText);

        // The toggle is hidden while the field is blank or only whitespace, since there is nothing
        // to reveal.
        if (!password.trim().isEmpty()) {
            mShowTextView.setVisibility(View.VISIBLE);
        }
        else {
            mShowTextView.setVisibility(View.GONE);
        }

        if (!password.trim().isEmpty() &&
                (password.length() <= 0 || AppUtil.checkValidPassword(password))) {
            mUserPasswordEditText.setCompoundDrawables(null, null, null, null);

            userPasswordTextInput.setErrorEnabled(false);
            // In the valid state the label keeps 5dp of right padding. The invalid branch widens
            // this to 30dp right plus 5dp bottom, the same values createAccount uses when it flags
            // the password.
            mShowTextView.setPadding(0, 0, (int) DeviceUtil.dpToPixels(getActivity(), 5), 0);
        }
        else {
            mShowTextView.setPadding(0,
                    0,
                    (int) DeviceUtil.dpToPixels(getActivity(), 30),
                    (int) DeviceUtil.dpToPixels(getActivity(), 5));
            mUserPasswordEditText.setCompoundDrawables(null, null, errorDrawable, null);
            userPasswordTextInput.setError(getResources().getString(
                    R.string.missing_pw));
            // The field already has focus while the user types in it, so on edits this mostly
            // keeps it there.
            mUserPasswordEditText.requestFocus();
        }
    }

    /**
     * Uses the same blank test plus AppUtil.checkForCharacters. Unlike validateLastName, a failure
     * here also requests focus for the first-name field.
     */
    private void validateFirstName () {
        String firstName = getEditTextValueWithOutTrim(mFirstNameEditText);

        if (!firstName.trim().isEmpty() &&
                (firstName.length() <= 0 || AppUtil.checkForCharacters(firstName))) {
            mFirstNameEditText.setCompoundDrawables(null, null, null, null);

            firstNameTextInput.setErrorEnabled(false);
        }
        else {
            mFirstNameEditText.setCompoundDrawables(null, null, errorDrawable, null);
            firstNameTextInput.setError(getResources().getString(R.string.invalid_first_name));
            mFirstNameEditText.requestFocus();
        }
    }

    /**
     * Mirrors validateFirstName with the last-name views and message, but it does not move focus
     * on failure.
     */
    private void validateLastName () {
        String lastName = getEditTextValueWithOutTrim(mLastNameEditText);

        if (!lastName.trim().isEmpty() &&
                (lastName.length() <= 0 || AppUtil.checkForCharacters(lastName))) {
            mLastNameEditText.setCompoundDrawables(null, null, null, null);

            lastNameTextInput.setErrorEnabled(false);
        }
        else {
            mLastNameEditText.setCompoundDrawables(null, null, errorDrawable, null);
            lastNameTextInput.setError(getResources().getString(R.string.invalid_last_name));
        }
    }

    /**
     * Checks in the order first name, last name, email, password, and flags only the first failing
     * field on each tap. The request goes out only when AppUtil accepts the email, both names and
     * the password. If any of those checks fails, no dialog or call is made.
     */
    private void createAccount () {
        String firstName = getEditTextValueWithTrim(mFirstNameEditText);
        String lastName = getEditTextValueWithTrim(mLastNameEditText);
        String emailId = getEditTextValueWithOutTrim(mUserEmailView);
        String password = getEditTextValueWithOutTrim(mUserPasswordEditText);

        // The names come from the WithTrim helper and are tested only for emptiness here. Their
        // character rules are checked later, together with the other validators.
        if (firstName.isEmpty()) {
            mFirstNameEditText.requestFocus();
            mFirstNameEditText.setCompoundDrawables(null, null, errorDrawable, null);
            firstNameTextInput.setError(getResources().getString(R.string.invalid_first_name));
        }
        else if (lastName.isEmpty()) {
            mLastNameEditText.requestFocus();
            mLastNameEditText.setCompoundDrawables(null, null, errorDrawable, null);
            lastNameTextInput.setError(getResources().getString(R.string.invalid_last_name));
        }
        else if (!emailId.trim().isEmpty() &&
                (emailId.length() <= 0 || AppUtil.isEmailValid(emailId))) {
            // This branch is reached only after the email passed the same test validateEmailId
            // uses. A failing password drops to the else branch at the end of this block.
            if (!password.trim().isEmpty() &&
                    (password.length() <= 0 || AppUtil.checkValidPassword(password))) {

                // Re-runs every validator, including checkForCharacters on both names, which the
                // blank checks above did not cover. The names passed here are the values produced
                // by the WithTrim helper.
                if (AppUtil.isEmailValid(emailId) && AppUtil.checkForCharacters(
                        firstName) && AppUtil.checkForCharacters(lastName) &&
                        AppUtil.checkValidPassword(password)) {
                    // The dialog must be hidden on every outcome; onError and both onNext branches
                    // call hideProgressDialog, while onCompleted does nothing.
                    showProgressDialog(
                            ResHelper.getStringByResId(R.string.creating_account));
                    // onError covers failures of the call itself and shows a dialog labelled
                    // "Create Account". onNext handles a response that arrived, whether or not it
                    // reports success.
                    Observer<UserResponse> observer = new Observer<UserResponse>() {
                        @Override
                        public void onCompleted () {
                        }

                        @Override
                        public void onError (Throwable e) {
                            hideProgressDialog();
                            ExceptionHelper.showCorrectErrorDialog(getActivity(),
                                    RegistrationFragment.class,
                                    "Create Account",
                                    e);
                        }

                        @Override
                        public void onNext (UserResponse createAccountResponse) {

                            if (createAccountResponse.isSuccess()) {
                                hideProgressDialog();
                                // On success this screen is popped from the back stack before
                                // sign-in is launched. A toast at the top then tells the user to
                                // look for the activation mail.
                                getFragmentManager().popBackStack();
                                LoginActivity.launchToSignIn(getActivity());

                                ToastUtil.showLongAtTop(RegistrationFragment.this.getActivity(),
                                        R.string.check_mail_account_activation_link);
                            }
                            else {
                                // The server answered but isSuccess was false; the form stays
                                // filled in and a toast at the bottom reports the failure.
                                hideProgressDialog();
                                ToastUtil.showLongAtBottom(RegistrationFragment.this.getActivity(),
                                        R.string.creating_account_failed);
                            }
                        }
                    };
                    // The subscription is handed to addSubscription from the base class instead of
                    // being discarded, and the Observer's callbacks run as the call resolves.
                    addSubscription(
                            ApiClient.createAccount(emailId,
                                    password,
                                    firstName,
                                    lastName).subscribe(observer));
                }
            }
            else {
                // Matches the invalid state that validatePassword sets, with the same padding,
                // icon and missing_pw message, and also moves focus to the password field.
                mUserPasswordEditText.requestFocus();

                mShowTextView.setPadding(0,
                        0,
                        (int) DeviceUtil.dpToPixels(getActivity(), 30),
                        (int) DeviceUtil.dpToPixels(getActivity(), 5));
                mUserPasswordEditText.setCompoundDrawables(null, null, errorDrawable, null);
                userPasswordTextInput.setError(getResources().getString(
                        R.string.missing_pw));
            }
        }
        else {
            // Reached when the email is blank or rejected by AppUtil.isEmailValid. Both names were
            // non-empty at this point, so the email field is the one flagged.
            mUserEmailView.requestFocus();
            mUserEmailView.setCompoundDrawables(null, null, errorDrawable, null);
            userEmailTextInput.setError(getResources().getString(R.string.invalid_email));
        }
    }

    /**
     * Inner class, so it can call the fragment's validate methods directly. It dispatches on the
     * stored view's id and ignores the edit details passed in.
     */
    private class FieldTextWatcher implements TextWatcher {
        private final View view;

        FieldTextWatcher (View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged (CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged (CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged (Editable s) {
            // Ids are compared in order; a view whose id matches none of the four is ignored.
            if (view.getId() == R.id.firstName) {
                validateFirstName();
            }
            else if (view.getId() == R.id.lastName) {
                validateLastName();
            }
            else if (view.getId() == R.id.userEmail) {
                validateEmailId();
            }
            else if (view.getId() == R.id.userPassword) {
                validatePassword();
            }
        }
    }
}
