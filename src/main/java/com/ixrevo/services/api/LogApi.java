/*
 * Retrofit interface for uploading one log file as a multipart part, with the log request id as a
 * query parameter.
 */
package com.ixrevo.services.api;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LogApi {
    @Multipart
    @POST("users/{userId}/logs")
    Call<Void> sendLogFile(@Path("userId") long userId, @Part MultipartBody.Part file, @Query("requestId") long requestId);
}
