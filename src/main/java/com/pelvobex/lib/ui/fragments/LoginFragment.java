/*
 * Runs the login screen: it checks the email and password fields, may send the user through a
 * reCAPTCHA page in a WebView, then logs in through ApiClient, stores the user in Session, merges
 * the cart and finishes the activity with RESULT_OK. onCreate asks the server whether a captcha is
 * required and keeps the answer in isShowCaptcha, which the login button reads to choose between
 * logging in at once and loading the captcha page. The captcha page is an HTML asset whose
 * placeholders are filled in before loading. Its script calls back through JavaScriptInterface,
 * registered as "CaptchaHandler", and a solved captcha hands its token to onLoginClick. The back
 * button's tag, "back" or "close", is state shared between toggleCaptchaView, which sets it, and
 * the button's click listener, which reads it to decide between leaving the screen and closing the
 * captcha.
 */
package com.pelvobex.lib.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.model.response.DoCaptchaAvailableResponse;
import com.pelvobex.lib.network.model.response.MergeCartResponse;
import com.pelvobex.lib.ui.activities.GiftMainActivity;
import com.pelvobex.lib.ui.activities.LoginActivity;
import com.pelvobex.lib.util.android.AppUtil;
import com.pelvobex.lib.util.android.ExceptionHelper;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.device.DeviceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import rx.Observer;

public class LoginFragment extends BaseFragment {

  private EditText mEditTextPassword;
  private EditText edtEmail;
  private Drawable errorDrawable;
  private TextInputLayout mEmailTextInput;
  private TextInputLayout mPasswordTextInput;
  /**
   * False means the password is masked; each tap on showTextView flips it and swaps the
   * transformation and the label text.
   */
  private boolean isShowPassword = false;
  private TextView showTextView;
  private WebView mReCaptchaWebView;
  /**
   * Set only by the response to isShowCaptcha(); until that response arrives it stays false, so a
   * login tapped earlier goes straight to onLoginClick with an empty token.
   */
  private boolean isShowCaptcha = false;
  private ImageView mBackButton;
  private LinearLayout mOuterLoginView;
  private TextView mActionBarTitleName;

  /**
   * Stores the flag in the arguments under the key "card_pack_copy".
   */
  public static LoginFragment newInstance(boolean isNeedCopyCardPack) {
    LoginFragment loginFragment = new LoginFragment();
    Bundle bundle = new Bundle();
    bundle.putBoolean("card_pack_copy", isNeedCopyCardPack);
    loginFragment.setArguments(bundle);
    return loginFragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // The captcha check starts before any view exists; its response only sets a flag, so it
    // touches no views.
    isShowCaptcha();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_login, container, false);
    initViews(view);
    return view;
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public String createActionBarTitle() {
    return ResHelper.getStringByResId(R.string.title_log_in);
  }

  private void initViews(final View view) {

    // setCompoundDrawables draws with the drawable's own bounds, so they are set to the intrinsic
    // size here; without them the error icon would have zero size.
    errorDrawable = getResources().getDrawable(R.drawable.error);
    errorDrawable.setBounds(0, 0, errorDrawable.getIntrinsicWidth(),
        errorDrawable.getIntrinsicHeight());
    mEmailTextInput = (TextInputLayout) view.findViewById(R.id.edit_text_email_text_input);
    mPasswordTextInput = (TextInputLayout) view.findViewById(R.id.EditText_password_TextInput);

    mBackButton = (ImageView) view.findViewById(R.id.backButton);
    // The tag starts as "back" and is switched to "close" while the captcha is visible.
    mBackButton.setTag("back");

    showTextView = (TextView) (view.findViewById(R.id.show_text_view));
    initCaptchaView(view);

    mOuterLoginView = (LinearLayout) view.findViewById(R.id.outer_login_view);

    showTextView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        isShowPassword = !isShowPassword;
        if (isShowPassword) {
          // A null transformation method shows the password as plain text.
          mEditTextPassword.setTransformationMethod(null);
          showTextView.setText(ResHelper.getStringByResId(R.string.hide));
        } else {
          mEditTextPassword.setTransformationMethod(new PasswordTransformationMethod());
          showTextView.setText(ResHelper.getStringByResId(R.string.show));
        }
      }
    });

    mBackButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The tag, not the icon, decides the action: "back" leaves the screen, "close" hides the
        // captcha and shows the form again.
        if (view.getTag().equals("back")) {
          getActivity().onBackPressed();
        } else if (view.getTag().equals("close")) {
          toggleCaptchaView(false);
        }
      }
    });

    TextView editCancel = (TextView) view.findViewById(R.id.TextView_custom_action_bar_cancel);
    // The cancel text view doubles as the title; toggleCaptchaView swaps its text between the
    // security check and login strings.
    mActionBarTitleName = editCancel;
    editCancel.setText(ResHelper.getStringByResId(R.string.login));

    edtEmail = (EditText) view.findViewById(R.id.edit_text_email);

    edtEmail.addTextChangedListener(new FieldTextWatcher(edtEmail));

    mEditTextPassword = (EditText) view.findViewById(R.id.EditText_password);
    mEditTextPassword.addTextChangedListener(new FieldTextWatcher(mEditTextPassword));
    mEditTextPassword.setTypeface(Typeface.DEFAULT);

    final TextView mBtnLogin = (TextView) view.findViewById(R.id.Button_login);

    final TextView forgotPassword = (TextView) view.findViewById(R.id.forgetPassword);
    TextView createAccount = (TextView) view.findViewById(R.id.createAccount);

    createAccount.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        LoginActivity.launchToRegisterAccount(getActivity());
      }
    });

    forgotPassword.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        onForgotPassWordClick();
      }
    });

    mBtnLogin.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        String userEmail = getEditTextValueWithOutTrim(edtEmail);
        String userPassword = getEditTextValueWithOutTrim(mEditTextPassword);

        // && binds tighter than ||, so the email fails when it is blank after trimming, or when it
        // is non-empty and AppUtil rejects it. For example, "   " fails on the first test. The
        // value is passed to AppUtil untrimmed, with any spaces the user typed.
        if (userEmail.trim().isEmpty() || userEmail.length() > 0 && !AppUtil.isEmailValid(userEmail)) {
          edtEmail.requestFocus();
          edtEmail.setCompoundDrawables(null, null, errorDrawable, null);
          mEmailTextInput.setError(getResources().getString(R.string.invalid_email));
        } else if (userPassword.trim().isEmpty()) {
          mEditTextPassword.requestFocus();
          // The right padding grows to 30dp while the error icon shows; the password watcher sets
          // it back to 5dp on the next edit.
          showTextView.setPadding(0, 0, (int) DeviceUtil.dpToPixels(getActivity(), 30), 0);
          mEditTextPassword.setCompoundDrawables(null, null, errorDrawable, null);
          mPasswordTextInput.setError(getResources().getString(R.string.missing_pw));
        } else {
          if (isShowCaptcha) {
            performCaptchaValidation();
          } else {
            // With no captcha required, the login request is sent with an empty captcha token.
            onLoginClick("");
          }
        }
      }
    });
  }

  private void onForgotPassWordClick() {
    String userEnterEmail = getEditTextValueWithOutTrim(edtEmail);
    LoginActivity.launchToForgotPassword(getActivity(), userEnterEmail);
  }

  private void toggleCaptchaView(final boolean isVisible) {

    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        if (isVisible) {
          mActionBarTitleName.setText(ResHelper.getStringByResId(R.string.security_check));
          mOuterLoginView.setVisibility(View.GONE);
          mReCaptchaWebView.setVisibility(View.VISIBLE);
          // One app name gets the white close icon and every other app name gets the gray one.
          if (SincerelyApplication.getInstance().getAppName().equals("FTD")) {
            mBackButton.setImageResource(R.drawable.ic_close_white);
          } else {
            mBackButton.setImageResource(R.drawable.ic_close_gray);
          }
          mBackButton.setTag("close");
        } else {
          mActionBarTitleName.setText(ResHelper.getStringByResId(R.string.login));
          mReCaptchaWebView.setVisibility(View.GONE);
          mOuterLoginView.setVisibility(View.VISIBLE);
          mBackButton.setImageResource(R.drawable.left_arrow);
          mBackButton.setTag("back");
        }
      }
    });
  }

  private void initCaptchaView(View view) {
    mReCaptchaWebView = (WebView) view.findViewById(R.id.captcha_web_view);
    WebSettings mWebSettingsData = mReCaptchaWebView.getSettings();
    // The captcha page needs JavaScript, and DOM storage is turned on with it.
    mWebSettingsData.setJavaScriptEnabled(true);
    mWebSettingsData.setDomStorageEnabled(true);
    mWebSettingsData.setDisplayZoomControls(true);
  }

  private void performCaptchaValidation() {

    // The form is hidden and the WebView shown before the page loads, so the progress dialog from
    // onPageStarted shows over the captcha view.
    toggleCaptchaView(true);

    AssetManager assetManager = getActivity().getAssets();
    try {
      InputStream inputStream = assetManager.open("re_captcha.html", AssetManager.ACCESS_BUFFER);
      String inputString = StreamToString(inputStream);

      // Each %name% placeholder in the template is replaced. The site key is wrapped in single
      // quotes so it lands in the page as a string literal, and the language is the default
      // locale's lowercase language code, for example "en".
      inputString = inputString.replaceAll("%site_key%", "'" + getString(R.string.captcha_site_key) + "'");
      inputString = inputString.replaceAll("%language%", Locale.getDefault().getLanguage()
          .toLowerCase());
      inputString = inputString.replaceAll("%logo_image%", "\"file:///android_res/drawable//brand_logo.png\"");
      inputStream.close();

      // The page script reaches the interface methods through the global name "CaptchaHandler".
      mReCaptchaWebView.addJavascriptInterface(new JavaScriptInterface(this), "CaptchaHandler");

      mReCaptchaWebView.setWebViewClient(new WebViewClient() {

        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
          super.onPageStarted(view, url, favicon);
          showProgressDialog();
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
          super.onPageCommitVisible(view, url);
          // The progress dialog may also be hidden by the script's handleCaptchaLoading call;
          // hideWebViewProgressDialog checks first, so a second hide is skipped.
          hideWebViewProgressDialog();
        }
      });

      // The base URL comes from resources and becomes the page's origin, not a file URL.
      mReCaptchaWebView.loadDataWithBaseURL(getString(R.string.base_url), inputString, "text/html", "utf-8", null);

    } catch (IOException e) {
      LogUtil.logError(LoginFragment.class, e);
    }
  }

  /**
   * Returns "" for a null stream. Otherwise it reads UTF-8 text in chunks of up to 1024 chars
   * until read returns -1. A read error is logged and whatever was read so far is returned. The
   * stream is not closed here; the caller closes it.
   */
  private static String StreamToString(InputStream inputStream) {
    if (inputStream == null) {
      return "";
    }

    Writer stringWriter = new StringWriter();

    char[] readCharacterBuffer = new char[1024];
    int counter;

    try {
      Reader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
      while ((counter = reader.read(readCharacterBuffer)) != -1) {
        stringWriter.write(readCharacterBuffer, 0, counter);
      }
    } catch (Exception e) {
      LogUtil.logError(LoginFragment.class, e);
    }
    return stringWriter.toString();
  }

  private void hideWebViewProgressDialog() {
    if (isProgressDialogShown()) {
      hideProgressDialog();
    }
  }

  /**
   * Called from the page script when the captcha fails: goes back to the form and shows a generic
   * error dialog.
   */
  private void onCaptchaFailure() {
    toggleCaptchaView(false);
    showErrorDialog(ResHelper.getStringByResId(R.string.error_occurred));
  }

  private void validateEmailId() {
    String userEnteredEmailId = getEditTextValueWithOutTrim(edtEmail);
    // Uses the same rule as the login button, inverted. A valid email clears the icon and disables
    // the error; anything else shows both, so the error appears as the user types.
    if (!userEnteredEmailId.trim().isEmpty() && !(userEnteredEmailId.length() > 0 && !AppUtil.isEmailValid(userEnteredEmailId))) {
      edtEmail.setCompoundDrawables(null, null, null, null);
      mEmailTextInput.setErrorEnabled(false);
    } else {
      edtEmail.setCompoundDrawables(null, null, errorDrawable, null);
      mEmailTextInput.setError(getResources().getString(R.string.invalid_email));
    }
  }

  /**
   * Shows a progress dialog and asks the server whether a captcha is required. onNext stores the
   * answer, and the flag stays false when the response says no. On error the dialog is hidden, an
   * error dialog is shown, and the flag keeps its false value.
   */
  private void isShowCaptcha() {
    showProgressDialog();
    Observer<DoCaptchaAvailableResponse> tempLoginObserver = new Observer<DoCaptchaAvailableResponse>() {
      @Override public void onCompleted() {
        hideProgressDialog();
      }

      @Override public void onError(Throwable e) {
        hideProgressDialog();
        ExceptionHelper.showCorrectErrorDialog(getActivity(),
            LoginFragment.class,
            "Show Captcha",
            e);
      }

      @Override public void onNext(DoCaptchaAvailableResponse doCaptchaAvailableResponse) {
        if (doCaptchaAvailableResponse.isReCaptchaRequired()) {
          isShowCaptcha = doCaptchaAvailableResponse.isReCaptchaRequired();
        } else {
          isShowCaptcha = false;
        }
      }
    };
    addSubscription(ApiClient.isShowCaptchaApi().subscribe(tempLoginObserver));
  }

  /**
   * Reached from the login button with an empty token and from the page script with the solved
   * captcha token. The fields are read again here, and a login is sent only when AppUtil accepts
   * the email; otherwise the method returns without any message.
   */
  private void onLoginClick(String captchaToken) {
    toggleCaptchaView(false);
    String userEmail = getEditTextValueWithOutTrim(edtEmail);
    String userPassword = getEditTextValueWithOutTrim(mEditTextPassword);
    if (AppUtil.isEmailValid(userEmail)) {
      showProgressDialog(ResHelper.getStringByResId(R.string.logging_in));
      Observer<User> tempLoginObserver = new Observer<User>() {
        @Override public void onCompleted() {
        }

        @Override public void onError(Throwable e) {
          hideProgressDialog();
          ExceptionHelper.showCorrectErrorDialog(getActivity(), LoginFragment.class, "Login", e);
        }

        @Override public void onNext(User user) {
          // Only a user with a customer id is stored in Session and moves on to the cart merge.
          // onCompleted hides nothing, so the dialog is hidden here for any user.
          hideProgressDialog();
          // A user with no customer id leaves the screen as it is, with no error shown.
          if(user.getCustomerId() != null) {
            Session.setUser(user);
            invokeMergeCart();
          }
        }
      };
      addSubscription(ApiClient.login(userEmail, userPassword, "password", captchaToken)
          .subscribe(tempLoginObserver));
    }
  }

  /**
   * Shows a progress dialog and merges the cart on the server. Any response finishes the activity
   * with RESULT_OK, and only a successful merge posts the item-count event first. On error the
   * screen stays open, although Session already holds the user.
   */
  private void invokeMergeCart() {
    showProgressDialog(ResHelper.getStringByResId(R.string.retrieving_latest_cart));
    Observer<MergeCartResponse> tempMergeCartObserver = new Observer<MergeCartResponse>() {
      @Override public void onCompleted() {
        hideProgressDialog();
      }

      @Override public void onError(Throwable e) {
        hideProgressDialog();
        ExceptionHelper.showCorrectErrorDialog(getActivity(),
            LoginFragment.class, "Invoke Merge Cart", e);
      }

      @Override public void onNext(MergeCartResponse mergeCartResponse) {
        hideProgressDialog();
        if(mergeCartResponse.isSuccess()) {
          mBus.post(new GiftMainActivity.GetViewItemCountEvent());
        }
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.no_animation, R.anim.slide_out_down);
      }
    };
    addSubscription(ApiClient.mergeCart().subscribe(tempMergeCartObserver));
  }

  class JavaScriptInterface {
    private final LoginFragment loginFragment;

    JavaScriptInterface(LoginFragment loginFragment) {
      this.loginFragment = loginFragment;
    }

    @JavascriptInterface
    public void handleCaptchaLoading() {
      hideWebViewProgressDialog();
    }

    @JavascriptInterface
    public void handleCaptchaSolved(String captchaToken) {
      loginFragment.onLoginClick(captchaToken);
    }

    @JavascriptInterface
    public void handleCaptchaError() {
      loginFragment.onCaptchaFailure();
    }

    @JavascriptInterface
    public void handlePressEmptySpace() {}

    @JavascriptInterface
    public void handleCaptchaReset() {}

    @JavascriptInterface
    public void handleCaptchaExpired() {}
  }

  /**
   * One watcher class serves both fields, and afterTextChanged chooses its work by the watched
   * view's id.
   */
  private class FieldTextWatcher implements TextWatcher {

    private final View view;

    private FieldTextWatcher(View view) {
      this.view = view;
    }

    @Override public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override public void afterTextChanged(Editable editable) {
      if (view.getId() == R.id.edit_text_email) {
        validateEmailId();
      } else if (view.getId() == R.id.EditText_password) {
        // The value is trimmed, so a password of only spaces hides the show toggle and keeps any
        // error shown.
        if (!getEditTextValueWithTrim(mEditTextPassword).isEmpty()) {
          showTextView.setVisibility(View.VISIBLE);
          mEditTextPassword.setCompoundDrawables(null, null, null, null);
          mPasswordTextInput.setErrorEnabled(false);
        } else {
          showTextView.setVisibility(View.GONE);
        }
        // Runs after every password edit, undoing the 30dp padding set when the password is
        // missing.
        showTextView.setPadding(0, 0, (int) DeviceUtil.dpToPixels(getActivity(), 5), 0);
      }
    }

  }
}
