/*
 * Retrofit interface for login, token refresh, phone registration and code verification, each a
 * POST under auth/.
 */
package com.ixrevo.services.api;

import com.ixrevo.services.model.LoginDTO;
import com.ixrevo.services.model.LoginTokenResponseDTO;
import com.ixrevo.services.model.RefreshTokenDTO;
import com.ixrevo.services.model.RegistrationReq;
import com.ixrevo.services.model.RegistrationVerificationRes;
import com.ixrevo.services.model.VerificationReq;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/** The auth calls go without a token: the marker header tells ApiClient to add none. */
public interface SecurityApi {
    /**
     * Login and refresh answer with the same LoginTokenResponseDTO type.
     */
    @Headers("No-Auth: true")
    @POST("auth/login")
    Call<LoginTokenResponseDTO> login(@Body LoginDTO login);

    @Headers("No-Auth: true")
    @POST("auth/refresh")
    Call<LoginTokenResponseDTO> refresh(@Body RefreshTokenDTO body);

    /**
     * Registration answers with no body; only verify returns a result for the phone.
     */
    @Headers("No-Auth: true")
    @POST("auth/register")
    Call<Void> register(@Body RegistrationReq body);

    @Headers("No-Auth: true")
    @POST("auth/verify")
    Call<RegistrationVerificationRes> verify(@Body VerificationReq body);
}
