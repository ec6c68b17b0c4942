/*
 * Builds a new Gson-parsing Retrofit on each call and reads Constants.BASE_URL at that moment, so
 * a changed address applies to later calls.
 */
package com.dorlevex.videos.parsing;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
