/*
 * Wraps the Tealium analytics library around one shared instance stored under the key
 * TEALIUM_MAIN. initialize creates and configures that instance, and every later call looks it up
 * again by the same key. trackViews and trackEvents forward a title and a map of data layer names
 * to JSON objects; they skip sending when the lookup returns null. getPageData and getUserData
 * build the JSON for those maps by joining strings and then parsing the result.
 * handleErrorEventsForTealium builds a two-layer map from an error body and the API URL, then
 * sends it as an event.
 */
package com.pelvobex.lib.util.tealiumanalytics;

import android.app.Application;
import android.content.SharedPreferences;

import com.pelvobex.lib.Session;
import com.pelvobex.lib.util.android.LogUtil;
import com.tealium.internal.tagbridge.RemoteCommand;
import com.tealium.library.Tealium;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TealiumHelper {
    /**
     * Page titles, types and names that callers can pass into getPageData and as view titles.
     */
    public static final String HOME_PAGE = "HomePage", PLP_PAGE = "Search Page", CART_PAGE = "CART",
            PDP_PAGE = "PDP", ORDER_CONFIRMATION_PAGE = "Order Confirmation", HOME_PAGE_TYPE = "Home",
            PDP_PAGE_TYPE = "Product", PLP_PAGE_TYPE = "PLP", CART_PAGE_TYPE = "Cart", HOME_PAGE_NAME = "HomePage",
            PDP_PAGE_NAME = "Product Page", PLP_PAGE_NAME = "Search Results Page", CART_SHOPPING_PAGE_NAME = "Shopping Cart",
            CART_EMPTY_PAGE_NAME = "Empty Cart", ORDER_CONFIRMATION_PAGE_NAME = "Order Confirmation Page",
            ORDER_CONFIRMATION_PAGE_TYPE = "Confirmation", SHIPPING_PAGE = "Delivery/Shipping",
            SHIPPING_PAGE_NAME = "Delivery Page", SHIPPING_PAGE_TYPE = "Checkout", PAYMENT_PAGE = "Payment",
            PAYMENT_PAGE_NAME = "Payment Page", PAYMENT_PAGE_TYPE = "Checkout";
    private static final String ERROR_URL_DATA_LAYER = "digitalData.apiurl";
    private static final String TAG = "TealiumHelper";
    /**
     * Data layer keys used in the maps passed to trackViews and trackEvents.
     */
    public static final String PRODUCT_DATA_LAYER = "digitalData.product", CART_DATA_LAYER = "digitalData.cart",
            SEARCH_QUERY_DATA_LAYER = "digitalData.plpsearchquery", PLP_DATA_LAYER = "digitalData.searchResultContainer",
            PAGE_DATA = "digitalData.page", USER_DATA = "digitalData.user ", ORDER_CONFIRM_DATA_LAYER = "digitalData.transaction ",
            ZIP_CODE = "deliveryZipcode", LOCATION_TYPE = "locationType", DELIVERY_DATE = "deliveryDate";
    private static final String ERROR_EVENT = "ErrorEvent", ERROR_DATA_LAYER = "digitalData.error";

    private static final String TEALIUM_ACCOUNT_NAME = "tealium-account-placeholder";

    private static final String TEALIUM_PROFILE_NAME = "tealium-profile-placeholder";

    private static final String TEALIUM_ENVIRONMENT = "prod";

    private static final String TEALIUM_MAIN = "main";

    public static final String ADD_TO_CART_EVENT = "AddToCartEvent", REMOVE_TO_CART_EVENT = "RemoveToCartEvent";


    /**
     * Must run before any tracking call, because trackViews and trackEvents can only find the
     * instance that createInstance registers here under TEALIUM_MAIN.
     */
    public static void initialize(Application app){
        Tealium tealium = Tealium.createInstance(TEALIUM_MAIN, Tealium.Config.create(app, TEALIUM_ACCOUNT_NAME, TEALIUM_PROFILE_NAME, TEALIUM_ENVIRONMENT));

        tealium.addRemoteCommand(createLoggerRemoteCommand());

        final SharedPreferences preferences = tealium.getDataSources().getPersistentDataSources();
        // The stored counter defaults to 0, so the first initialize saves 1, the second saves 2,
        // and so on; apply writes the value asynchronously.
        final int count = preferences.getInt("tealium_init_count", 0); // 0 is default value if not found
        preferences.edit().putInt("tealium_init_count", count + 1).apply();

// Records the time Tealium was initialized.
        tealium.getDataSources().getVolatileDataSources().put("tealium_initialized", System.currentTimeMillis());
    }

    /**
     * Each map entry becomes one named data layer, for example PAGE_DATA mapped to the object from
     * getPageData.
     */
    public static void trackViews(String title, Map<String, JSONObject> layerMap){
        Tealium tealium = Tealium.getInstance(TEALIUM_MAIN);

//Track a Page View
        if(tealium!=null)
        tealium.trackView(title, layerMap);
    }

    public static void trackEvents(String title, Map<String, JSONObject> layerMap){
        Tealium tealium = Tealium.getInstance(TEALIUM_MAIN);

//Track an Event
        if(tealium!=null)
        tealium.trackEvent(title, layerMap);
    }

    /**
     * Remote command named "logger" that reads the message of a dispatch.
     * @return the logger remote command
     */
    private static RemoteCommand createLoggerRemoteCommand() {
        final String description = "Logs dispatches";
        RemoteCommand remoteCommand = new RemoteCommand("logger", description) {

            @Override
            protected void onInvoke(Response response) {
                // optString returns "no_message" when the dispatch payload has no "message" key.
                JSONObject payload = response.getRequestPayload();
                payload.optString("message", "no_message");
            }

            @Override
            public String toString() {
                return "LoggerRemoteCommand";
            }

        };
        return remoteCommand;
    }

    /**
     * Each argument is placed between quotes as it is, and siteCurrency is always "USD". For
     * example, passing pageType "Product" yields pageInfo.pageType equal to "Product".
     */
    public static JSONObject getPageData(String legacyPageName, String pageName, String pageCategory, String pageSubcategory, String previousPage, String pageType, String siteRegion, String otherData){
        String dataStr = "{\"pageInfo\": {" +
                "\"legacyPageName\": \""+legacyPageName+"\"," +
                "\"pageName\": \""+pageName+"\"," +
                "\"pageCategoryName\": \""+pageCategory+"\"," +
                "\"pageSubcategoryName\": \""+pageSubcategory+"\"," +
                "\"previousPage\": \""+previousPage+"\"," +
                "\"pageType\": \""+pageType+"\"," +
                "\"attributes\": {" +
                "\"siteRegion\": \""+siteRegion+"\"," +
                "\"siteCurrency\": \"USD\"" +
                "}}}";

        // If parsing the built string fails, the error is logged and this empty object is returned
        // instead of null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(dataStr);
        } catch (JSONException e) {
            LogUtil.logError(TealiumHelper.class, e);
        }
        return jsonObject;
    }

    /**
     * Session.getUser is called only after isLoggedIn returns true. A guest gets an empty
     * customerID and loginStatus "guest", while a logged-in user gets "logged in".
     */
    public static JSONObject getUserData(){

        String dataStr = "{\"profile\": " +
                "{\"profileInfo\": {" +
                "\"customerID\": \""+(Session.isLoggedIn() ?Session.getUser().getCustomerId() : "")+"\"" +
                "},\"attributes\": " +
                "{\"loginStatus\": \""+(Session.isLoggedIn() ?"logged in" : "guest")+"\"}}}";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(dataStr);
        } catch (JSONException e) {
            LogUtil.logError(TealiumHelper.class, e);
        }
        return jsonObject;
    }

    /**
     * error must itself be JSON object text, because it becomes the ERROR_DATA_LAYER layer. apiurl
     * is wrapped as {"errorUrl": apiurl} under ERROR_URL_DATA_LAYER.
     */
    public static void handleErrorEventsForTealium(String error, String apiurl){
//        Error Data Layer has same key as fields in error response
        String errorUrl = "{\"errorUrl\": \""+apiurl+"\"}";
        try {
            Map<String, JSONObject> layerMap = new HashMap<String, JSONObject>();
            layerMap.put(ERROR_DATA_LAYER,new JSONObject(error));
            layerMap.put(ERROR_URL_DATA_LAYER,new JSONObject(errorUrl));
            // This call is reached only when both JSON objects parse. If either one fails, the
            // exception is logged and no event is sent.
            TealiumHelper.trackEvents(ERROR_EVENT, layerMap);
        } catch (JSONException e) {
            LogUtil.logError(TealiumHelper.class, e);
        }
    }
}
