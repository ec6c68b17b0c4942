/*
 * Declares the single backend call: a form-encoded POST to index, relative to the base URL, that
 * sends six device and app fields and parses the answer into BeanSplash.
 */
package com.dorlevex.videos.parsing;

import com.dorlevex.videos.model.BeanSplash;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {
    @FormUrlEncoded
    @POST("index")
    Call<BeanSplash> getIndex(@Field("fingerprint") String fingerprint, @Field("app_id") String appId,
                              @Field("token") String token, @Field("device_type") String deviceType,
                              @Field("device_id") String deviceId, @Field("mobile_brand") String mobileBrand);
}
