package com.drarador.delivery.network;

import com.drarador.delivery.utils.Constants;
import com.google.gson.Gson;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the app, on Constants.SERVER_URL. Gson maps every field, @Expose or
 * not.
 */
public class ServiceGenerator {

    private static APIService apiService;

    public static synchronized APIService getService() {
        if (apiService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.SERVER_URL)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .build();
            apiService = retrofit.create(APIService.class);
        }
        return apiService;
    }
}
