/*
 * Builds and shows AlertDialogs for the app's error and notice cases. Resource-id dialogs go
 * through a chain of showDialog overloads that fills in a null listener and
 * cancel-on-outside-touch. String-based dialogs all end in showAlertDialog, which skips empty
 * messages and lets only one such dialog be open at a time through the shared isAlertDialogShown
 * flag. makeDialogForHTTPError turns a server error body in several JSON shapes into a user-facing
 * message, and for some cart errors it also passes unavailable product ids to the quick-checkout
 * adapter.
 */
package com.pelvobex.lib.util.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.pelvobex.lib.R;
import com.pelvobex.lib.ui.fragments.GiftQuickCheckoutFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogFactory {
  /**
   * Set when showAlertDialog shows a dialog, and cleared when that dialog's OK is pressed, when it
   * is dismissed or when its view is detached; while it is set, further showAlertDialog calls are
   * dropped. The resource-id showDialog overloads do not use it.
   */
  private static boolean isAlertDialogShown;

  public static void showDialog(final Activity activity,
      final int titleResId,
      final int messageResId) {
    // Passes no click listener, so OK only closes the dialog.
    showDialog(activity, titleResId, messageResId, null);
  }

  private static void showDialog(final Activity activity,
      final int titleResId,
      final int messageResId,
      final DialogInterface.OnClickListener onClickListener) {
    // Touching outside closes the dialog by default.
    showDialog(activity, titleResId, messageResId, onClickListener, true);
  }

  private static void showDialog(final Activity activity,
      final int titleResId,
      final int messageResId,
      final DialogInterface.OnClickListener onClickListener,
      final boolean cancelOnTouchOutside) {
    // A null activity shows nothing, and a resource id of 0 leaves out the title or the message.
    if (activity != null) {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      if (titleResId != 0) {
        builder.setTitle(titleResId);
      }
      if (messageResId != 0) {
        builder.setMessage(messageResId);
      }

      AlertDialog dialog = builder.setPositiveButton(android.R.string.ok, onClickListener).show();
      dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
    }
  }

  public static void showGenericErrorDialog(Activity activity) {
    // An empty title makes showAlertDialog set a blank title.
    showAlertDialog(activity, "", ResHelper.getStringByResId(R.string.error_occurred));
  }

  public static void showDialog(final Activity activity, String title, String message) {
    // A null activity shows nothing.
    if (activity != null) {
      showAlertDialog(activity, title, message);
    }
  }

  public static void makeDialogWithTwoButtonsTwoListener(Activity activity, String titile,
      CharSequence msg, String button1, String button2,
      DialogInterface.OnClickListener listener1,
      DialogInterface.OnClickListener listener2) {
    AlertDialog.Builder alertBox = new AlertDialog.Builder(activity);
    if (titile != null) {
      alertBox.setTitle(titile);
    }
    alertBox.setMessage(msg);
    alertBox.setPositiveButton(button1, listener1);
    alertBox.setNegativeButton(button2, listener2);
    // The dialog cannot be dismissed by back or by an outside touch, so the user must choose one
    // of the two buttons; a null title leaves the title out.
    alertBox.setCancelable(false);
    alertBox.show();
  }

  public static void makeDialogForNetWorkError(Context context) {
    showAlertDialog(context, "", context.getString(R.string.connection_difficulty));
  }

  public static void makeDialogForConversionError(Activity activity) {
    showAlertDialog(activity, "", activity.getString(R.string.generic_error_message));
  }

  /**
   * Parses errorBody as JSON and picks a message by shape: an "errors" object or array, a
   * "response.data" wrapper, an "errorMap" object, or else a status and message pair. Any parse or
   * lookup failure, such as a missing key or a non-string message, is logged and leaves the
   * message empty. An empty message makes showAlertDialog show nothing.
   */
  public static void makeDialogForHTTPError(Activity activity, String errorBody) {
    String errorMsgId = "";
    try {
      JSONObject jerrorBody = new JSONObject(errorBody);
      if (jerrorBody.has("errors")) {
        String errorMsg = "";
        Object error = jerrorBody.get("errors");
        // For an object only its "message" is used, as sent; without it the message stays empty
        // and no dialog appears.
        if (error instanceof JSONObject) {
          JSONObject jErrorBody = (JSONObject) error;
          if (jErrorBody.has("message")) {
            errorMsgId = (String) jErrorBody.get("message");
          }
        } else if (error instanceof JSONArray) {
          JSONArray jErrorBodyArray = (JSONArray) error;
          // Only the first error in the array is read.
          JSONObject jerrorBodyObject = jErrorBodyArray.getJSONObject(0);
          if (jerrorBodyObject.has("message")) {
            errorMsg = (String) jerrorBodyObject.get("message");
          }
          // These three keys mark cart items that cannot be bought and go to the product-list
          // branch below; every other key is mapped to a message.
          if (!jerrorBodyObject.get("key").equals("CART.ITEMS_UNAVAILABLE_PRODUCTS")
              && !jerrorBodyObject.get("key").equals("CART.ITEMS_PAST_DELIVERY_DATE")
              && !jerrorBodyObject.get("key").equals("CART.ITEMS_INACTIVE_PRODUCTS")) {
            if (jerrorBodyObject.get("key").equals("CART.BAD_REQUEST") || jerrorBodyObject.get(
                "key").equals("CART.FAILED_DEPENDENCY")) {
              // Bad-request and dependency failures are mapped by substrings of the server
              // message, checked in this order; an unmatched message is shown as sent.
              if (errorMsg.contains("Invalid account number")
                  || errorMsg.contains("Http Client exception thrown for the endpoint addCreditCard")) {
                errorMsgId = ResHelper.getResources().getString(R.string.invalid_card_details);
              } else if (errorMsg.contains("Invalid input")) {
                errorMsgId = ResHelper.getStringByResId(R.string.cart_expired);
              } else if (errorMsg.contains("Expired card")) {
                errorMsgId = ResHelper.getStringByResId(R.string.expired_card_number);
              } else if (errorMsg.contains("Invalid data")) {
                errorMsgId = ResHelper.getStringByResId(R.string.invalid_card_number);
              } else {
                errorMsgId = errorMsg;
              }
            } else if (jerrorBodyObject.get("key")
                .equals("PRFL.PASSWORD_NOT_ESTABLISHED")) {
              errorMsgId = ResHelper.getResources().getString(R.string.activate_email);
            } else if (jerrorBodyObject.get("key").equals("PRFL.CUSTOMER_NOT_FOUND")) {
              errorMsgId = ResHelper.getResources().getString(R.string.account_not_exist);
            } else if (jerrorBodyObject.get("key")
                .equals("CART.MISSING_BILLING_ADDRESS")
                || jerrorBodyObject.get("key").equals("CART.MISSING_FIRST_NAME")
                || jerrorBodyObject.get("key").equals("CART.MISSING_LAST_NAME")
                || jerrorBodyObject.get("key").equals("CART.MISSING_ADDRESS_1")
                || jerrorBodyObject.get("key").equals("CART.MISSING_CITY")
                || jerrorBodyObject.get("key").equals("CART.MISSING_STATE")
                || jerrorBodyObject.get("key").equals("CART.MISSING_COUNTRY")
                || jerrorBodyObject.get("key").equals("CART.MISSING_ZIP_CODE")
                || jerrorBodyObject.get("key").equals("CART.MISSING_PHONE")
                || errorMsg.equals("Billing address is missing")) {
              errorMsgId = ResHelper.getResources().getString(R.string.billing_address_missing);
            } else if (jerrorBodyObject.get("key")
                .equals("CART.INVALID_EXPIRATION_YEAR")
                || jerrorBodyObject.get("key")
                .equals("CART.INVALID_EXPIRATION_MONTH")) {
              errorMsgId = ResHelper.getResources().getString(R.string.expired_card_number);
            } else {
              // Unknown keys show the server message, or a generic one if that message was empty.
              if (errorMsg.isEmpty()) {
                errorMsgId = ResHelper.getResources().getString(R.string.generic_error_message);
              } else {
                errorMsgId = errorMsg;
              }
            }
          } else {
            List<String> unavailableProducts = new ArrayList<>();
            // Strips the first and last characters of the data text, then splits on commas. For
            // data ["A1","B2"] this gives "A1" and "B2", and splitting each on quotes yields an
            // empty part and then A1 or B2, so A1 and B2 are collected.
            String data = jerrorBodyObject.get("data")
                .toString()
                .substring(1, jerrorBodyObject.get("data").toString().length() - 1);
            for (String value : data.split(",")) {
              String[] parts = value.split("\"");
              // Entries with a colon or a hyphen, or without a quoted value, are skipped, so
              // key-value or object-shaped entries add nothing.
              if (!value.contains(":") && !value.contains("-") && parts.length > 1) {
                unavailableProducts.add(parts[1]);
              }
            }
            // The adapter is called only when at least one id was found; the server message is
            // shown either way.
            if (unavailableProducts.size() > 0) {
              //invoke the adapter to show unavailable product
              GiftQuickCheckoutFragment.getQuickRecyclerAdapter()
                  .invokeUnavailableProductList(unavailableProducts);
            }
            errorMsgId = errorMsg;
          }
        }
      } else if (jerrorBody.has("response") && jerrorBody.getJSONObject("response")
          .has("data")) {
        JSONObject dataObject = jerrorBody.getJSONObject("response").getJSONObject("data");
        // Uses the first string of errorMap, or failing that of errors, when either is an array;
        // otherwise the message stays empty.
        if (dataObject.has("errorMap") && dataObject.get("errorMap") instanceof JSONArray) {
          errorMsgId = (String) dataObject.getJSONArray("errorMap").get(0);
        } else if (dataObject.has("errors") && dataObject.get("errors") instanceof JSONArray) {
          errorMsgId = (String) dataObject.getJSONArray("errors").get(0);
        }
      } else if (jerrorBody.has("errorMap")) {
        // Keys are checked in order and the first match wins; the two string checks also need a
        // substring of the value.
        JSONObject erroMapObject = jerrorBody.getJSONObject("errorMap");
        if (erroMapObject != null && erroMapObject.has("PRFL.CUSTOMER_NOT_FOUND")) {
          errorMsgId = ResHelper.getResources().getString(R.string.account_not_exist);
        } else if (erroMapObject != null && erroMapObject.has("PRFL.CUSTOMER_ALREADY_EXISTS")) {
          errorMsgId = ResHelper.getResources().getString(R.string.account_exists);
        } else if (erroMapObject != null
            && erroMapObject.has("PRFL.Invalid details")
            && erroMapObject.getString("PRFL.Invalid details")
            .contains("Invalid account number")) {
          errorMsgId = ResHelper.getResources().getString(R.string.invalid_card_number);
        } else if (erroMapObject != null
            && erroMapObject.has("PRFL.BAD_REQUEST")
            && erroMapObject.getString("PRFL.BAD_REQUEST")
            .contains("Please contact customer care")) {
          errorMsgId = ResHelper.getResources().getString(R.string.contact_customer_care);
        } else {
          // Unknown Error
          errorMsgId = ResHelper.getResources().getString(R.string.generic_error_message);
        }
      } else {
        // A 401 status with the message "Bad credentials" shows the invalid-credential text, and
        // any other status or message shows the generic error. A body lacking status or message
        // throws and ends in the catch with no dialog.
        if (Integer.parseInt(jerrorBody.get("status").toString()) == 401
            && jerrorBody.get("message").toString().equals("Bad credentials")) {
          errorMsgId = ResHelper.getResources().getString(R.string.invalid_credential);
        } else {
          errorMsgId = ResHelper.getResources().getString(R.string.generic_error_message);
        }
      }
    } catch (Exception e) {
      LogUtil.logError(DialogFactory.class, e);
    }
    // Runs after the catch as well, so a failure still reaches here with whatever message was set
    // before it.
    showDialogForHTTPError(activity, errorMsgId);
  }

  public static void showDialogForHTTPError(Activity activity, String errorMsg) {
    showAlertDialog(activity, "", errorMsg);
  }

  private static void showAlertDialog(Context context, String title, String msg) {
    // An empty message shows nothing and leaves the flag untouched.
    if (msg.length() > 0) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      if (TextUtils.isEmpty(title)) {
        builder.setTitle("");
      } else {
        builder.setTitle(title);
      }
      if (!TextUtils.isEmpty(msg)) {
        builder.setMessage(msg);
      }
      // OK closes the dialog and clears the flag; the dismiss listener clears it again for other
      // ways the dialog closes.
      builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          isAlertDialogShown = false;
        }
      });

      builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override public void onDismiss(DialogInterface dialog) {
          isAlertDialogShown = false;
        }
      });

      // If another dialog from this method is still open, the new one is built but never shown.
      if (!isAlertDialogShown) {
        AlertDialog dialog = builder.show();
        isAlertDialogShown = true;
        // Clears the flag when the dialog's view is detached from its window, a path besides OK
        // and dismiss.
        dialog.getWindow().getDecorView().addOnAttachStateChangeListener(
            new View.OnAttachStateChangeListener() {
              @Override public void onViewAttachedToWindow(View v) {
              }

              @Override public void onViewDetachedFromWindow(View v) {
                isAlertDialogShown = false;
              }
            });
      }
    }
  }

}
