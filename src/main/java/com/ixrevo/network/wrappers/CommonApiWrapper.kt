/*
 * Passes each phone, push and language call straight to the matching CommonApi method and enqueues
 * it, so the request runs asynchronously and its outcome reaches the caller's Retrofit callback;
 * none of these methods returns data itself.
 */
package com.ixrevo.network.wrappers

import com.ixrevo.services.api.CommonApi
import com.ixrevo.services.model.LangListRes
import com.ixrevo.services.model.PhoneDeviceInfoReq
import com.ixrevo.services.model.PhoneDeviceInfoRes
import com.ixrevo.services.model.PushNotificationMessageListRes
import com.ixrevo.services.model.UpdateSafeEntityReq
import retrofit2.Callback

/** The calls about the phone, its pushes and the languages on offer. */
class CommonApiWrapper(private val api: CommonApi) {

    /**
     * No user id is passed; the endpoint is chosen only by path.
     */
    fun getSentPushes(callback: Callback<PushNotificationMessageListRes>) = api.getSentPushes().enqueue(callback)

    fun sendDeviceInfo(userId: Long, req: PhoneDeviceInfoReq, callback: Callback<PhoneDeviceInfoRes>) = api.sendDeviceInfo(userId, req).enqueue(callback)

    /**
     * Both ids go into the path, and the POST carries no body.
     */
    fun ackPushNotification(userId: Long, notificationId: Long, callback: Callback<Void>) =
        api.ackPushNotification(userId, notificationId).enqueue(callback)

    fun sendFcmToken(userId: Long, req: UpdateSafeEntityReq, callback: Callback<Void>) = api.sendFcmToken(userId, req).enqueue(callback)

    fun getSupportedLanguage(callback: Callback<LangListRes>) = api.getSupportedLanguages().enqueue(callback)
}
