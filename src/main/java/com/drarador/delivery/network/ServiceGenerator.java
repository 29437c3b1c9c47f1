package com.drarador.delivery.network;

import android.os.Handler;
import android.os.Looper;

import com.drarador.delivery.utils.Constants;
import com.google.gson.Gson;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app, on Constants.SERVER_URL. Gson maps every field, @Expose or
 * not. Callbacks run on the main thread, as Retrofit does on a device; it is said here so that a
 * JVM host does the same.
 */
public class ServiceGenerator {

    private static APIService apiService;

    public static synchronized APIService getService() {
        if (apiService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.SERVER_URL)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable runnable) {
                            new Handler(Looper.getMainLooper()).post(runnable);
                        }
                    })
                    .build();
            apiService = retrofit.create(APIService.class);
        }
        return apiService;
    }
}
