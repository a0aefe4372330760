package com.norlatia.alislam.interfaces;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Registers this install's push token with the service. The reply is a JSON string.
 */
public interface IResultInterface {
    @FormUrlEncoded
    @POST("AddUserForRegistration")
    Call<String> addUserForRegistration(@Field("userName") String userName, @Field("password") String password,
                                        @Field("packageName") String packageName, @Field("token") String token);
}
