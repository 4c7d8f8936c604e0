/*
 * Sends user events and the Firebase messaging token to the server. sendEvent posts an event for
 * the configured user ID through the user API wrapper and passes the Retrofit outcome to an
 * optional IUpdateUserInfo listener. sendFCMTokenToServer fetches the current token and hands it
 * to NetworkSender inside an UpdateSafeEntityReq.
 */
package com.ixrevo.managers

import com.google.firebase.messaging.FirebaseMessaging
import com.ixrevo.configuration.Configuration
import com.ixrevo.network.NetworkManager
import com.ixrevo.network.NetworkSender
import com.ixrevo.services.model.EventDTO
import com.ixrevo.services.model.UpdateSafeEntityReq
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object UserInfoManager {

    const val TAG = "UserInfoManager"


    fun sendEvent(eventDto: EventDTO, listener : IUpdateUserInfo? = null) {

        NetworkManager.getInstance().userApiWrapper.sendEvent(Configuration.getInstance().userConfig.userId, eventDto, object : Callback<Any> {
            override fun onFailure(call: Call<Any>, t: Throwable) {
                // Transport failures are reported with code -1 and the throwable's text; the
                // listener is skipped when null.
                listener?.onFailure(-1, t.toString())
            }

            override fun onResponse(
                call: Call<Any>,
                response: Response<Any>
            ) {
                // Retrofit calls onResponse for any HTTP status, so error responses also arrive
                // here; the listener must check response.isSuccessful.
                listener?.onSuccess(response)
            }
        })
    }

    fun sendFCMTokenToServer() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener {
                var updateSafeEntityReq = UpdateSafeEntityReq()
                // The listener runs when the token task completes, whether or not it succeeded,
                // and it.result throws if the task failed.
                updateSafeEntityReq.fcmToken = it.result
                NetworkSender.getInstance().sendFCMToken(updateSafeEntityReq)
        }
    }

    interface IUpdateUserInfo {
        fun onFailure(errCode: Int, error: String)
        fun onSuccess(response: Response<Any>)
    }
}
