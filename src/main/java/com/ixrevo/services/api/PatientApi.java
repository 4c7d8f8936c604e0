/*
 * Retrofit interface for a patient's band and third-party device pairing, emergencies, alerts,
 * statistics and account deletion. Each method maps to one HTTP request under users/{userId}.
 * Query parameters go into the URL, and bodies are serialized by the client's converter, except
 * the push notification update, whose body is a prebuilt RequestBody.
 */
package com.ixrevo.services.api;

import com.ixrevo.services.model.AppHomePageStructRes;
import com.ixrevo.services.model.BandDeviceInfoUnpairReq;
import com.ixrevo.services.model.BandDeviceInfoUpdateReq;
import com.ixrevo.services.model.DrinkStatisticsListRes;
import com.ixrevo.services.model.EmergencyEventListRes;
import com.ixrevo.services.model.MeasurementStatisticsListRes;
import com.ixrevo.services.model.MeasurementTypeReq;
import com.ixrevo.services.model.StatisticsListRes;
import com.ixrevo.services.model.ThirdPartyDeviceInfoUnpairReq;
import com.ixrevo.services.model.ThirdPartyDeviceInfoUpdateReq;
import com.ixrevo.services.model.UserAlertsRes;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PatientApi {
    /**
     * Has no status parameter, unlike UserApi.getAlerts on the same path.
     */
    @GET("users/{userId}/alerts")
    Call<UserAlertsRes> getAlerts(@Path("userId") long userId, @Query("from") String from, @Query("to") String to);

    /**
     * Pairing POSTs to users/{userId}/band, while BandApi.updateBandInfo PUTs the same path with
     * the same request type.
     */
    @POST("users/{userId}/band")
    Call<Void> pairBand(@Path("userId") long userId, @Body BandDeviceInfoUpdateReq req);

    /**
     * Unpairing is a POST to a sub-path, not a DELETE.
     */
    @POST("users/{userId}/band/unpair")
    Call<Void> unpairBand(@Path("userId") long userId, @Body BandDeviceInfoUnpairReq req);

    @GET("users/{userId}/emergencies/active")
    Call<EmergencyEventListRes> getActiveEmergencies(@Path("userId") long userId);

    /**
     * Issues a DELETE on the user path itself; the answer has no body.
     */
    @DELETE("users/{userId}")
    Call<Void> deleteUser(@Path("userId") long userId);

    /** kind is "medication" or "smoking". */
    @GET("users/{userId}/statistics/{kind}")
    Call<StatisticsListRes> getStatistics(@Path("userId") long userId, @Path("kind") String kind, @Query("from") String from, @Query("to") String to);

    /**
     * Takes the same from/to queries as the other statistics, but answers with its own
     * DrinkStatisticsListRes.
     */
    @GET("users/{userId}/statistics/liquids")
    Call<DrinkStatisticsListRes> getLiquidsStatistics(@Path("userId") long userId, @Query("from") String from, @Query("to") String to);

    @POST("users/{userId}/third-party-devices/unpair")
    Call<Void> unpairThirdPartyDevice(@Path("userId") long userId, @Body ThirdPartyDeviceInfoUnpairReq req);

    /**
     * Third-party pairing and unpairing mirror the band pair paths under third-party-devices.
     */
    @POST("users/{userId}/third-party-devices")
    Call<Void> pairThirdPartyDevice(@Path("userId") long userId, @Body ThirdPartyDeviceInfoUpdateReq req);

    /** A null resolution is left out of the call. */
    @POST("users/{userId}/emergencies/{emergencyId}/cancel")
    Call<Void> cancelEmergency(@Path("userId") long userId, @Path("emergencyId") long emergencyId, @Query("resolution") String resolution);

    /** The body is the user's answer (an AlertResponseMetadataDTO as JSON), or empty when there is none. */
    @PUT("users/{userId}/push-notifications/{notificationId}")
    Call<Void> updatePushNotification(@Path("userId") long userId, @Path("notificationId") long notificationId, @Body RequestBody metadata);

    /**
     * The path is the home page, answered with AppHomePageStructRes.
     */
    @GET("users/{userId}/home-page")
    Call<AppHomePageStructRes> getStatisticsData(@Path("userId") long userId);

    /**
     * A POST that reads data: the measurement type travels as the JSON body, while the date range
     * stays in the query.
     */
    @POST("users/{userId}/statistics/measurements")
    Call<MeasurementStatisticsListRes> getThirdPartyStats(@Path("userId") long userId, @Query("from") String from, @Query("to") String to, @Body MeasurementTypeReq type);
}
