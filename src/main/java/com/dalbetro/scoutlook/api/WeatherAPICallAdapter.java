package com.dalbetro.scoutlook.api;

import com.google.gson.GsonBuilder;
import com.dalbetro.scoutlook.R;
import com.dalbetro.scoutlook.util.SLApplication;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class WeatherAPICallAdapter {
    private static WeatherAPICallAdapter mInstance   = null;
    private static long SIZE_OF_CACHE = 10 * 1024 * 1024; // 10 MiB
    private static Cache mCache = null; // one cache on the "http" directory, shared by every client

    public RestAdapter restAdapter;
    public WeatherEndPointInterface apiService;

    private WeatherAPICallAdapter() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(20, TimeUnit.SECONDS);

        File cacheDirectory = new File(SLApplication.getAppContext().getCacheDir(), "http");

        if (mCache == null)
            mCache = new Cache(cacheDirectory, SIZE_OF_CACHE);
        okHttpClient.setCache(mCache);
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);

        restAdapter = new RestAdapter.Builder()
                .setConverter(new GsonConverter(gsonBuilder.create()))
                .setEndpoint(SLApplication.getAppContext().getString(R.string.weather_api_url) + "/v3")
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("Weather API"))
                .setClient(new OkClient(okHttpClient))
                .build();

        apiService = restAdapter.create(WeatherEndPointInterface.class);
    }

    public static WeatherAPICallAdapter getInstance() {

        if (mInstance == null)
            mInstance = new WeatherAPICallAdapter();

        return mInstance;
    }

    public static WeatherEndPointInterface getClient(boolean useV1) {

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(20, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(20, TimeUnit.SECONDS);

        File cacheDirectory = new File(SLApplication.getAppContext().getCacheDir(), "http");

        if (mCache == null)
            mCache = new Cache(cacheDirectory, SIZE_OF_CACHE);
        okHttpClient.setCache(mCache);
        okHttpClient.networkInterceptors().add(mCacheControlInterceptor);
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
        RestAdapter client = new RestAdapter.Builder()
                .setConverter(new GsonConverter(gsonBuilder.create()))
                .setEndpoint(new WeatherEndpoint(useV1))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("Weather API"))
                .setClient(new OkClient(okHttpClient))
                .build();

        return client.create(WeatherEndPointInterface.class);
    }

    // Lets responses be cached for ten minutes regardless of server headers
    private static final Interceptor mCacheControlInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            final Response originalResponse = chain.proceed(request);
            return originalResponse.newBuilder().header("Cache-Control", "public, max-age=600").build();
        }
    };

}
