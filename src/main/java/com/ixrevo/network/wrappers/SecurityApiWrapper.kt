/*
 * Passes each login, token refresh, registration and verification call to SecurityApi and enqueues
 * it. The registration methods build RegistrationReq and VerificationReq from plain strings, so
 * callers pass only the phone and the code.
 */
package com.ixrevo.network.wrappers

import com.ixrevo.services.api.SecurityApi
import com.ixrevo.services.model.LoginDTO
import com.ixrevo.services.model.LoginTokenResponseDTO
import com.ixrevo.services.model.RefreshTokenDTO
import com.ixrevo.services.model.RegistrationReq
import com.ixrevo.services.model.RegistrationVerificationRes
import com.ixrevo.services.model.VerificationReq
import retrofit2.Callback

/** Registration by phone and code, and the logins with the generated credentials that give the tokens. */
class SecurityApiWrapper(private val api: SecurityApi) {

    fun sendLogin(login: LoginDTO, callback: Callback<LoginTokenResponseDTO>) = api.login(login).enqueue(callback)

    /**
     * Refresh answers with the same LoginTokenResponseDTO type as login.
     */
    fun refreshToken(body: RefreshTokenDTO, callback: Callback<LoginTokenResponseDTO>) = api.refresh(body).enqueue(callback)

    fun sendRegistration(phone: String, callback: Callback<Void>) = api.register(RegistrationReq(phone)).enqueue(callback)

    /**
     * Under Retrofit, any HTTP error status arrives in onResponse with isSuccessful false;
     * onFailure is only for transport or parsing errors.
     */
    fun verifyRegistration(phone: String, code: String, callback: Callback<RegistrationVerificationRes>) =
        api.verify(VerificationReq(phone, code)).enqueue(callback)
}
