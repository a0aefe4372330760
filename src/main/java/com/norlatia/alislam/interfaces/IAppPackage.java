package com.norlatia.alislam.interfaces;

import com.norlatia.alislam.model.DataRequest;
import com.norlatia.alislam.model.DataRequest2;
import com.norlatia.alislam.model.ImageCategoryData;
import com.norlatia.alislam.model.MainPageData;
import com.norlatia.alislam.model.SubCategoryData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The app's calls to its service root (ApiClient's base URL), and the YouTube call by full URL.
 */
public interface IAppPackage {
    @POST("GetMainPageData")
    Call<MainPageData> getMainPageData(@Body DataRequest dataRequest);

    @POST("GetSubPageData")
    Call<SubCategoryData> getSubPageData(@Body DataRequest dataRequest);

    @POST("GetImagePageData")
    Call<ImageCategoryData> getImagePageData(@Body DataRequest2 dataRequest2);

    @GET
    Call<String> getVideoResponse(@Url String url);
}
