/*
 * Retrofit declaration of the payment-side endpoints: a token request and an address lookup sent
 * as query strings, create, read, update and delete of a customer's saved credit cards, adding an
 * item to a cart, and paying for a cart by credit card. Each method returns an rx Observable, so
 * the HTTP call runs when it is subscribed, and authorization and content type are passed per call
 * as headers. The cart paths have the shape ReceivedCookiesInterceptor watches, and
 * invokePaymentApi takes a cartId path value and a cartToken header with the same names as the
 * cookies it stores.
 */
package com.pelvobex.lib.network;

import com.pelvobex.lib.model.creditcardservice.CreditCardResponse;
import com.pelvobex.lib.model.requestmodel.creditcardrequestmodel.CreditCardRequestBody;
import com.pelvobex.lib.network.model.request.AddToCartRequestBody;
import com.pelvobex.lib.network.model.request.savecardrequestbody.SaveCardRequestBody;
import com.pelvobex.lib.network.model.request.updatecardrequestbody.UpdateCardRequestBody;
import com.pelvobex.lib.network.model.response.AddToCartResponse;
import com.pelvobex.lib.network.model.response.DefaultResponse;
import com.pelvobex.lib.network.model.response.RequestTokenResponse;
import com.pelvobex.lib.network.model.response.melisaapiresponse.MelisaApiResponse;
import com.pelvobex.lib.network.model.response.savedcardresponse.SavedCardResponse;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

interface PciApiService {

  /**
   * Both values go out as the query parameters L and P, giving a URL of the form
   * /RequestToken?L=...&P=....
   */
  @GET("/RequestToken") Observable<RequestTokenResponse> melisaToken(
      @Query("L") String apiAccessKey,
      @Query("P") String operation);

  /**
   * The six parameters map one to one onto the query names shown, and maxrecords is sent as
   * decimal text, so 5 becomes maxrecords=5.
   */
  @GET("/ExpressAddress") Observable<MelisaApiResponse> getMelisaSuggestionAddressList(
      @Query("id") String apiAccessKey,
      @Query("format") String format,
      @Query("maxrecords") int maxNoRecords,
      @Query("line1") String addressLine1,
      @Query("postalcode") String zipCode,
      @Query("country") String countryOfTransaction);

  /**
   * The {siteId} segment is bound by no parameter of this interface; only customerId and
   * creditCardId are filled from arguments, and basicInfo is sent as the text true or false.
   */
  @GET("/pci-token/{siteId}/customers/{customerId}/creditCards")
  Observable<List<SavedCardResponse>> getAllSavedCCDetails(
      @Header("Authorization") String authorization, @Header("Content-Type") String contentType,
      @Path("customerId") String customerId, @Query("basicInfo") boolean isBasicInfoRequired);

  @POST("/pci-token/{siteId}/customers/{customerId}/creditCards")
  Observable<DefaultResponse> saveCardDetailsAcrossUser(
      @Header("Authorization") String authorization, @Header("Content-Type") String contentType,
      @Path("customerId") String customerId, @Query("basicInfo") boolean isBasicInfoRequired,
      @Body SaveCardRequestBody saveCardRequestBody);

  /**
   * creditCardToken fills the {creditCardId} segment, so the card is addressed by its token.
   */
  @PUT("/pci-token/{siteId}/customers/{customerId}/creditCards/{creditCardId}")
  Observable<DefaultResponse> updateCardDetailsAcrossUser(
      @Header("Authorization") String authorization, @Header("Content-Type") String contentType,
      @Path("customerId") String customerId, @Path("creditCardId") String creditCardToken,
      @Body UpdateCardRequestBody updateCardRequestBody);

  /**
   * DELETE sends no body; the card to remove is named only by the customerId and creditCardId path
   * segments.
   */
  @DELETE("/pci-token/{siteId}/customers/{customerId}/creditCards/{creditCardId}")
  Observable<DefaultResponse> deleteCardDetailsAcrossUser(
      @Header("Authorization") String authorization, @Header("Content-Type") String contentType,
      @Path("customerId") String customerId, @Path("creditCardId") String creditCardToken);

  /*
   * Adding product to the cart
   * */
  @POST("/ordering/{siteId}/api/carts/items")
  Observable<AddToCartResponse> addToCart(
      @Header("Authorization") String authorization,
      @Header("Content-Type") String contentType,
      @Body AddToCartRequestBody addToCartRequestBody);

  /*
  * Payment API integration begin
  * */

  @POST("/ordering/{siteId}/api/carts/{cartId}/payments/creditcard")
  Observable<CreditCardResponse> invokePaymentApi(
      @Header("Authorization") String auth, @Header("Content-Type") String contentType,
      @Path("cartId") String cartId, @Header("cartToken") String cartToken,
      @Body CreditCardRequestBody creditCardRequestBody,
      @Query("saveToProfile") boolean saveToProfile );
}
