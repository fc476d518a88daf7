/*
 * Declares the app's HTTP endpoints for Retrofit's retrofit.http API, each returning an RxJava
 * Observable that emits the parsed response. Annotations bind method arguments into the request:
 * @Path fills a matching {name} in the URL, @Query and @QueryMap add query parameters, @Header
 * sets a header, and @Body is serialized as the request content. Retrofit matches arguments by
 * annotation, not by position, so parameter order varies from method to method. No method here
 * binds {siteId} with @Path, so callers never pass it. The interface is package-private, so only
 * code in com.pelvobex.lib.network can name it.
 */
package com.pelvobex.lib.network;

import com.pelvobex.lib.model.User;
import com.pelvobex.lib.model.composeproduct.ComposeProductResponse;
import com.pelvobex.lib.model.productdetails.ProductDetailResponse;
import com.pelvobex.lib.network.model.request.CreateAccountBody;
import com.pelvobex.lib.network.model.request.FacilitySuggestionBody;
import com.pelvobex.lib.network.model.request.ForgotPasswordBody;
import com.pelvobex.lib.network.model.request.GCPLogRequestBody;
import com.pelvobex.lib.network.model.request.LoginBody;
import com.pelvobex.lib.network.model.request.PromoCodeBody;
import com.pelvobex.lib.network.model.request.RefreshTokenBody;
import com.pelvobex.lib.network.model.request.SubmitRequestBody;
import com.pelvobex.lib.network.model.request.addons.AddAddOnsToCartRequestBody;
import com.pelvobex.lib.network.model.request.addressbody.AddressBody;
import com.pelvobex.lib.network.model.request.availabledaterequest.AvailableDeliveryDateBody;
import com.pelvobex.lib.network.model.request.shippingbody.ShippingBody;
import com.pelvobex.lib.network.model.response.AbandonCartResponse;
import com.pelvobex.lib.network.model.response.DefaultResponse;
import com.pelvobex.lib.network.model.response.DoCaptchaAvailableResponse;
import com.pelvobex.lib.network.model.response.ForceAppUpdateResponse;
import com.pelvobex.lib.network.model.response.ForgotPasswordResponse;
import com.pelvobex.lib.network.model.response.LoginResponse;
import com.pelvobex.lib.network.model.response.MergeCartResponse;
import com.pelvobex.lib.network.model.response.ProductListResponse;
import com.pelvobex.lib.network.model.response.PromoCodeResponse;
import com.pelvobex.lib.network.model.response.UserResponse;
import com.pelvobex.lib.network.model.response.addons.AddAddOnsToCartResponse;
import com.pelvobex.lib.network.model.response.addons.RemoveAddOnFromCartResponse;
import com.pelvobex.lib.network.model.response.addressverificationserviceresponse.Address;
import com.pelvobex.lib.network.model.response.addressverificationserviceresponse.AddressVerificationServiceResponse;
import com.pelvobex.lib.network.model.response.availabledateresponses.AvailableDeliveryDateResponse;
import com.pelvobex.lib.network.model.response.facilitysuggestionresponse.FacilitySuggestionResponse;
import com.pelvobex.lib.network.model.response.getaddressbooklistresponse.AddressBookData;
import com.pelvobex.lib.network.model.response.getaddresssuggestionresponse.GetAddressSuggestionResponse;
import com.pelvobex.lib.network.model.response.homeapiresponse.HomeApiResponse;
import com.pelvobex.lib.network.model.response.orderhistoryresponse.OrderHistoryResponse;
import com.pelvobex.lib.network.model.response.productsearch.ProductSearchSuggestionsResponse;
import com.pelvobex.lib.network.model.response.savedcardresponse.SavedCardResponse;
import com.pelvobex.lib.network.model.response.shippingapiresponse.ShippingApiResponse;
import com.pelvobex.lib.network.model.response.verifyzipcoderesponses.VerifyZipCodeResponse;
import com.pelvobex.lib.network.model.response.viewcartresponses.ViewCartResponse;

import java.util.List;
import java.util.Map;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;

interface ApiService {

    @GET("/{siteId}/native-app/android/updates/{currentVersion}")
    Observable<ForceAppUpdateResponse> forceAppUpdateApiInvoke();

    /**
     * Reads from the content service path; markcode and dam go into the query string, and
     * contentType is sent as a header.
     */
    @GET("/content/page/{siteId}/api/home")
    Observable<HomeApiResponse> getHomeApiResponse(
            @Header("Content-Type") String contentType,
            @Query("markcode") String markcode,
            @Query("dam") String dam
    );

    /**
     * The fixed query string names the login path and the POST method, so this request refers to
     * the same call that login makes below.
     */
    @GET("/preflightcheck?path=/auth/user/login&method=post")
    Observable<DoCaptchaAvailableResponse> isShowCaptchaApi(
            @Header("Authorization") String authorization,
            @Header("Content-Type") String contentType
    );

    /**
     * login and refreshToken POST to the same path and differ only in the body class they send.
     */
    @POST("/auth/user/login")
    Observable<LoginResponse> login(
            @Header("Content-Type") String contentType,
            @Body LoginBody loginBody
    );

    @POST("/auth/user/login")
    Observable<LoginResponse> refreshToken(
            @Header("Content-Type") String contentType,
            @Body RefreshTokenBody tokenBody
    );

    /**
     * ids fills the {ids} path segment, and source is the only query parameter added.
     */
    @GET("/catalog/compose/{siteId}/api/products/{ids}")
    Observable<ComposeProductResponse> getComposeProduct(
            @Path("ids") String ids,
            @Query("source") String source
    );

    /**
     * ids goes into the path, and the other seven arguments go into the query string under the
     * names shown.
     */
    @GET("/catalog/{siteId}/api/details/{ids}")
    Observable<ProductDetailResponse> getProductDetail(
            @Path("ids") String ids,
            @Query("availFrom") String availFrom,
            @Query("availTo") String availTo,
            @Query("docTypes") String docTypes,
            @Query("promo") String promo,
            @Query("zipCode") String zipCode,
            @Query("associationTypes") String associationTypes,
            @Query("dam") String dam
    );

    /**
     * Each entry of the map becomes a query parameter, and each element of multipleFqs is sent as
     * its own fq parameter; for example, two filters give fq=a&fq=b.
     */
    @GET("/catalog/search/{siteId}/api/details")
    Observable<ProductListResponse> getProductList(
            @QueryMap Map<String, String> mapOfQueryParams,
            @Query("fq") List<String> multipleFqs
    );

    /**
     * Binds its arguments exactly as getProductList does but targets the compose service's search
     * path.
     */
    @GET("/catalog/compose/{siteId}/api/search")
    Observable<ProductListResponse> searchProducts(
            @QueryMap Map<String, String> mapOfQueryParams,
            @Query("fq") List<String> multipleFqs
    );

    /**
     * The four limits are primitive ints, so every request carries all of them alongside the q
     * text.
     */
    @GET("/catalog/search/{siteId}/api/autofill")
    Observable<ProductSearchSuggestionsResponse> getProductSearchSuggestions(
            @Query("colorMax") int colorMax,
            @Query("occasionMax") int occasionMax,
            @Query("productMax") int productMax,
            @Query("rows") int rows,
            @Query("q") String query
    );

    /**
     * Returns the User model directly rather than a response wrapper; email, siteGroup, channelId
     * and operation all go into the query string.
     */
    @GET("/profile/{siteId}/customers")
    Observable<User> getUserDetails(
            @Header("Authorization") String authToken,
            @Header("Content-Type") String contentType,
            @Query("email") String email,
            @Query("siteGroup") String siteGroup,
            @Query("channelId") String channelId,
            @Query("operation") String operation
    );

    /**
     * cartId and itemId select the cart line in the path, and the cartToken header is sent
     * alongside Authorization and Content-Type.
     */
    @POST("/ordering/{siteId}/api/carts/{cartId}/items/{itemId}/accessories")
    Observable<AddAddOnsToCartResponse> addAddOnsToCart(
            @Header("Authorization") String authToken,
            @Header("Content-Type") String contentType,
            @Header("cartToken") String cartToken,
            @Path("cartId") String cartId,
            @Path("itemId") String itemId,
            @Body AddAddOnsToCartRequestBody body
    );

    /**
     * cartToken is the last parameter here but the third in addAddOnsToCart; binding is by
     * annotation, so callers just have to match each signature.
     */
    @DELETE("/ordering/{siteId}/api/carts/{cartId}/items/{itemId}")
    Observable<AbandonCartResponse> removeItem(
            @Header("Authorization") String authToken,
            @Header("Content-Type") String contentType,
            @Path("cartId") String cartId,
            @Path("itemId") String itemId,
            @Header("cartToken") String cartToken
    );

    /**
     * Names the accessory to remove by accessoryId, under the given cart and item.
     */
    @DELETE("/ordering/{siteId}/api/carts/{cartId}/items/{itemId}/accessories/{accessoryId}")
    Observable<RemoveAddOnFromCartResponse> removeAddOn(
            @Header("Authorization") String authToken,
            @Header("Content-Type") String contentType,
            @Header("cartToken") String cartToken,
            @Path("cartId") String cartId,
            @Path("itemId") String itemId,
            @Path("accessoryId") String accessoryId
    );

    /**
     * Sends a Cookie header together with Authorization, and no Content-Type or body.
     */
    @POST("/auth/user/logout")
    Observable<DefaultResponse> logout(@Header("Cookie") String cookie, @Header("Authorization") String authtoken);

    /**
     * Reads a cart by cartId; getOrderConfirmationDetail returns the same ViewCartResponse type
     * from the carts/details path.
     */
    @GET("/ordering/{siteId}/api/carts/{cartId}")
    Observable<ViewCartResponse> viewCartDetails(@Header("Authorization") String authToken, @Path("cartId") String cartId, @Header("cartToken") String carttoken);

    /**
     * Posts the delivery-date request body with no cart id or cart token involved.
     */
    @POST("/calendars/{siteId}/api/availableDeliveryDates")
    Observable<AvailableDeliveryDateResponse> checkAvailability(@Header("Authorization") String authToken, @Header("Content-Type") String contentType, @Body AvailableDeliveryDateBody availableDeliveryDateBody);

    /**
     * Posts a ShippingBody to the cart's items/shipping path; the caller passes no Content-Type
     * header.
     */
    @POST("/ordering/{siteId}/api/carts/{cartId}/items/shipping")
    Observable<ShippingApiResponse> shippingAddress(@Header("Authorization") String authToken, @Path("cartId") String cartId, @Header("cartToken") String cartToken, @Body ShippingBody shippingBody);

    /**
     * Sends the full AddressBody, whereas verifyZipCode below sends only a zip code as a query
     * parameter.
     */
    @POST("/addressverification/{siteId}/api/verifyAddress")
    Observable<AddressVerificationServiceResponse> addressVerificationService(@Header("Authorization") String authToken, @Header("Content-Type") String contentType, @Body AddressBody addressBody);

    /**
     * Parameters start with cartId and then cartToken, unlike the cart methods above, which start
     * with authToken.
     */
    @POST("/ordering/{siteId}/api/carts/{cartId}/promotion/coupon")
    Observable<PromoCodeResponse> applyPromoCode(
            @Path("cartId") String cartId,
            @Header("cartToken") String cartToken,
            @Header("Authorization") String authToken,
            @Header("Content-Type") String contentType,
            @Body PromoCodeBody body
    );

    /**
     * cartId is a query parameter here, not a path segment, and the verb is PATCH on carts/merge.
     */
    @PATCH("/ordering/{siteId}/api/carts/merge")
    Observable<MergeCartResponse> mergeCart(
            @Header("Authorization") String authToken,
            @Header("Content-Type") String contentType,
            @Query("cartId") String cartId
    );

    /**
     * Sends only a Content-Type header and no Authorization.
     */
    @POST("/profile/{siteId}/customers")
    Observable<UserResponse> createAccount(@Header("Content-Type") String contentType, @Body CreateAccountBody createAccountBody);

    /**
     * A PUT with no body; the cart is identified by the cartId path segment and the cartToken
     * header.
     */
    @PUT("/ordering/{siteId}/api/carts/{cartId}/initiatecheckout")
    Observable<DefaultResponse> initiateCheckout(
            @Path("cartId") String cartId,
            @Header("cartToken") String cartToken,
            @Header("Authorization") String authToken,
            @Header("Content-Type") String contentType
    );

    /**
     * Uses the same path pattern and headers as initiateCheckout, plus a SubmitRequestBody.
     */
    @POST("/ordering/{siteId}/api/carts/{cartId}/submit")
    Observable<DefaultResponse> submitOrder(
            @Path("cartId") String cartId,
            @Header("cartToken") String cartToken,
            @Header("Authorization") String authToken,
            @Header("Content-Type") String contentType,
            @Body SubmitRequestBody submitRequestBody
    );

    @GET("/ordering/{siteId}/api/carts/details/{cartId}")
    Observable<ViewCartResponse> getOrderConfirmationDetail(
            @Path("cartId") String cartId,
            @Header("cartToken") String cartToken,
            @Header("Authorization") String authToken
    );

    /**
     * Like createAccount, this sends no Authorization header.
     */
    @POST("/profile/{siteId}/customers/forgotpassword")
    Observable<ForgotPasswordResponse> forgotPassword(
            @Header("Content-Type") String contentType,
            @Body ForgotPasswordBody forgotPasswordBody
    );

    /**
     * The response is a bare JSON array parsed into a List of AddressBookData; addressType is sent
     * as a query parameter.
     */
    @GET("/profile/{siteId}/customers/{customerId}/addresses")
    Observable<List<AddressBookData>> getAddressBookListApi(
            @Path("customerId") String customerId,
            @Query("addressType") String addressType,
            @Header("Content-Type") String contentType,
            @Header("Authorization") String authToken
    );

    /**
     * Creates with POST on the addresses collection. updateShippingAddress uses PUT, and
     * deleteSavedShippingAddress uses DELETE, both on that path plus an addressId.
     */
    @POST("/profile/{siteId}/customers/{customerId}/addresses")
    Observable<DefaultResponse> saveShippingAddress(
            @Path("customerId") String customerId,
            @Body AddressBookData addressBookData,
            @Header("Content-Type") String contentType,
            @Header("Authorization") String authToken
    );

    @PUT("/profile/{siteId}/customers/{customerId}/addresses/{addressId}")
    Observable<DefaultResponse> updateShippingAddress(
            @Path("customerId") String customerId,
            @Path("addressId") String addressId,
            @Body AddressBookData addressBookData,
            @Header("Content-Type") String contentType,
            @Header("Authorization") String authToken
    );

    @DELETE("/profile/{siteId}/customers/{customerId}/addresses/{addressId}")
    Observable<DefaultResponse> deleteSavedShippingAddress(
            @Path("customerId") String customerId,
            @Path("addressId") String addressId,
            @Header("Content-Type") String contentType,
            @Header("Authorization") String authToken
    );

    @GET("/addressverification/{siteId}/api/verifyZipCode")
    Observable<VerifyZipCodeResponse> verifyZipCode(
            @Header("Authorization") String authToken,
            @Header("Content-Type") String contentType,
            @Query("zipCode") String zipCode
    );

    /**
     * The body is an Address from the address verification response package.
     */
    @POST("/addressverification/{siteId}/api/getAddressSuggestions")
    Observable<GetAddressSuggestionResponse> getAddressSuggestion(@Header("Authorization") String authToken,
                                                                  @Header("Content-Type") String contentType,
                                                                  @Body Address address);

    /**
     * Takes only a body; the caller passes no Authorization or Content-Type header.
     */
    @POST("/ordering/{siteId}/api/address/facilitySuggestions")
    Observable<FacilitySuggestionResponse> facilitySuggestionList(@Body FacilitySuggestionBody facilitySuggestionBody);

    /**
     * Takes no path or query arguments, and the response is a JSON array parsed into a List.
     */
    @GET("/ordering/{siteId}/api/carts/fetchPaymentCards")
    Observable<List<SavedCardResponse>> fetchPaymentCardList(@Header("Authorization") String authToken,
                                                             @Header("Content-Type") String contentType);

    /**
     * Posts to /log with a Content-Type header only, and no Authorization.
     */
    @POST("/log")
    Observable<DefaultResponse> sendLogsToGCP(@Header("Content-Type") String contentType,
                                              @Body GCPLogRequestBody logData);

    /**
     * Unlike the ordering and profile paths, this one has no {siteId} segment; the site is sent as
     * the site query parameter next to the two profile ids.
     */
    @GET("/order-search/order/history")
    Observable<OrderHistoryResponse> getOrderHistory(@Query("calyxProfileId") String calyxProfileId,
                                                     @Query("site") String site,
                                                     @Query("legacyProfileId") String legacyProfileId,
                                                     @Header("Content-Type") String contentType,
                                                     @Header("Authorization") String authToken);

}
