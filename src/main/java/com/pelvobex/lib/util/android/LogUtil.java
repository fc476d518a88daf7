/*
 * Sends log lines to a remote endpoint through ApiClient.sendLogsToGCP. Only the error-level
 * methods do anything: every logError overload builds a text of the form "className :: message"
 * and ends in sendLogsToGCP, while logInfo, logDebug and logWarning have empty bodies.
 * sendLogsToGCP assembles one flat string of "#Key: value" fields from app, device, session and
 * request details and wraps it with a timestamp. It then subscribes an Rx subscriber that stays in
 * a shared CompositeSubscription until the request finishes.
 */
package com.pelvobex.lib.util.android;

import com.pelvobex.lib.Session;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.model.request.GCPLogRequestBody;
import com.pelvobex.lib.network.model.response.DefaultResponse;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.util.lang.DateUtil;
import com.pelvobex.lib.util.network.NetworkUtil;

import java.util.Date;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class LogUtil {

    /**
     * Holds the subscription of every log request while it is running. Each one removes itself
     * when it completes or fails.
     */
    private static final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public static void logInfo(String className, String msg) {
        // Info logging is disabled
    }

    public static void logDebug(String className, String msg) {
        // Debug logging is disabled
    }

    public static void logDebug(Class<?> obj, String msg) {
        logDebug(obj.getSimpleName(), msg);
    }

    public static void logWarning(String className, String msg) {
        // Warning logging is disabled
    }

    public static void logError(Class<?> obj, String msg) {
        logError(obj.getSimpleName(), msg);
    }

    public static void logError(String className, Throwable ex) {
        logError(className, "Exception occurred due to : ", ex);
    }

    public static void logError(Class<?> obj, Throwable ex) {
        logError(obj.getSimpleName(), "Exception occurred due to : ", ex);
    }

    public static void logError(Class<?> obj, String msg, Throwable ex) {
        logError(obj.getSimpleName(), msg, ex);
    }

    public static void logError(String className, String msg, Throwable ex) {
        // Appends the exception's message to msg, so "Exception occurred due to : " plus "timeout"
        // is sent as one text; the stack trace is not included.
        logError(className, msg + ex.getMessage());
    }

    //For capturing error messages with custom message
    public static void logError(String className, String msg) {
        sendLogsToGCP("ERROR", false, className + " :: " + msg, "", 0, "");
    }

    public static void logError(String className, String customMsg, Throwable ex, String apiCallUrl, int httpStatus, String errorResponse) {
        sendLogsToGCP("ERROR", false, className + " :: " + customMsg, apiCallUrl, httpStatus, errorResponse);
    }

    public static void sendLogsToGCP(String logFormat, boolean isCrash, String msg, String url, int httpCode, String errorResponse) {
        // Each call makes its own subscriber so that it removes exactly itself from mSubscriptions
        // on completion or error; onNext ignores the response.
        Subscriber<DefaultResponse> responseObserver = new Subscriber<DefaultResponse>() {
            @Override
            public void onCompleted() {
                //handle/ignore if there is a need
                mSubscriptions.remove(this);
            }

            @Override
            public void onError(Throwable e) {
                //handle/ignore if there is a need
                mSubscriptions.remove(this);
            }

            @Override
            public void onNext(DefaultResponse defaultResponse) {
                //handle/ignore if there is a need
            }
        };

        StringBuilder message = new StringBuilder();
        message.append("mobile-app-log");
        message.append(" #UserAgent: ");
        message.append(NetworkUtil.getUserAgent());
        message.append(" #AppVersion: ");
        message.append(AppUtil.getVersionName(SincerelyApplication.getInstance()));
        message.append(" (");
        message.append(AppUtil.getVersionCode(SincerelyApplication.getInstance()));
        message.append(")");
        // CustomerId is added only while a user is logged in.
        if (Session.isLoggedIn()) {
            message.append(" #CustomerId: ");
            message.append(Session.getUser().getCustomerId());
        }
        message.append(" #DeviceUniqueId: ");
        message.append(DeviceUtil.getDeviceUUID());
        message.append(" #DeviceModel: ");
        message.append(DeviceUtil.getDeviceModel());
        message.append(" #OSVersion: ");
        message.append(DeviceUtil.getDeviceOSVersion());
        message.append(" (");
        message.append(DeviceUtil.getDeviceSDKApiLevel());
        message.append(")");
        message.append(" - ");
        message.append(DeviceUtil.getDeviceOSCodename());
        // Crash entries differ only by the extra "#Type: Crash" marker before the message.
        if (isCrash) {
            message.append(" #Type: Crash");
            message.append(" #Message: ");
            message.append(msg);
        } else {
            message.append(" #Message: ");
            message.append(msg);
        }
        // An empty url, a non-positive httpCode and an empty errorResponse are left out, so the
        // plain logError overloads, which pass "", 0 and "", log none of these fields. url and
        // errorResponse must be non-null because length() is called on them.
        if (url.length() > 0) {
            message.append(" #URL: ");
            message.append(url);
        }
        if (httpCode > 0) {
            message.append(" #HttpCode: ");
            message.append(httpCode);
        }
        if (errorResponse.length() > 0) {
            message.append(" #Response: ");
            message.append(errorResponse);
        }
        // Credentials are only reported as present, never sent in the log
        message.append(" #Authorization: ");
        message.append(NetworkUtil.getAuthorizationHeader() != null ? "[redacted]" : "null");

        // A stored cart token is likewise reported only as present.
        if (SharedPrefs.getCartToken() != null) {
            message.append(" #CartToken: ");
            message.append("[redacted]");
        }

        String logMessage = message.toString();
        // Date pattern with milliseconds and a literal Z suffix; the suffix is fixed text, not
        // computed from a zone.
        String timeStamp = DateUtil.convertDateToFormat(new Date(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        GCPLogRequestBody gcpLogRequestBody = new GCPLogRequestBody("mobile-app-log", logFormat, logMessage, timeStamp);
        // Added before subscribing, so the subscriber is already tracked if the request finishes
        // at once and calls remove; in the reverse order it could stay in the set.
        mSubscriptions.add(responseObserver);
        ApiClient.sendLogsToGCP(gcpLogRequestBody).subscribe(responseObserver);
    }
}
