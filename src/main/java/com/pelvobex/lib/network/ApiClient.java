/*
 * Wraps the app's REST calls as RxJava Observables built on Retrofit 1 service proxies. Each
 * method invokes a service method and uses flatMap to pass the response on, unwrap it, chain a
 * further request or throw NetworkError on failure. Most methods read headers and ids from
 * NetworkUtil, SharedPrefs or Session when they are called. Two shared proxies are kept: sService
 * is filled by injection, while sPciApiService exists only after createPciApiService runs, so the
 * card, payment and add-to-cart calls depend on that setup. Every returned Observable subscribes
 * on the IO scheduler and delivers on the Android main thread, and login, refreshToken and
 * getUserDetails write into Session what later calls read back.
 */
package com.pelvobex.lib.network;

import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelvobex.lib.AppConfig;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.constants.Constants;
import com.pelvobex.lib.data.DateDeserializer;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.model.composeproduct.ComposeProductResponse;
import com.pelvobex.lib.model.creditcardservice.CreditCardResponse;
import com.pelvobex.lib.model.product.Filter;
import com.pelvobex.lib.model.productdetails.AddOnItem;
import com.pelvobex.lib.model.productdetails.ProductDetailResponse;
import com.pelvobex.lib.model.requestmodel.creditcardrequestmodel.CreditCardRequestBody;
import com.pelvobex.lib.network.model.NetworkError;
import com.pelvobex.lib.network.model.request.AddToCartRequestBody;
import com.pelvobex.lib.network.model.request.BareMinimumRequest;
import com.pelvobex.lib.network.model.request.CreateAccountBody;
import com.pelvobex.lib.network.model.request.FacilitySuggestionBody;
import com.pelvobex.lib.network.model.request.ForgotPasswordBody;
import com.pelvobex.lib.network.model.request.GCPLogRequestBody;
import com.pelvobex.lib.network.model.request.LoginBody;
import com.pelvobex.lib.network.model.request.OptionalProduct;
import com.pelvobex.lib.network.model.request.PromoCodeBody;
import com.pelvobex.lib.network.model.request.RefreshTokenBody;
import com.pelvobex.lib.network.model.request.SubmitRequestBody;
import com.pelvobex.lib.network.model.request.addons.AddAddOnsToCartRequestBody;
import com.pelvobex.lib.network.model.request.addressbody.AddressBody;
import com.pelvobex.lib.network.model.request.availabledaterequest.AvailableDeliveryDateBody;
import com.pelvobex.lib.network.model.request.availabledaterequest.CodeList;
import com.pelvobex.lib.network.model.request.savecardrequestbody.SaveCardRequestBody;
import com.pelvobex.lib.network.model.request.shippingbody.ShippingBody;
import com.pelvobex.lib.network.model.request.updatecardrequestbody.UpdateCardRequestBody;
import com.pelvobex.lib.network.model.response.AbandonCartResponse;
import com.pelvobex.lib.network.model.response.AddToCartResponse;
import com.pelvobex.lib.network.model.response.DefaultResponse;
import com.pelvobex.lib.network.model.response.DoCaptchaAvailableResponse;
import com.pelvobex.lib.network.model.response.ForceAppUpdateResponse;
import com.pelvobex.lib.network.model.response.ForgotPasswordResponse;
import com.pelvobex.lib.network.model.response.LoginResponse;
import com.pelvobex.lib.network.model.response.MergeCartResponse;
import com.pelvobex.lib.network.model.response.ProductListResponse;
import com.pelvobex.lib.network.model.response.PromoCodeResponse;
import com.pelvobex.lib.network.model.response.RequestTokenResponse;
import com.pelvobex.lib.network.model.response.UserResponse;
import com.pelvobex.lib.network.model.response.addons.AddAddOnsToCartResponse;
import com.pelvobex.lib.network.model.response.addons.RemoveAddOnFromCartResponse;
import com.pelvobex.lib.network.model.response.addressverificationserviceresponse.AddressVerificationServiceResponse;
import com.pelvobex.lib.network.model.response.availabledateresponses.AvailableDeliveryDateResponse;
import com.pelvobex.lib.network.model.response.facilitysuggestionresponse.FacilitySuggestionResponse;
import com.pelvobex.lib.network.model.response.getaddressbooklistresponse.AddressBookData;
import com.pelvobex.lib.network.model.response.getaddresssuggestionresponse.GetAddressSuggestionResponse;
import com.pelvobex.lib.network.model.response.homeapiresponse.HomeApiResponse;
import com.pelvobex.lib.network.model.response.melisaapiresponse.MelisaApiResponse;
import com.pelvobex.lib.network.model.response.orderhistoryresponse.OrderHistoryResponse;
import com.pelvobex.lib.network.model.response.productsearch.ProductSearchSuggestionsResponse;
import com.pelvobex.lib.network.model.response.savedcardresponse.SavedCardResponse;
import com.pelvobex.lib.network.model.response.shippingapiresponse.ShippingApiResponse;
import com.pelvobex.lib.network.model.response.verifyzipcoderesponses.VerifyZipCodeResponse;
import com.pelvobex.lib.network.model.response.viewcartresponses.ViewCartResponse;
import com.pelvobex.lib.ui.fragments.SearchFragment;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.android.SharedPrefs;
import com.pelvobex.lib.util.network.NetworkUtil;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;
import retrofit.converter.SimpleXMLConverter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * All members are static, so the class holds one process-wide pair of service proxies and no
 * per-instance state; callers use its methods directly without creating an instance.
 */
public class ApiClient {

    /**
     * Filled by static injection. Every method that calls sService needs this field set before it
     * runs, otherwise dereferencing it throws NullPointerException.
     */
    @Inject
    static ApiService sService;

    /**
     * Assigned only in createPciApiService. The card methods, invokePaymentApi,
     * getSavedCreditCards and the cart-add step of addToCartClickAction read it, so
     * createPciApiService must run before any of them.
     */
    private static PciApiService sPciApiService;


    /**
     * Builds the adapter and stores the proxy in sPciApiService. Calling it again replaces the
     * stored proxy with a new one over a fresh OkHttpClient.
     */
    public static void createPciApiService() {
        // Retrofit runs this interceptor for every request made through the proxy, so the site id
        // and the headers are read from NetworkUtil per request rather than fixed when the adapter
        // is built.
        RequestInterceptor requestInterceptor = new RequestInterceptor() {

            @Override
            public void intercept(RequestFacade request) {
                BareMinimumRequest bareMinimumRequest = NetworkUtil.getBareMinimumRequest();
                // The site id is lowercased before it fills the siteId path placeholder, so "ABC"
                // is sent as "abc"; getSiteId must return non-null or toLowerCase throws.
                request.addPathParam("siteId", bareMinimumRequest.getSiteId().toLowerCase());
                request.addHeader("X-API-Version", bareMinimumRequest.getApiVersion());
                request.addHeader("user-agent", bareMinimumRequest.getUserAgent());
                request.addHeader("X-Device-UniqueId", bareMinimumRequest.getDeviceUniqueId());
            }
        };

        OkHttpClient okHttpclient = new OkHttpClient();
        // Added as an application interceptor of this OkHttpClient only. The adapters built in
        // getMelisaToken, getMelisaSuggestionAddressList and forceAppUpdateApiInvoke set no
        // client, so their traffic does not pass through it.
        okHttpclient.interceptors().add(new ReceivedCookiesInterceptor());
        OkClient client = new OkClient(okHttpclient);

        // The naming policy maps Java field names to lower-case underscore keys, so a field cartId
        // is read and written as the JSON key cart_id. Dates go through DateDeserializer, with its
        // first format set as the Gson date pattern.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .setDateFormat(DateDeserializer.DATE_FORMATS[0])
                .create();

        // The endpoint comes from a string resource, and the converter uses the Gson built above,
        // so request bodies and responses share one naming policy.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ResHelper.getStringByResId(com.pelvobex.lib.R.string.pci_base_url))
                .setLogLevel(AppConfig.REST_ADAPTER_LOG_LEVEL)
                .setRequestInterceptor(requestInterceptor)
                .setClient(client)
                .setConverter(new GsonConverter(gson))
                .build();
        sPciApiService = restAdapter.create(PciApiService.class);
    }

    /**
     * Sends the body with the customer id and the literal true. The flatMap turns any failed
     * response into an error: the server message when it is non-empty, otherwise the fixed text.
     */
    public static Observable<DefaultResponse> saveCardDetailAcrossUser(String customerId, SaveCardRequestBody saveCardRequestBody) {
        return sPciApiService.saveCardDetailsAcrossUser(NetworkUtil.getAuthorizationHeader(),
                NetworkUtil.getContentType(),
                customerId, true, saveCardRequestBody).flatMap(new Func1<DefaultResponse, Observable<? extends DefaultResponse>>() {
            @Override
            public Observable<? extends DefaultResponse> call(DefaultResponse response) {
                // With success false and message "Card declined", NetworkError("Card declined") is
                // thrown. With a null or "" message, TextUtils.isEmpty is true, the inner throw is
                // skipped and the fallback below throws "Some error occurred". Either way the
                // subscriber gets onError, not onNext.
                if (response.isSuccess()) {
                    return Observable.just(response);
                } else {
                    String errorMessage = response.getMessage();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        throw new NetworkError(errorMessage);
                    }
                }
                // Reached only on failure, because the success branch has already returned.
                throw new NetworkError("Some error occurred");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same message-or-fallback error rule as saveCardDetailAcrossUser, but the request is
     * addressed by both customer id and card id.
     */
    public static Observable<DefaultResponse> updateCardDetailAcrossUser(String customerId, String cardId, UpdateCardRequestBody updateCardRequestBody) {
        return sPciApiService.updateCardDetailsAcrossUser(NetworkUtil.getAuthorizationHeader(),
                NetworkUtil.getContentType(), customerId, cardId, updateCardRequestBody
        ).flatMap(new Func1<DefaultResponse, Observable<? extends DefaultResponse>>() {
            @Override
            public Observable<? extends DefaultResponse> call(DefaultResponse response) {
                if (response.isSuccess()) {
                    return Observable.just(response);
                } else {
                    String errorMessage = response.getMessage();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        throw new NetworkError(errorMessage);
                    }
                }
                throw new NetworkError("Some error occurred");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Deletes one card by customer id and card id. A failure follows the same message-or-fallback
     * rule as the save and update calls.
     */
    public static Observable<DefaultResponse> removeCardDetailAcrossUser(String customerId, String cardId) {
        return sPciApiService.deleteCardDetailsAcrossUser(NetworkUtil.getAuthorizationHeader(),
                NetworkUtil.getContentType(),
                customerId, cardId
        ).flatMap(new Func1<DefaultResponse, Observable<? extends DefaultResponse>>() {
            @Override
            public Observable<? extends DefaultResponse> call(DefaultResponse response) {
                if (response.isSuccess()) {
                    return Observable.just(response);
                } else {
                    String errorMessage = response.getMessage();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        throw new NetworkError(errorMessage);
                    }
                }
                throw new NetworkError("Some error occurred");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The cart id and bearer cart token are read from SharedPrefs when this method is called, not
     * when the Observable is subscribed. The flatMap passes the response on unchanged, so any
     * failure carried inside CreditCardResponse arrives through onNext and the caller has to
     * inspect it.
     */
    public static Observable<CreditCardResponse> invokePaymentApi(CreditCardRequestBody creditCardRequestBody, boolean isSaveCard) {
        return sPciApiService.invokePaymentApi(NetworkUtil.getAuthorizationHeader(),
                NetworkUtil.getContentType(),
                SharedPrefs.getCartId(),
                SharedPrefs.getCartTokenWithPrefixBearer(),
                creditCardRequestBody,
                isSaveCard
        ).flatMap(new Func1<CreditCardResponse, Observable<? extends CreditCardResponse>>() {
            @Override
            public Observable<? extends CreditCardResponse> call(CreditCardResponse creditCardResponse) {
                return Observable.just(creditCardResponse);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }


    /**
     * Builds a fresh adapter on each call, with an interceptor that adds nothing and an XML
     * converter. This request therefore carries none of the site headers, and its reply is parsed
     * by Simple XML annotations rather than Gson.
     */
    public static Observable<String> getMelisaToken() {

        RequestInterceptor requestInterceptor = new RequestInterceptor() {

            @Override
            public void intercept(RequestFacade request) {
            }
        };

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ResHelper.getStringByResId(com.pelvobex.lib.R.string.melisa_token_url))
                .setLogLevel(AppConfig.REST_ADAPTER_LOG_LEVEL)
                .setRequestInterceptor(requestInterceptor)
                .setConverter(new SimpleXMLConverter(new Persister(new AnnotationStrategy())))
                .build();
        PciApiService service = restAdapter.create(PciApiService.class);

        // The two literal arguments are sent as they stand. The flatMap narrows the response to
        // just its token string when that token is non-null.
        return service.melisaToken("YOUR_MELISSA_CUSTOMER_ID", "pkgExpressEntry").flatMap(new Func1<RequestTokenResponse, Observable<String>>() {
            @Override
            public Observable<String> call(RequestTokenResponse requestTokenResponse) {
                if (requestTokenResponse.getMelisaToken() != null) {
                    return Observable.just(requestTokenResponse.getMelisaToken());
                }

                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Also builds a fresh adapter per call. Token, format, limit, address line, zip code and
     * country are passed straight to the service.
     */
    public static Observable<MelisaApiResponse> getMelisaSuggestionAddressList(String melisaToken, String format,
                                                                               int maxSuggestion, String addressLine1, String zipCode, String country) {
        // An empty interceptor, as in getMelisaToken, so no site or device headers go to this
        // endpoint.
        RequestInterceptor requestInterceptor = new RequestInterceptor() {

            @Override
            public void intercept(RequestFacade request) {
            }
        };
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .setDateFormat(DateDeserializer.DATE_FORMATS[0])
                .create();

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ResHelper.getStringByResId(com.pelvobex.lib.R.string.melisa_express_address_url))
                .setLogLevel(AppConfig.REST_ADAPTER_LOG_LEVEL)
                .setRequestInterceptor(requestInterceptor)
                .setConverter(new GsonConverter(gson))
                .build();
        PciApiService pciApiService = restAdapter.create(PciApiService.class);
        return pciApiService.getMelisaSuggestionAddressList(melisaToken, format, maxSuggestion, addressLine1, zipCode, country)
                .flatMap(new Func1<MelisaApiResponse, Observable<? extends MelisaApiResponse>>() {
                    @Override
                    public Observable<? extends MelisaApiResponse> call(MelisaApiResponse melisaApiResponse) {
                        // The response is passed on only when getD().getErrorString() is non-null.
                        // getD() must be non-null for this check to run without throwing.
                        if (melisaApiResponse.getD().getErrorString() != null) {
                            return Observable.just(melisaApiResponse);
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * The cart id and token come in as arguments here rather than from SharedPrefs.
     */
    public static Observable<DefaultResponse> submitOrder(String cartId, String tokenWithPrefixBearer, SubmitRequestBody submitRequestBody) {
        return sService.submitOrder(cartId,
                tokenWithPrefixBearer,
                NetworkUtil.getAuthorizationHeader(),
                NetworkUtil.getContentType(),
                submitRequestBody)
                .flatMap(new Func1<DefaultResponse, Observable<? extends DefaultResponse>>() {
                    @Override
                    public Observable<? extends DefaultResponse> call(DefaultResponse defaultResponse) {
                        if (defaultResponse.isSuccess()) {
                            return Observable.just(defaultResponse);
                        }
                        String errorMessage = defaultResponse.getMessage();
                        // The ternary leaves one error path: a null or "" message becomes "Some
                        // error occurred", and any other message is thrown as it is.
                        throw new NetworkError(TextUtils.isEmpty(errorMessage) ? "Some error occurred" : errorMessage);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Sends no authorization header, only the content type, the mark code from NetworkUtil and a
     * fixed literal. The response is passed on unchanged.
     */
    public static Observable<HomeApiResponse> getHomeApiResponse() {
        return sService.getHomeApiResponse(NetworkUtil.getContentType(),
                NetworkUtil.getMarkCode(), "shopify").flatMap(new Func1<HomeApiResponse, Observable<? extends HomeApiResponse>>() {
            @Override
            public Observable<? extends HomeApiResponse> call(HomeApiResponse homeApiResponse) {
                return Observable.just(homeApiResponse);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Wraps the single promo string in a PromoCodeBody. A response is wrapped and emitted only
     * when its isSuccess is true.
     */
    public static Observable<PromoCodeResponse> applyPromoCode(String cartId, String cartToken, String promoCode) {
        return sService.applyPromoCode(cartId, cartToken, NetworkUtil.getAuthorizationHeader(),
                NetworkUtil.getContentType(), new PromoCodeBody(promoCode)).flatMap(new Func1<PromoCodeResponse, Observable<? extends PromoCodeResponse>>() {
            @Override
            public Observable<? extends PromoCodeResponse> call(PromoCodeResponse promoCodeResponse) {
                if (promoCodeResponse.isSuccess()) {
                    return Observable.just(promoCodeResponse);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Sends the address body and emits whatever verification response comes back, so judging the
     * outcome is left to the subscriber.
     */
    public static Observable<AddressVerificationServiceResponse> addressVerificationService(AddressBody addressBody) {
        return sService.addressVerificationService(NetworkUtil.getAuthorizationHeader(), NetworkUtil.getContentType(), addressBody)
                .flatMap(new Func1<AddressVerificationServiceResponse, Observable<? extends AddressVerificationServiceResponse>>() {
                    @Override
                    public Observable<? extends AddressVerificationServiceResponse> call(AddressVerificationServiceResponse addressVerificationServiceResponse) {
                        return Observable.just(addressVerificationServiceResponse);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs three requests in a chain: verify the zip code, check delivery availability, then add
     * to cart. Only the country of the first address from the zip lookup is carried forward, so
     * the lookup must return at least one address; on an empty list get(0) throws
     * IndexOutOfBoundsException, which reaches the subscriber as onError.
     */
    public static Observable<AddToCartResponse> addToCartClickAction(String cartId, String deliveryDate,
                                                                     String zipCode, String locationTag,
                                                                     String productId, ArrayList<OptionalProduct> optionalProductIds, String fulfillmentType, double productTotalPrice) {

        return sService.verifyZipCode(NetworkUtil.getAuthorizationHeader(), NetworkUtil.getContentType(),
                zipCode).flatMap(new Func1<VerifyZipCodeResponse, Observable<? extends AddToCartResponse>>() {
            @Override
            public Observable<? extends AddToCartResponse> call(VerifyZipCodeResponse verifyZipCodeResponse) {
                return addToCartAction(cartId, deliveryDate, zipCode, locationTag, productId, optionalProductIds, fulfillmentType, productTotalPrice, verifyZipCodeResponse.getAddresses().get(0).getCountry());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The code list is two single-element lists, each holding "". It is built once and reused in
     * both the availability body and the add-to-cart body, and deliveryDate fills two positions of
     * the availability body.
     */
    private static Observable<AddToCartResponse> addToCartAction(String cartId, String deliveryDate, String zipCode, String locationTag, String productId, ArrayList<OptionalProduct> optionalProductIds, String fulfillmentType, double productTotalPrice, String countryCode) {
        List<String> cartItems = new ArrayList<>();
        List<String> productItems = new ArrayList<>();
        cartItems.add("");
        productItems.add("");
        CodeList codeList = new CodeList(productItems, cartItems);
        return sService.checkAvailability(NetworkUtil.getAuthorizationHeader(), NetworkUtil.getContentType(), new AvailableDeliveryDateBody(codeList, deliveryDate, productId, deliveryDate, zipCode, productTotalPrice)).flatMap(new Func1<AvailableDeliveryDateResponse, Observable<? extends AddToCartResponse>>() {
            @Override
            public Observable<? extends AddToCartResponse> call(AvailableDeliveryDateResponse availableDeliveryDateResponse) {
                // Only the first date and its first delivery option are used. Each of the three
                // fallbacks (no dates, no options, null option) emits AddToCartResponse(false,
                // cartId, "") through onNext rather than an error, so the caller has to check the
                // flag.
                if (availableDeliveryDateResponse.getDates() != null && availableDeliveryDateResponse.getDates().size() > 0) {
                    // These locals shadow the method's zipCode and deliveryDate, so the cart
                    // request uses the zip code and date returned by the availability service, not
                    // the caller's values. The product id likewise comes from the response.
                    String zipCode = availableDeliveryDateResponse.getZipCode();
                    String availableProductId = availableDeliveryDateResponse.getProduct().getId();
                    String deliveryDate = availableDeliveryDateResponse.getDates().get(0).getDate();
                    if (availableDeliveryDateResponse.getDates().get(0).getDeliveryOptions() != null &&
                            availableDeliveryDateResponse.getDates().get(0).getDeliveryOptions().size() > 0) {

                        String deliveryMethod = availableDeliveryDateResponse.getDates().get(0).getDeliveryOptions().get(0).getDeliveryOption();

                        if (deliveryMethod == null) {
                            return Observable.just(new AddToCartResponse(false, cartId, ""));
                        }

                        // Goes to the PCI service through addToCartAPI, so createPciApiService
                        // must already have run. The available product id fills two positions, the
                        // literal 1 another, and the app name is sent lowercased.
                        return addToCartAPI(new AddToCartRequestBody(cartId, codeList, countryCode, deliveryDate, locationTag, availableProductId, availableProductId, 1, deliveryMethod, SincerelyApplication.getInstance().getAppName().toLowerCase(), zipCode, optionalProductIds, fulfillmentType));
                    } else {
                        return Observable.just(new AddToCartResponse(false, cartId, ""));
                    }
                } else {
                    return Observable.just(new AddToCartResponse(false, cartId, ""));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits only a response whose isSuccess is true.
     */
    public static Observable<DefaultResponse> initiateCheckout(String cartId, String cartToken) {
        return sService.initiateCheckout(cartId, cartToken, NetworkUtil.getAuthorizationHeader(),
                NetworkUtil.getContentType()).flatMap(new Func1<DefaultResponse, Observable<? extends DefaultResponse>>() {
            @Override
            public Observable<? extends DefaultResponse> call(DefaultResponse defaultResponse) {
                if (defaultResponse.isSuccess()) {
                    return Observable.just(defaultResponse);
                } else {
                    return null;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Called only from addToCartAction. It emits the cart response unchanged, including its own
     * success flag.
     */
    private static Observable<AddToCartResponse> addToCartAPI(AddToCartRequestBody addToCartRequestBody) {
        return sPciApiService.addToCart(NetworkUtil.getAuthorizationHeader(),
                NetworkUtil.getContentType(),
                addToCartRequestBody).flatMap(new Func1<AddToCartResponse, Observable<? extends AddToCartResponse>>() {
            @Override
            public Observable<? extends AddToCartResponse> call(AddToCartResponse addToCartResponse) {
                return Observable.just(addToCartResponse);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * The cart id is read from SharedPrefs when this method is called, and the merge response is
     * passed through unchanged.
     */
    public static Observable<MergeCartResponse> mergeCart() {
        return sService.mergeCart(
                NetworkUtil.getAuthorizationHeader(), NetworkUtil.getContentType(),
                SharedPrefs.getCartId()
        ).flatMap(new Func1<MergeCartResponse, Observable<? extends MergeCartResponse>>() {
            @Override
            public Observable<? extends MergeCartResponse> call(MergeCartResponse mergeCartResponse) {
                return Observable.just(mergeCartResponse);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the authorization header, cart id and token with the body, but no content-type
     * argument. The response is passed through unchanged.
     */
    public static Observable<ShippingApiResponse> shippingAddress(ShippingBody shippingBody, String cartId, String cartToken) {
        return sService.shippingAddress(NetworkUtil.getAuthorizationHeader(), cartId, cartToken, shippingBody).flatMap(new Func1<ShippingApiResponse, Observable<? extends ShippingApiResponse>>() {
            @Override
            public Observable<? extends ShippingApiResponse> call(ShippingApiResponse shippingApiResponse) {
                return Observable.just(shippingApiResponse);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Mutates the caller's address object before sending: the form number becomes "1" and the
     * record limit 100, overwriting whatever the caller had set.
     */
    public static Observable<GetAddressSuggestionResponse> getAddressSuggestion(com.pelvobex.lib.network.model.response.addressverificationserviceresponse.Address uspsAddress) {
        uspsAddress.setFormNumber("1");
        uspsAddress.setMaxRecords(100L);
        return sService.getAddressSuggestion(NetworkUtil.getAuthorizationHeader(), NetworkUtil.getContentType(), uspsAddress)
                .flatMap(new Func1<GetAddressSuggestionResponse, Observable<? extends GetAddressSuggestionResponse>>() {
                    @Override
                    public Observable<? extends GetAddressSuggestionResponse> call(GetAddressSuggestionResponse getAddressSuggestionResponse) {
                        return Observable.just(getAddressSuggestionResponse);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches the cart for the given id and token and emits it unchanged.
     * getOrderConfirmationDetail reuses the same ViewCartResponse type.
     */
    public static Observable<ViewCartResponse> viewCartDetails(String cartId, String cartToken) {
        return sService.viewCartDetails(NetworkUtil.getAuthorizationHeader(), cartId, cartToken)
                .flatMap(new Func1<ViewCartResponse, Observable<? extends ViewCartResponse>>() {
                    @Override
                    public Observable<? extends ViewCartResponse> call(ViewCartResponse viewCartResponse) {
                        return Observable.just(viewCartResponse);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The customer id is an argument here, while updateShippingRecipient and
     * deleteSavedShippingAddress read it from the session user.
     */
    public static Observable<DefaultResponse> saveShippingRecipient(String customerId, AddressBookData addressBookData) {
        return sService.saveShippingAddress(customerId, addressBookData, NetworkUtil.getContentType(), NetworkUtil.getAuthorizationHeader())
                .flatMap(new Func1<DefaultResponse, Observable<? extends DefaultResponse>>() {
                    @Override
                    public Observable<? extends DefaultResponse> call(DefaultResponse defaultResponse) {
                        return Observable.just(defaultResponse);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<DefaultResponse> updateShippingRecipient(String addressId,
                                                                      AddressBookData addressBookData) {
        // Session.getUser() is read when this method is called, so a user must already be stored,
        // as getUserDetails does after login.
        return sService.updateShippingAddress(Session.getUser().getCustomerId(), addressId,
                addressBookData, NetworkUtil.getContentType(), NetworkUtil.getAuthorizationHeader())
                .flatMap(new Func1<DefaultResponse, Observable<? extends DefaultResponse>>() {
                    @Override
                    public Observable<? extends DefaultResponse> call(DefaultResponse defaultResponse) {
                        return Observable.just(defaultResponse);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the query map from three saved search preferences, paging and sort, and a filter list
     * that always starts with the category. This runs synchronously before any request, so filters
     * and sort must be non-null and each filter's params must contain "fq=".
     */
    public static Observable<ProductListResponse> getProductList(int page,
                                                                 String categoryId,
                                                                 String sort, Set<Filter> filters) {
        Map<String, String> queryParams = new HashMap<>();
        // Each optional preference is added only when present, and an absent one leaves its key
        // out of the map entirely. The date is reformatted by SearchFragment.formatDeliveryDate
        // before sending.
        if (SharedPrefs.getStringPref("searched_delivery_date") != null) {
            queryParams.put("availableOn", SearchFragment.formatDeliveryDate(SharedPrefs.getStringPref("searched_delivery_date")));
        }
        if (SharedPrefs.getStringPref("searched_zip_code") != null) {
            queryParams.put("zipCode", SharedPrefs.getStringPref("searched_zip_code"));
        }
        if (SharedPrefs.getStringPref("searched_location_tag") != null) {
            queryParams.put("deliveryLocation", SharedPrefs.getStringPref("searched_location_tag"));
        }
        List<String> filterQueries = new ArrayList<>();
        filterQueries.add("categoryIds:" + categoryId);
        for (Filter filter : filters) {
            // Takes the text after the first "fq=" and before any second one. For "fq=color:red",
            // split gives ["", "color:red"] and element 1 is "color:red". Params without "fq="
            // split to one element, and index 1 throws ArrayIndexOutOfBoundsException here, at
            // call time.
            filterQueries.add(filter.getParams().split("fq=")[1]);
        }
        queryParams.put("rows", String.valueOf(Constants.NO_OF_RECORDS_PER_PAGE));
        // Zero-based paging with 60 rows per page. Page 0 gives start=0, and page 2 gives
        // start=120 (items 120 to 179).
        queryParams.put("start", String.valueOf(page * Constants.NO_OF_RECORDS_PER_PAGE));
        // An empty sort string leaves the key out; a null sort throws NullPointerException on
        // equals.
        if (!sort.equals("")) {
            queryParams.put("sort", sort);
        }
        queryParams.put("dam", "shopify");

        // The cache() at the end of this chain makes the request run once for the returned
        // Observable, and later subscribers replay the same result. Each new call to
        // getProductList still builds a new request.
        return sService.getProductList(queryParams, filterQueries)
                .flatMap(new Func1<ProductListResponse, Observable<? extends ProductListResponse>>() {
                    @Override
                    public Observable<? extends ProductListResponse> call(ProductListResponse productListResponse) {
                        if (productListResponse != null) {
                            return Observable.just(productListResponse);
                        } else {
                            return null;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).cache();
    }

    /**
     * All six arguments go straight to the service with two literals appended. A null response
     * becomes a NetworkError with the fixed text.
     */
    public static Observable<ProductDetailResponse> getProductDetail(String ids, String availFrom,
                                                                     String availTo, String docTypes,
                                                                     String promo, String zipCode) {
        return sService.getProductDetail(
                ids, availFrom, availTo, docTypes, promo,
                zipCode, "variation,addon", "shopify"
        ).flatMap(new Func1<ProductDetailResponse, Observable<? extends ProductDetailResponse>>() {
            @Override
            public Observable<? extends ProductDetailResponse> call(ProductDetailResponse productDetailResponse) {
                if (productDetailResponse != null) {
                    return Observable.just(productDetailResponse);
                } else {
                    // The message is a non-empty constant, so the isEmpty check passes and this
                    // branch throws.
                    String errorMessage = "Some error occurred";
                    if (!TextUtils.isEmpty(errorMessage)) {
                        throw new NetworkError(errorMessage);
                    }
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches by cart id and customer id and emits the result unchanged.
     */
    public static Observable<ViewCartResponse> getOrderConfirmationDetail(String cartId, String customerId) {
        return sService.getOrderConfirmationDetail(cartId, customerId, NetworkUtil.getAuthorizationHeader())
                .flatMap(new Func1<ViewCartResponse, Observable<? extends ViewCartResponse>>() {
                    @Override
                    public Observable<? extends ViewCartResponse> call(ViewCartResponse orderDetailsConfirmationResponse) {
                        return Observable.just(orderDetailsConfirmationResponse);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the product id with an empty second argument and passes the response through.
     */
    public static Observable<ComposeProductResponse> getComposeProduct(String productId) {
        return sService.getComposeProduct(productId, "")
                .flatMap(new Func1<ComposeProductResponse, Observable<? extends ComposeProductResponse>>() {
                    @Override
                    public Observable<? extends ComposeProductResponse> call(ComposeProductResponse composeProductResponse) {
                        return Observable.just(composeProductResponse);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the body from the four fields. On failure the first error message is thrown, so the
     * array must hold at least one entry; errors[0] on an empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Observable<UserResponse> createAccount(String email, String password, String firstName,
                                                         String lastName) {
        CreateAccountBody createAccountBody
                = new CreateAccountBody(email, password, firstName, lastName);

        return sService.createAccount(NetworkUtil.getContentType(), createAccountBody)
                .flatMap(new Func1<UserResponse, Observable<UserResponse>>() {
                    @Override
                    public Observable<UserResponse> call(UserResponse userResponse) {
                        if (userResponse.isSuccess()) {
                            return Observable.just(userResponse);
                        } else {
                            String[] errors = userResponse.getErrorMessages();
                            String errorMessage = errors[0];
                            if (!TextUtils.isEmpty(errorMessage)) {
                                throw new NetworkError(errorMessage);
                            }
                            return null;
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the captcha answer unchanged. login takes a captcha response as its last argument.
     */
    public static Observable<DoCaptchaAvailableResponse> isShowCaptchaApi() {
        return sService.isShowCaptchaApi(NetworkUtil.getAuthorizationHeader(),
                NetworkUtil.getContentType())
                .flatMap(new Func1<DoCaptchaAvailableResponse, Observable<DoCaptchaAvailableResponse>>() {
                    @Override
                    public Observable<DoCaptchaAvailableResponse> call(DoCaptchaAvailableResponse doCaptchaAvailableResponse) {
                        return Observable.just(doCaptchaAvailableResponse);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * On success this emits the User from getUserDetails rather than the login response, so a
     * subscriber receives the profile only after both requests finish.
     */
    public static Observable<User> login(final String email, final String password, String grantType, String captchaResponse) {
        LoginBody loginBody = new LoginBody(email, password, grantType, captchaResponse);
        return sService.login(NetworkUtil.getContentType(), loginBody)
                .flatMap(new Func1<LoginResponse, Observable<User>>() {
                    @Override
                    public Observable<User> call(LoginResponse loginResponse) {
                        // A null access token is the only failure check here. It becomes a
                        // NetworkError with a fixed message.
                        if (loginResponse.getAccessToken() != null) {
                            // Order matters here. Login details go into the session before
                            // getUserDetails is called, so any authorization header NetworkUtil
                            // builds from the session there already reflects the new login.
                            Session.setLoginDetails(loginResponse);
                            return getUserDetails(email);
                        } else {
                            throw new NetworkError("Some error occurred");
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Removes one cart item by id and emits only a response whose isSuccess is true.
     */
    public static Observable<AbandonCartResponse> removeItem(String cartId, String cartItemId, String cartToken) {
        return sService.removeItem(NetworkUtil.getAuthorizationHeader(),
                NetworkUtil.getContentType(), cartId, cartItemId, cartToken).flatMap(new Func1<AbandonCartResponse, Observable<AbandonCartResponse>>() {
            @Override
            public Observable<AbandonCartResponse> call(AbandonCartResponse abandonCartResponse) {
                if (abandonCartResponse.isSuccess()) {
                    return Observable.just(abandonCartResponse);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the stored login details when called; they must exist, because their refresh token is
     * read here. The body also carries the passed access token and an empty third value.
     */
    public static Observable<LoginResponse> refreshToken(final String oktaAccessToken) {
        final LoginResponse loginResponse = Session.getLoginDetails();
        return sService.refreshToken(NetworkUtil.getContentType(),
                new RefreshTokenBody(oktaAccessToken, loginResponse.getRefreshToken(), ""))
                .flatMap(new Func1<LoginResponse, Observable<LoginResponse>>() {
                    @Override
                    public Observable<LoginResponse> call(LoginResponse loginResponse) {
                        // The lambda's loginResponse shadows the outer one. A response with a
                        // non-null access token replaces the stored login details and is emitted.
                        if (loginResponse.getAccessToken() != null) {
                            Session.setLoginDetails(loginResponse);
                            return Observable.just(loginResponse);
                        } else {
                            return null;
                        }
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Looks up the user by email, sending the site group, the channel id and the literal "fetch".
     */
    public static Observable<User> getUserDetails(String email) {
        return sService.getUserDetails(
                NetworkUtil.getAuthorizationHeader(),
                NetworkUtil.getContentType(),
                email, NetworkUtil.getSiteGroup(),
                NetworkUtil.getChannelId(), "fetch")
                .flatMap(new Func1<User, Observable<? extends User>>() {
                    @Override
                    public Observable<? extends User> call(User userResponse) {
                        // A user counts as found when either id is non-null, so a record with only
                        // a legacy id is still stored in the session and emitted. Otherwise a
                        // non-empty server message becomes a NetworkError.
                        if (userResponse.getCustomerId() != null ||
                                userResponse.getLegacyCustomerId() != null) {
                            Session.setUser(userResponse);
                            return Observable.just(userResponse);
                        }
                        String errorMessage = userResponse.getMessage();
                        if (!TextUtils.isEmpty(errorMessage)) {
                            throw new NetworkError(errorMessage);
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the cookie header together with the authorization header. A success is emitted, and a
     * failure with a non-empty message becomes a NetworkError.
     */
    public static Observable<DefaultResponse> logout() {
        return sService.logout(
                NetworkUtil.getCookieHeader(), NetworkUtil.getAuthorizationHeader())
                .flatMap(new Func1<DefaultResponse, Observable<? extends DefaultResponse>>() {
                    @Override
                    public Observable<? extends DefaultResponse> call(DefaultResponse
                                                                              trueFalseResponse) {
                        if (trueFalseResponse.isSuccess()) {
                            return Observable.just(trueFalseResponse);
                        } else {
                            String errorMessage = trueFalseResponse.getMessage();
                            if (!TextUtils.isEmpty(errorMessage)) {
                                throw new NetworkError(errorMessage);
                            }
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The customer id and the address type are sent. Only a non-empty list is emitted.
     */
    public static Observable<List<AddressBookData>> getAddressBookListApi(String customerId,
                                                                          String addressType) {
        // The customer id and address type are passed through as given, with the content type and
        // authorization header.
        return sService.getAddressBookListApi(customerId, addressType, NetworkUtil.getContentType(), NetworkUtil.getAuthorizationHeader())
                .flatMap(new Func1<List<AddressBookData>, Observable<? extends List<AddressBookData>>>() {
                    @Override
                    public Observable<? extends List<AddressBookData>> call(List<AddressBookData> addressBookData) {
                        if (addressBookData.size() > 0) {
                            return Observable.just(addressBookData);
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the saved cards from the PCI service, so createPciApiService must have run. The
     * literal true is sent with the customer id.
     */
    public static Observable<List<SavedCardResponse>> getSavedCreditCards(String oktaCustomerId) {
        return sPciApiService.getAllSavedCCDetails(NetworkUtil.getAuthorizationHeader(),
                NetworkUtil.getContentType(),
                oktaCustomerId, true).flatMap(new Func1<List<SavedCardResponse>, Observable<? extends List<SavedCardResponse>>>() {
            @Override
            public Observable<? extends List<SavedCardResponse>> call(List<SavedCardResponse> paymentCardsList) {
                if (paymentCardsList.size() > 0) {
                    return Observable.just(paymentCardsList);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the same non-empty rule as getSavedCreditCards, but goes through the injected service
     * and takes no customer id.
     */
    public static Observable<List<SavedCardResponse>> fetchPaymentCardList() {
        return sService.fetchPaymentCardList(NetworkUtil.getAuthorizationHeader(), NetworkUtil.getContentType())
                .flatMap(new Func1<List<SavedCardResponse>, Observable<? extends List<SavedCardResponse>>>() {
                    @Override
                    public Observable<? extends List<SavedCardResponse>> call(List<SavedCardResponse> paymentCardsList) {
                        if (paymentCardsList.size() > 0) {
                            return Observable.just(paymentCardsList);
                        }
                        return null;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the session user twice, for the customer id and the legacy customer id, and sends the
     * app name lowercased. A user must already be in the session.
     */
    public static Observable<OrderHistoryResponse> getOrderHistory() {
        return sService.getOrderHistory(Session.getUser().getCustomerId(),
                SincerelyApplication.getInstance().getAppName().toLowerCase(),
                Session.getUser().getLegacyCustomerId(),
                NetworkUtil.getContentType(),
                NetworkUtil.getAuthorizationHeader()
        ).flatMap(new Func1<OrderHistoryResponse, Observable<? extends OrderHistoryResponse>>() {
            @Override
            public Observable<? extends OrderHistoryResponse> call(OrderHistoryResponse orderHistoryResponse) {
                return Observable.just(orderHistoryResponse);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The customer id comes from the session user. The response is passed through unchanged, so a
     * failed delete arrives through onNext.
     */
    public static Observable<DefaultResponse> deleteSavedShippingAddress(String addressId) {
        return sService.deleteSavedShippingAddress(Session.getUser().getCustomerId(), addressId, NetworkUtil.getContentType(),
                NetworkUtil.getAuthorizationHeader())
                .flatMap(new Func1<DefaultResponse, Observable<? extends DefaultResponse>>() {
                    @Override
                    public Observable<? extends DefaultResponse> call(DefaultResponse defaultResponse) {
                        return Observable.just(defaultResponse);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the zip code and country in a body with no headers, and emits only a response whose
     * isSuccess is true.
     */
    public static Observable<FacilitySuggestionResponse> facilitySuggestionList(String zipCode, String country) {
        return sService.facilitySuggestionList(new FacilitySuggestionBody(zipCode, country))
                .flatMap(new Func1<FacilitySuggestionResponse, Observable<? extends FacilitySuggestionResponse>>() {
                    @Override
                    public Observable<? extends FacilitySuggestionResponse> call(FacilitySuggestionResponse facilitySuggestionResponse) {
                        if (facilitySuggestionResponse.isSuccess())
                            return Observable.just(facilitySuggestionResponse);
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a separate ApiService proxy over the force-update endpoint on each call, instead of
     * using the injected sService.
     */
    public static Observable<ForceAppUpdateResponse> forceAppUpdateApiInvoke(final String currentVersion) {

        RequestInterceptor requestInterceptor = new RequestInterceptor() {

            @Override
            public void intercept(RequestFacade request) {
                BareMinimumRequest bareMinimumRequest = NetworkUtil.getBareMinimumRequest();
                request.addPathParam("siteId", bareMinimumRequest.getSiteId().toLowerCase());
                // currentVersion is captured from the method argument, so each adapter built here
                // fills the placeholder with the version it was called with.
                request.addPathParam("currentVersion", currentVersion);
                request.addHeader("user-agent", bareMinimumRequest.getUserAgent());
                request.addHeader("X-Device-UniqueId", bareMinimumRequest.getDeviceUniqueId());
                // The content type is set as a header here because forceAppUpdateApiInvoke takes
                // no arguments.
                request.addHeader("Content-Type", NetworkUtil.getContentType());
            }
        };

        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .setDateFormat(DateDeserializer.DATE_FORMATS[0])
                .create();

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ResHelper.getStringByResId(com.pelvobex.lib.R.string.force_update_url))
                .setLogLevel(AppConfig.REST_ADAPTER_LOG_LEVEL)
                .setRequestInterceptor(requestInterceptor)
                .setConverter(new GsonConverter(gson))
                .build();

        ApiService forceUpdateService = restAdapter.create(ApiService.class);
        return forceUpdateService.forceAppUpdateApiInvoke()
                .flatMap(new Func1<ForceAppUpdateResponse, Observable<? extends ForceAppUpdateResponse>>() {
                    @Override
                    public Observable<? extends ForceAppUpdateResponse> call(ForceAppUpdateResponse forceUpdateResponse) {
                        return Observable.just(forceUpdateResponse);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Success means at least one address. An empty list with a non-empty error message becomes a
     * NetworkError.
     */
    public static Observable<VerifyZipCodeResponse> verifyZipCode(String zipCode) {
        return sService.verifyZipCode(NetworkUtil.getAuthorizationHeader(), NetworkUtil.getContentType(), zipCode).flatMap(new Func1<VerifyZipCodeResponse, Observable<? extends VerifyZipCodeResponse>>() {
            @Override
            public Observable<? extends VerifyZipCodeResponse> call(VerifyZipCodeResponse verifyZipCodeResponse) {
                if (verifyZipCodeResponse.getAddresses().size() > 0) {
                    return Observable.just(verifyZipCodeResponse);
                } else {
                    String errorMessage = verifyZipCodeResponse.getErrorMessage();
                    if (!TextUtils.isEmpty(errorMessage)) {
                        throw new NetworkError(errorMessage);
                    }
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Success is read from the nested status object, so getStatus() must be non-null. A failure
     * with a non-empty message becomes a NetworkError.
     */
    public static Observable<ForgotPasswordResponse> forgotPassword(String email) {
        return sService.forgotPassword(NetworkUtil.getContentType(), new ForgotPasswordBody(email))
                .flatMap(new Func1<ForgotPasswordResponse, Observable<? extends ForgotPasswordResponse>>() {
                    @Override
                    public Observable<? extends ForgotPasswordResponse> call(ForgotPasswordResponse forgotPasswordresponse) {
                        if (forgotPasswordresponse.getStatus().isSuccess()) {
                            return Observable.just(forgotPasswordresponse);
                        } else {
                            String errorMessage = forgotPasswordresponse.getMessage();
                            if (!TextUtils.isEmpty(errorMessage)) {
                                throw new NetworkError(errorMessage);
                            }
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the add-on list, wrapped in a request body, for one line item, and emits only a
     * response whose isSuccess is true.
     */
    public static Observable<AddAddOnsToCartResponse> addSelectedAddOnsToCart(String cartId, String cartToken, String lineItemId, List<AddOnItem> addOnItemList) {
        return sService.addAddOnsToCart(NetworkUtil.getAuthorizationHeader(),
                NetworkUtil.getContentType(),
                cartId,
                cartToken,
                lineItemId,
                new AddAddOnsToCartRequestBody(addOnItemList)).flatMap(new Func1<AddAddOnsToCartResponse, Observable<? extends AddAddOnsToCartResponse>>() {
            @Override
            public Observable<? extends AddAddOnsToCartResponse> call(AddAddOnsToCartResponse addAddOnsToCartresponse) {
                if (addAddOnsToCartresponse.isSuccess()) {
                    return Observable.just(addAddOnsToCartresponse);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Any response that is not a success becomes a NetworkError with the fixed text.
     */
    public static Observable<RemoveAddOnFromCartResponse> removeAddOn(String cartId, String cartToken, String lineItemId, String addOnId) {
        return sService.removeAddOn(NetworkUtil.getAuthorizationHeader(),
                NetworkUtil.getContentType(),
                cartId,
                cartToken,
                lineItemId,
                addOnId).flatMap(new Func1<RemoveAddOnFromCartResponse, Observable<? extends RemoveAddOnFromCartResponse>>() {
            @Override
            public Observable<? extends RemoveAddOnFromCartResponse> call(RemoveAddOnFromCartResponse removeAddOnFromCartResponse) {
                if (removeAddOnFromCartResponse.isSuccess()) {
                    return Observable.just(removeAddOnFromCartResponse);
                }
                throw new NetworkError("Some error occurred");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the log body with only the content type and emits the response unchanged.
     */
    public static Observable<DefaultResponse> sendLogsToGCP(GCPLogRequestBody gcpLogRequestBody) {
        return sService.sendLogsToGCP(NetworkUtil.getContentType(), gcpLogRequestBody)
                .flatMap(new Func1<DefaultResponse, Observable<? extends DefaultResponse>>() {
                    @Override
                    public Observable<? extends DefaultResponse> call(DefaultResponse defaultResponse) {
                        return Observable.just(defaultResponse);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }


    /**
     * Api for searching products
     * 1) getProductSearchSuggestions : Api call to get the search suggestions
     * 2) searchProducts : Api to get the search results based on the search term
     */

    public static Observable<ProductSearchSuggestionsResponse> getProductSearchSuggestions(int start,
                                                                                            int rows,
                                                                                            int maxSuggestions, int maxProducts, String searchTerm) {

        // Paging, limits and the search term go to the service as given, and the response is
        // emitted unchanged.
        return sService
                .getProductSearchSuggestions(start, rows, maxSuggestions,
                        maxProducts, searchTerm)
                .flatMap(new Func1<ProductSearchSuggestionsResponse, Observable<? extends ProductSearchSuggestionsResponse>>() {

                    @Override
                    public Observable<? extends ProductSearchSuggestionsResponse> call(ProductSearchSuggestionsResponse productSearchSuggestionsResponse) {
                        return Observable.just(productSearchSuggestionsResponse);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds its query like getProductList but with no category filter. It adds searchRedirect and
     * takes the term from preferences. sort must be non-null, because isEmpty throws on null, and
     * each filter's params must contain "fq=".
     */
    public static Observable<ProductListResponse> searchProducts(int page, String sort, Set<Filter> filters) {

        Map<String, String> queryParams = new HashMap<>();
        if (SharedPrefs.getStringPref("searched_zip_code") != null) {
            queryParams.put("zipCode", SharedPrefs.getStringPref("searched_zip_code"));
        }
        if (SharedPrefs.getStringPref("searched_delivery_date") != null) {
            queryParams.put("availableOn", SearchFragment.formatDeliveryDate(SharedPrefs.getStringPref("searched_delivery_date")));
        }
        if (SharedPrefs.getStringPref("searched_location_tag") != null) {
            queryParams.put("deliveryLocation", SharedPrefs.getStringPref("searched_location_tag"));
        }

        List<String> filterQueries = new ArrayList<>();
        for (Filter filter : filters) {
            filterQueries.add(filter.getParams().split("fq=")[1]);
        }
        queryParams.put("rows", String.valueOf(Constants.NO_OF_RECORDS_PER_PAGE));
        // Zero-based paging as in getProductList: page n asks for rows starting at n times the
        // page size, so page 0 starts at 0.
        queryParams.put("start", String.valueOf(page * Constants.NO_OF_RECORDS_PER_PAGE));
        queryParams.put("searchRedirect", "follow");
        if (!sort.isEmpty()) {
            queryParams.put("sort", sort);
        }
        // The search term comes from the saved keyword preference, not from an argument. Without
        // that preference no "q" key is sent.
        if (SharedPrefs.getStringPref("product_search_keyword_id") != null) {
            queryParams.put("q", SharedPrefs.getStringPref("product_search_keyword_id"));
        }

        queryParams.put("dam", "shopify");

        // cache() at the end shares one request among all subscribers of the returned Observable,
        // which replay its result.
        return sService.searchProducts(queryParams, filterQueries)
                .flatMap(new Func1<ProductListResponse, Observable<? extends ProductListResponse>>() {
                    @Override
                    public Observable<? extends ProductListResponse> call(ProductListResponse productListResponse) {
                        if (productListResponse != null) {
                            return Observable.just(productListResponse);
                        } else {
                            return null;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).cache();
    }
}
