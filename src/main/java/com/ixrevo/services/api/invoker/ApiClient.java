package com.ixrevo.services.api.invoker;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.ixrevo.configuration.Configuration;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services for one base URL. Every call carries the user's id token in the
 * Authorization header, except those marked with a "No-Auth" header.
 */
public class ApiClient {
    /** How dates travel in request and response bodies. */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    private static final String NO_AUTH = "No-Auth";

    /** Receives each line of the HTTP log (headers and bodies); null keeps the log silent. */
    public static Function1<String, Unit> logHandler;

    private final Retrofit retrofit;

    public ApiClient(String baseUrl) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> {
            Function1<String, Unit> handler = logHandler;
            if (handler != null)
                handler.invoke(message);
        });
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder().removeHeader(NO_AUTH);
                    if (request.header(NO_AUTH) == null)
                        builder.header("Authorization", Configuration.getInstance().getToken().getIdTokenWithPrefix());
                    return chain.proceed(builder.build());
                })
                .addInterceptor(logging)
                .build();
        // Retrofit, as on a device, hands the callbacks to the main thread.
        Handler mainThread = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setDateFormat(DATE_FORMAT).create()))
                .callbackExecutor(mainThread::post)
                .build();
    }

    public <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
