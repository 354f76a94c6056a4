package com.ixbetia.komplekspb2.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Alamat server API. The system property "komplekspb2.api_url" points it at another server, as
     * the tests and the start do with the API stand-in.
     */
    private static final String BASE_URL = "http://localhost:8080/";

    private static Retrofit retrofit;

    public static ApiInterface getApiInterface() {
        // Read on every call, so changing the property takes effect at the next call.
        String baseUrl = System.getProperty("komplekspb2.api_url", BASE_URL);
        // Retrofit needs the URL to end in "/". The instance is rebuilt only when the URL changes.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            // Callbacks run on the main thread, where the callers touch their screens.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        // A new proxy per call; only the Retrofit instance is reused.
        return retrofit.create(ApiInterface.class);
    }
}
