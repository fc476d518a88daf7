/*
 * OkHttp interceptor that lets each request proceed, then, for responses to the cart items or cart
 * merge URLs that carry Set-Cookie headers, copies each cookie part naming cartToken or cartId
 * into shared preferences; the response itself is returned unchanged.
 */
package com.pelvobex.lib.network;

import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.util.android.SharedPrefs;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

class ReceivedCookiesInterceptor implements Interceptor {

  @Override public Response intercept(Chain chain) throws IOException {
    Response originalResponse = chain.proceed(chain.request());

    // The site segment is the app name in lower case, so an app name of Abc matches URLs
    // containing ordering/abc/api/carts/items or ordering/abc/api/carts/merge.
    if (!originalResponse.headers("Set-Cookie").isEmpty() && (chain.request().urlString()
        .contains("ordering/" + SincerelyApplication.getInstance().getAppName().toLowerCase()
            + "/api/carts/items") || chain.request()
        .urlString()
        .contains("ordering/" + SincerelyApplication.getInstance().getAppName().toLowerCase()
            + "/api/carts/merge"))) {
      for (String header : originalResponse.headers("Set-Cookie")) {
        if(header.contains("cartToken") || header.contains("cartId")){
          ArrayList<String> cookies = new ArrayList<String>(Arrays.asList(header.split(";")));
          for (String cookie : cookies) {
            if(cookie.contains("cartToken") || cookie.contains("cartId")){
              // Example: the header cartId=abc; Path=/ splits into cartId=abc and Path=/, and only
              // the first is saved, under key cartId with value abc; the -1 limit keeps an empty
              // value, so cartId= stores an empty string.
              String[] items = cookie.split("=", -1);
              SharedPrefs.setStringPref(items[0],items[1]);
            }
          }
        }
      }
    }

    return originalResponse;
  }
}
