/*
 * Lazily builds one shared Retrofit client against a fixed host joined with Global.ServiceUrl, and
 * from it a cached IAppPackage service proxy that callers reach through getiResponseCallBack. The
 * scalars converter is registered before Gson, so String and primitive bodies are read as plain
 * text before Gson attempts JSON.
 */
package com.norlatia.alislam.utilities;

import com.norlatia.alislam.global.Global;
import com.norlatia.alislam.interfaces.IAppPackage;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {
    private static Retrofit retrofit = null;
    /**
     * Public, so a value assigned here directly is returned instead of a Retrofit proxy.
     */
    public static IAppPackage iResponseCallBack = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://apps.sample-vendor.example/" + Global.ServiceUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static IAppPackage getiResponseCallBack() {
        // Calling getClient here builds the Retrofit instance on demand, so no earlier setup call
        // is needed.
        if (iResponseCallBack == null) {
            iResponseCallBack = getClient().create(IAppPackage.class);
        }
        return iResponseCallBack;
    }
}
