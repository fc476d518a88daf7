/*
 * Shows support contact details: a phone number and an email address read from string resources,
 * plus a login prompt that is visible only to signed-out users. Tapping the email sends an
 * ACTION_SEND intent addressed to the shown text, but only if some app can handle plain-text
 * sends. Tapping the phone number places a call to the shown text. On Android M and later it first
 * requests CALL_PHONE, and when that request is answered onRequestPermissionsResult finishes the
 * call. Request code 1 is what links isPermissionGranted to that callback.
 */
package com.pelvobex.lib.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvobex.lib.R;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.ui.activities.LoginActivity;
import com.pelvobex.lib.util.android.ResHelper;

import java.util.List;

public class SupportDetailsFragment extends FragmentWithSpinner {

  /**
   * Its text is both what the user sees and the number dialed by invokeCallIntent, so it must be
   * filled before any call can be placed.
   */
  private TextView phoneNumberTxt;
  /**
   * Its text is used as the recipient of the send intent.
   */
  private TextView emailId;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_support_details, container, false);
    initViews(view);
    return view;
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    addDummyIconInActionBar(menu);
  }

  @Override public void onRequestPermissionsResult(int requestCode,
                                                   String[] permissions,
                                                   int[] grantResults) {
    // Code 1 is the only request this fragment makes, from isPermissionGranted; any other code is
    // ignored.
    switch (requestCode) {
      case 1: {
        // An empty result array means the request was interrupted, which is treated like a denial
        // and shows a toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          invokeCallIntent();
        } else {
          Toast.makeText(getActivity().getApplicationContext(), "Permission denied",
              Toast.LENGTH_SHORT).show();
        }
        return;
      }
    }
  }

  @Override public String createActionBarTitle() {
    return ResHelper.getStringByResId(R.string.support);
  }

  private void initViews(View view) {

    SpannableString text = new SpannableString("To track or edit your order, payment information or personal profile, go to");
    SpannableString disclaimerText = new SpannableString(" Log In");

    // Opens the login screen when the " Log In" part is tapped.
    ClickableSpan clickableSpan = new ClickableSpan() {
      @Override public void onClick(View widget) {
        LoginActivity.launch(getActivity());
      }

      @Override public void updateDrawState(TextPaint ds) {
        // The super call applies the link color and underline; the underline is then turned off so
        // only the color marks the link.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
      }
    };

    // Both spans cover the whole " Log In" string, 0 to 7, so the full phrase is tappable and
    // colored while the leading sentence stays plain.
    disclaimerText.setSpan(clickableSpan, 0, disclaimerText.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    disclaimerText.setSpan(
        new ForegroundColorSpan(getActivity().getResources().getColor(R.color.linkColor)), 0,
        disclaimerText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    SpannableStringBuilder builder = new SpannableStringBuilder();
    builder.append(text);
    builder.append(disclaimerText);

    TextView tv = (TextView) view.findViewById(R.id.support_info);
    tv.setText(builder);
    // Without LinkMovementMethod the TextView would not route touches to the ClickableSpan.
    tv.setMovementMethod(LinkMovementMethod.getInstance());
    phoneNumberTxt = (TextView) view.findViewById(R.id.support_phone_number);
    emailId = (TextView) view.findViewById(R.id.support_email_msg);

    // Signed-in users need no login prompt, so the text is removed from the layout.
    if (Session.isLoggedIn()) {
      tv.setVisibility(View.GONE);
    } else {
      tv.setVisibility(View.VISIBLE);
    }

    phoneNumberTxt.setText(ResHelper.getStringByResId(R.string.contact_us_phone_no));
    emailId.setText(ResHelper.getStringByResId(R.string.contact_us_email));

    emailId.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // If no app resolves a plain-text send, the tap does nothing.
        if (isMailClientPresent(getActivity())) {
          // Create the intent.
          Intent emailIntent = new Intent(Intent.ACTION_SEND);
          // Set the email address.
          emailIntent.setType("text/plain");
          emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailId.getText().toString() });
          startActivity(emailIntent);
        }
      }
    });

    phoneNumberTxt.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // When permission still has to be requested this returns false, and the call is placed
        // later from onRequestPermissionsResult if the user grants it.
        if (isPermissionGranted()) {
          invokeCallIntent();
        }
      }
    });
  }

  /**
   * Returns true when at least one activity can handle an ACTION_SEND intent of type text/plain,
   * the same intent the email tap sends.
   */
  private static boolean isMailClientPresent(Context context) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    PackageManager packageManager = context.getPackageManager();
    List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);

    if (list.size() == 0) {
      return false;
    } else {
      return true;
    }
  }

  private boolean isPermissionGranted() {
    // Before Android M, CALL_PHONE is granted at install time, so the runtime check is skipped and
    // true is returned.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
        return true;
      } else {
        // Code 1 must match the case handled in onRequestPermissionsResult.
        requestPermissions(new String[] { Manifest.permission.CALL_PHONE }, 1);
        return false;
      }
    } else {
      return true;
    }
  }

  private void invokeCallIntent() {
    // ACTION_CALL dials at once with no confirmation screen and needs CALL_PHONE; for example a
    // shown text of 5550100 gives the URI tel:5550100.
    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumberTxt.getText().toString())));
  }
}
