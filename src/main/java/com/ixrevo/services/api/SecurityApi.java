package com.ixrevo.services.api;

import com.ixrevo.services.model.LoginDTO;
import com.ixrevo.services.model.LoginTokenResponseDTO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SecurityApi {
    /** The one call made without a token: the marker header tells ApiClient to add none. */
    @Headers("No-Auth: true")
    @POST("auth/login")
    Call<LoginTokenResponseDTO> login(@Body LoginDTO login);
}
