/*
 * Retrofit interface with the one GET that fetches a user's cfg as DownloadConfigDTO.
 */
package com.ixrevo.services.api;

import com.ixrevo.services.model.DownloadConfigDTO;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ConfigApi {
    @GET("users/{userId}/cfg")
    Call<DownloadConfigDTO> getCfg(@Path("userId") long userId);
}
