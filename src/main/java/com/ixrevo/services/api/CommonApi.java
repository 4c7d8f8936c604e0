/*
 * Retrofit interface for phone device registration, listing and acknowledging pushes, FCM token
 * upload and the language list. Retrofit turns each annotated method into an HTTP request relative
 * to the client's base URL, filling path segments from the long arguments.
 */
package com.ixrevo.services.api;

import com.ixrevo.services.model.LangListRes;
import com.ixrevo.services.model.PhoneDeviceInfoReq;
import com.ixrevo.services.model.PhoneDeviceInfoRes;
import com.ixrevo.services.model.PushNotificationMessageListRes;
import com.ixrevo.services.model.UpdateSafeEntityReq;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface CommonApi {
    /** The pushes sent to the user whose token the call carries. */
    @GET("push-notifications/sent")
    Call<PushNotificationMessageListRes> getSentPushes();

    @POST("users/{userId}/phone-device")
    Call<PhoneDeviceInfoRes> sendDeviceInfo(@Path("userId") long userId, @Body PhoneDeviceInfoReq req);

    /**
     * Both ids fill path segments; the POST carries no body.
     */
    @POST("users/{userId}/push-notifications/{notificationId}/ack")
    Call<Void> ackPushNotification(@Path("userId") long userId, @Path("notificationId") long notificationId);

    @PUT("users/{userId}/fcm-token")
    Call<Void> sendFcmToken(@Path("userId") long userId, @Body UpdateSafeEntityReq req);

    /**
     * The only call here with neither a user id nor a body.
     */
    @GET("languages")
    Call<LangListRes> getSupportedLanguages();
}
