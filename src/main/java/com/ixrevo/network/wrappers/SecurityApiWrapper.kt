package com.ixrevo.network.wrappers

import com.ixrevo.services.api.SecurityApi
import com.ixrevo.services.model.LoginDTO
import com.ixrevo.services.model.LoginTokenResponseDTO
import retrofit2.Callback

/** Logs in with the generated credentials; the answer holds the tokens. */
class SecurityApiWrapper(private val api: SecurityApi) {

    fun sendLogin(login: LoginDTO, callback: Callback<LoginTokenResponseDTO>) = api.login(login).enqueue(callback)
}
