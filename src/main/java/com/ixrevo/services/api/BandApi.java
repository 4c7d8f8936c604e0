package com.ixrevo.services.api;

import com.ixrevo.services.model.BandAlgoConfigList;
import com.ixrevo.services.model.BandDeviceInfoRes;
import com.ixrevo.services.model.BandDeviceInfoUpdateReq;
import com.ixrevo.services.model.BandDownloadReq;
import com.ixrevo.services.model.LatestVersionRes;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface BandApi {
    @PUT("users/{userId}/band")
    Call<Void> updateBandInfo(@Path("userId") long userId, @Body BandDeviceInfoUpdateReq req);

    /** Answers with the firmware zip itself. */
    @POST("users/{userId}/band/firmware/download")
    Call<ResponseBody> downloadFirmware(@Path("userId") long userId, @Body BandDownloadReq req);

    @GET("users/{userId}/band")
    Call<BandDeviceInfoRes> getDeviceInfo(@Path("userId") long userId);

    @GET("users/{userId}/band/firmware/latest")
    Call<LatestVersionRes> getLatestBandVersion(@Path("userId") long userId);

    /** The algorithm thresholds for the band of the user whose token the call carries. */
    @GET("band/config")
    Call<BandAlgoConfigList> getBandConfig();

    /** The body is the band's own configuration, as JSON. */
    @POST("users/{userId}/band/config")
    Call<Void> sendBandConfig(@Path("userId") long userId, @Body RequestBody config);

    /** Reports that updating the band's firmware failed, for the user whose token the call carries. */
    @POST("band/firmware/failure")
    Call<Void> reportUpdateFailure();
}
