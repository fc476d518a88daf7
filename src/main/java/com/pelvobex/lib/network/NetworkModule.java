/*
 * Dagger module that builds the Retrofit stack: provideClient wraps an OkHttp client whose
 * responses pass through ReceivedCookiesInterceptor, provideRestAdapterBuilder joins that client
 * with the injected interceptor, the converter and the base_url resource, and provideApiService
 * builds the adapter and creates the ApiService proxy.
 */
package com.pelvobex.lib.network;

import com.pelvobex.lib.AppConfig;
import com.pelvobex.lib.R;
import com.pelvobex.lib.util.android.ResHelper;
import com.squareup.okhttp.OkHttpClient;

import dagger.Provides;

import javax.inject.Singleton;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.converter.Converter;

@dagger.Module
public class NetworkModule {
  @Provides
  @Singleton
  RestAdapter.Builder provideRestAdapterBuilder(final RequestInterceptor headers,
      Converter converter, Client client) {

    return new RestAdapter.Builder().setEndpoint(ResHelper.getStringByResId(R.string.base_url))
        .setRequestInterceptor(headers)
        .setConverter(converter)
        .setLogLevel(AppConfig.REST_ADAPTER_LOG_LEVEL)
        .setClient(client);
  }

  @Provides
  @Singleton
  Client provideClient() {
    OkHttpClient client = new OkHttpClient();
    // Added as an application interceptor, so it sees each response after the network call, and
    // its cookie capture applies to every request sent through this client.
    client.interceptors().add(new ReceivedCookiesInterceptor());
    return new OkClient(client);
  }

  @Provides
  @Singleton
  ApiService provideApiService(RestAdapter.Builder builder, final RequestInterceptor headers) {
    return builder.setRequestInterceptor(headers).build().create(ApiService.class);
  }
}
