/*
 * Retrofit interface for a user's own data: reading profile, details, central config and smoking
 * config; posting location, weight, blood pressure, measurements, heartbeats and events; querying
 * alerts; and setting the app and notification languages. Every path is rooted at users/{userId},
 * which Retrofit fills from the long argument. Body parameters go through the client's converter,
 * and query parameters go into the URL.
 */
package com.ixrevo.services.api;

import com.ixrevo.services.model.BloodPressureReq;
import com.ixrevo.services.model.CentralConfigListResponse;
import com.ixrevo.services.model.EventDTO;
import com.ixrevo.services.model.EventStatus;
import com.ixrevo.services.model.HeartbeatDTO;
import com.ixrevo.services.model.HeartbeatListReq;
import com.ixrevo.services.model.LangCode;
import com.ixrevo.services.model.LocationDTO;
import com.ixrevo.services.model.MeasurementReq;
import com.ixrevo.services.model.SafePatientDTO;
import com.ixrevo.services.model.SafePatientDetailsDTO;
import com.ixrevo.services.model.SmokeTreatmentConfigUserRes;
import com.ixrevo.services.model.UserAlertsRes;
import com.ixrevo.services.model.UserMeasurement;
import com.ixrevo.services.model.WeightReq;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserApi {
    /**
     * UserApiWrapper enqueues this call with a callback cast to
     * Callback<CentralConfigListResponse>.
     */
    @GET("users/{userId}/central-config")
    Call<CentralConfigListResponse> getUserCentralConfig(@Path("userId") long userId);

    @GET("users/{userId}")
    Call<SafePatientDTO> getUserData(@Path("userId") long userId);

    @GET("users/{userId}/details")
    Call<SafePatientDetailsDTO> getDetails(@Path("userId") long userId);

    @POST("users/{userId}/locations")
    Call<Void> sendLocation(@Path("userId") long userId, @Body LocationDTO location);

    @POST("users/{userId}/weights")
    Call<Void> sendWeightScale(@Path("userId") long userId, @Body WeightReq weight);

    @POST("users/{userId}/blood-pressures")
    Call<Void> sendBloodPressure(@Path("userId") long userId, @Body BloodPressureReq bloodPressure);

    /**
     * The two measurement endpoints differ: third-party-measurements takes a MeasurementReq, while
     * measurements takes a UserMeasurement.
     */
    @POST("users/{userId}/third-party-measurements")
    Call<Void> sendThirdPartyMeasurement(@Path("userId") long userId, @Body MeasurementReq measurement);

    @POST("users/{userId}/measurements")
    Call<Void> sendThirdPartyUserMeasurement(@Path("userId") long userId, @Body UserMeasurement measurement);

    @POST("users/{userId}/heartbeats")
    Call<Void> sendHeartBeat(@Path("userId") long userId, @Body HeartbeatDTO heartbeat);

    /**
     * Batch form of the heartbeat POST above; one request carries a whole HeartbeatListReq.
     */
    @POST("users/{userId}/heartbeats/batch")
    Call<Void> sendHeartBeats(@Path("userId") long userId, @Body HeartbeatListReq heartbeats);

    /** A null status asks for alerts of every status. */
    @GET("users/{userId}/alerts")
    Call<UserAlertsRes> getAlerts(@Path("userId") long userId, @Query("from") String from, @Query("to") String to, @Query("status") EventStatus status);

    /**
     * With Call<Void>, Retrofit hands the callback a response whose body is null.
     */
    @POST("users/{userId}/events")
    Call<Void> sendEvent(@Path("userId") long userId, @Body EventDTO event);

    /**
     * A plain GET; the PATCH below changes the same resource.
     */
    @GET("users/{userId}/smoking-config")
    Call<SmokeTreatmentConfigUserRes> getSmokingConfig(@Path("userId") long userId);

    /** Changes only the fields that the body sets, and answers with the whole config. */
    @PATCH("users/{userId}/smoking-config")
    Call<SmokeTreatmentConfigUserRes> updateSmokingConfig(@Path("userId") long userId, @Body SmokeTreatmentConfigUserRes config);

    /**
     * Both values go into the query string of a PUT with no body; langCode becomes text through
     * Retrofit's string conversion.
     */
    @PUT("users/{userId}/app-language")
    Call<Void> updateAppLang(@Path("userId") long userId, @Query("langCode") LangCode langCode, @Query("applyToNotifications") boolean applyToNotifications);

    /**
     * Sends only langCode, without the applyToNotifications flag that updateAppLang carries.
     */
    @PUT("users/{userId}/notification-language")
    Call<Void> updateNotificationLang(@Path("userId") long userId, @Query("langCode") LangCode langCode);
}
