package com.pelvobex.lib.util.network;

import com.pelvobex.lib.R;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.network.model.request.BareMinimumRequest;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.device.DeviceUtil;

/**
 * @desc Class for configuration related methods like getting headers, user agent, content type etc.
 */
public class NetworkUtil {

    /**
     * Every field is read fresh on each call. The UUID call creates and stores an ID on first use.
     */
    public static BareMinimumRequest getBareMinimumRequest() {
        return new BareMinimumRequest(SincerelyApplication.getInstance().getAppName(), getAPIVersion(), getUserAgent(), DeviceUtil.getDeviceUUID());
    }

    /**
     * @return Authorization Header value if token exists else empty string
     * @desc Get Authorization Header value if token exists else empty string
     */

    public static String getAuthorizationHeader() {
        // Empty string, not null, when no header applies. A value is set only when both Session
        // checks pass, as "bearer " followed by the access token.
        String authorizationHeader = "";

        if (Session.hasJustChangedLoginState() && Session.getLoginDetails() != null ) {
            authorizationHeader = "bearer " + Session.getLoginDetails().getAccessToken();
        }

        return authorizationHeader;
    }

    /**
     * @desc Get Cookie header (Key-Value form) to send from network call if user is logged in
     */
    public static String getCookieHeader() {
        // Returns null when no user is present, unlike the empty string from
        // getAuthorizationHeader.
        if (Session.getUser() != null) {
            return "customer_email=" + Session.getUser().getProfile().getEmail();
        }
        return null;
    }

    public static String getUserAgent() {
        // These values come from string resources, so they follow the app's resource
        // configuration.
        return ResHelper.getStringByResId(R.string.user_agent);
    }

    public static String getSiteGroup() {
        return ResHelper.getStringByResId(R.string.site_group);
    }

    public static String getChannelId() {
        return ResHelper.getStringByResId(R.string.channel_id);
    }

    public static String getMarkCode() {
        return ResHelper.getStringByResId(R.string.mark_code);
    }


    private static String getAPIVersion(){
     return "V1";
    }
    public static String getContentType() {
        return "application/json";
    }
}
