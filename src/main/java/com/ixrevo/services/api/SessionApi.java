/*
 * Retrofit interface for step history, raw sensor data zip uploads, and creating and updating
 * sessions, all under users/{userId}.
 */
package com.ixrevo.services.api;

import com.ixrevo.services.model.SessionDTO;
import com.ixrevo.services.model.StatisticsListRes;
import com.ixrevo.services.model.TimeUnit;
import com.ixrevo.services.model.UpdateSessionDTO;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SessionApi {
    /**
     * timeUnit is added to the query string with the from/to range and is turned into text by
     * Retrofit's string conversion.
     */
    @GET("users/{userId}/statistics/steps")
    Call<StatisticsListRes> getStepsHistory(@Path("userId") long userId, @Query("from") String from, @Query("to") String to, @Query("timeUnit") TimeUnit timeUnit);

    /** The zip holds one session's raw sensor data (a SessionRawDataDTO as JSON). */
    @Multipart
    @POST("users/{userId}/sessions/raw-data")
    Call<Void> createDataFromZip(@Path("userId") long userId, @Part MultipartBody.Part zip, @Query("uuid") String uuid,
                                 @Query("timestamp") long timestamp, @Query("type") String type);

    /**
     * Update is a PUT and creation a POST to the same sessions path, told apart only by the HTTP
     * method and the body type.
     */
    @PUT("users/{userId}/sessions")
    Call<Void> updateSession(@Path("userId") long userId, @Body UpdateSessionDTO session);

    @POST("users/{userId}/sessions")
    Call<Void> createSession(@Path("userId") long userId, @Body SessionDTO session);
}
