/*
 * Turns a failed API call's Throwable into a user-facing dialog plus an error log entry. Both
 * public overloads funnel into one private method with customError 0. That method branches first
 * on the exception type (NetworkError, RetrofitError, anything else), and for Retrofit errors then
 * on RetrofitError.Kind, to pick the DialogFactory call and the LogUtil.logError variant. Only
 * HTTP-kind errors are also passed to TealiumHelper.handleErrorEventsForTealium. Nothing is stored
 * between calls.
 */
package com.pelvobex.lib.util.android;

import android.app.Activity;

import com.pelvobex.lib.R;
import com.pelvobex.lib.network.model.NetworkError;
import com.pelvobex.lib.util.tealiumanalytics.TealiumHelper;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public final class ExceptionHelper {

    /**
     * Uses the class's simple name as the log tag, so passing LoginActivity.class logs under
     * "LoginActivity".
     */
    public static void showCorrectErrorDialog(final Activity activity, Class<?> obj, String apiName, final Throwable exception) {
        showCorrectErrorDialog(activity, obj.getSimpleName(), apiName, exception, 0);
    }

    public static void showCorrectErrorDialog(final Activity activity, String className, String apiName, final Throwable exception) {
        showCorrectErrorDialog(activity, className, apiName, exception, 0);
    }

    // customError of 0 means no custom message, so the generic error dialog is shown
    private static void showCorrectErrorDialog(final Activity activity, String className, String apiName, final Throwable exception, final int customError) {
        // NetworkError is checked before RetrofitError, and its own message is passed to
        // DialogFactory.showDialog with an empty string as the other text argument.
        if (exception instanceof NetworkError) {
            NetworkError networkError = (NetworkError) exception;
            DialogFactory.showDialog(activity, "", networkError.getMessage());
            LogUtil.logError(className, apiName + " API call failed due to network error which extends runtime exception : " + networkError.getMessage());
        } else if (exception instanceof RetrofitError) {
            RetrofitError retrofitError = (RetrofitError) exception;
            String apiCallUrl = retrofitError.getUrl();
            // These start as 0 and empty, and LogUtil leaves out the HttpCode and Response fields
            // for those values, so a CONVERSION error whose response has no body logs no Response.
            int httpStatus = 0;
            String errorResponse = "";
            
            RetrofitError.Kind kind = retrofitError.getKind();
            // A NETWORK failure has no response to read, so only the message and throwable are
            // logged.
            if (kind.equals(RetrofitError.Kind.NETWORK)) {
                DialogFactory.makeDialogForNetWorkError(activity);
                LogUtil.logError(className, apiName + " API call failed due to network error occurred while communicating to the server : ", exception);
            } else if (kind.equals(RetrofitError.Kind.CONVERSION)) {
                // CONVERSION means a response arrived but its body could not be (de)serialized, so
                // the status and raw body bytes are read for the log while the user sees a fixed
                // conversion dialog.
                httpStatus = retrofitError.getResponse().getStatus();
                if (retrofitError.getResponse().getBody() != null) {
                    errorResponse = new String(((TypedByteArray) retrofitError.getResponse().getBody()).getBytes());
                }
                DialogFactory.makeDialogForConversionError(activity);
                LogUtil.logError(className, apiName + " API call failed due to a conversion exception was thrown while (de)serializing a body : " + exception.getMessage(),
                        exception, apiCallUrl, httpStatus, errorResponse);
            } else if (kind.equals(RetrofitError.Kind.HTTP)) {
                httpStatus = retrofitError.getResponse().getStatus();
                // With a body, the raw text, decoded by new String(byte[]) with the platform
                // default charset, is shown directly in the dialog.
                if (retrofitError.getResponse().getBody() != null) {
                    errorResponse = new String(((TypedByteArray) retrofitError.getResponse().getBody()).getBytes());
                    DialogFactory.makeDialogForHTTPError(activity, errorResponse);
                } else {
                    // Without a body, the log gets the status plus the reason phrase, such as "401
                    // Unauthorized". Only that exact reason together with status 401 maps to the
                    // session error string; any other pair gets the generic message.
                    errorResponse = httpStatus + " " + retrofitError.getResponse().getReason();
                    if (retrofitError.getResponse().getReason().equals("Unauthorized")
                        && retrofitError.getResponse().getStatus() == 401) {
                        DialogFactory.showDialogForHTTPError(activity, activity.getResources().getString(R.string.session_error));
                    } else {
                        DialogFactory.showDialogForHTTPError(activity, activity.getResources().getString(R.string.generic_error_message));
                    }
                }

                LogUtil.logError(className, apiName + " API call failed due to a non-200 HTTP status code was received from the server : " + exception.getMessage(),
                        exception, apiCallUrl, httpStatus, errorResponse);
                // errorResponse here is either the body text or the status and reason string built
                // above.
                TealiumHelper.handleErrorEventsForTealium(errorResponse, apiCallUrl);
            } else if (kind.equals(RetrofitError.Kind.UNEXPECTED)) {
                DialogFactory.showGenericErrorDialog(activity);
                LogUtil.logError(className, apiName + " API call failed due to an internal error occurred while attempting to execute a request : ", exception);
            }
        } else {
            // Any other Throwable lands here. customError is a string resource id, and 0 selects
            // the generic dialog; the public overloads always pass 0.
            if (customError == 0) {
                DialogFactory.showGenericErrorDialog(activity);
            } else {
                DialogFactory.showDialog(activity, R.string.error, customError);
            }
            LogUtil.logError(className, apiName + " API call failed due to generic error : ", exception);
        }
    }
}
