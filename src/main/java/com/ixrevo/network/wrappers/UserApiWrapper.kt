/*
 * Each method creates the matching UserApi call for the given user id and enqueues it, so the
 * request runs off the calling thread and the caller's callback gets the outcome. Two methods cast
 * the caller's callback to the call's exact generic type before enqueueing. Generic erasure lets
 * these casts pass at runtime, and the class-wide suppression silences their warnings.
 */
package com.ixrevo.network.wrappers

import com.ixrevo.services.api.UserApi
import com.ixrevo.services.model.BloodPressureReq
import com.ixrevo.services.model.CentralConfigListResponse
import com.ixrevo.services.model.EventDTO
import com.ixrevo.services.model.EventStatus
import com.ixrevo.services.model.HeartbeatDTO
import com.ixrevo.services.model.HeartbeatListReq
import com.ixrevo.services.model.LangCode
import com.ixrevo.services.model.LocationDTO
import com.ixrevo.services.model.MeasurementReq
import com.ixrevo.services.model.SafePatientDTO
import com.ixrevo.services.model.SafePatientDetailsDTO
import com.ixrevo.services.model.SmokeTreatmentConfigUserRes
import com.ixrevo.services.model.UserAlertsRes
import com.ixrevo.services.model.UserMeasurement
import com.ixrevo.services.model.WeightReq
import retrofit2.Callback

/** The calls about the user's own data. Each one runs in the background and reports to its callback. */
@Suppress("UNCHECKED_CAST")
class UserApiWrapper(private val api: UserApi) {

    // Kotlin callers hand in both Callback<CentralConfigListResponse> and Callback<CentralConfigListResponse?>.
    fun getUserCentralConfig(userId: Long, callback: Callback<in CentralConfigListResponse>) =
        api.getUserCentralConfig(userId).enqueue(callback as Callback<CentralConfigListResponse>)

    /**
     * Reads users/{userId} as SafePatientDTO; getDetails below reads users/{userId}/details as
     * SafePatientDetailsDTO.
     */
    fun getUserData(userId: Long, callback: Callback<SafePatientDTO>) = api.getUserData(userId).enqueue(callback)

    fun getDetails(userId: Long, callback: Callback<SafePatientDetailsDTO>) = api.getDetails(userId).enqueue(callback)

    fun sendLocation(userId: Long, location: LocationDTO, callback: Callback<Void>) = api.sendLocation(userId, location).enqueue(callback)

    /**
     * Posts one weight reading; the callback gets no body.
     */
    fun sendWeightScale(userId: Long, weight: WeightReq, callback: Callback<Void>) = api.sendWeightScale(userId, weight).enqueue(callback)

    fun sendBloodPressure(userId: Long, bloodPressure: BloodPressureReq, callback: Callback<Void>) =
        api.sendBloodPressure(userId, bloodPressure).enqueue(callback)

    /**
     * Goes to third-party-measurements with a MeasurementReq; sendThirdPartyUserMeasurement posts
     * a UserMeasurement to measurements instead.
     */
    fun sendThirdPartyMeasurement(userId: Long, measurement: MeasurementReq, callback: Callback<Void>) =
        api.sendThirdPartyMeasurement(userId, measurement).enqueue(callback)

    fun sendThirdPartyUserMeasurement(userId: Long, measurement: UserMeasurement, callback: Callback<Void>) =
        api.sendThirdPartyUserMeasurement(userId, measurement).enqueue(callback)

    /**
     * Sends a single heartbeat; sendHeartBeats posts a whole HeartbeatListReq to heartbeats/batch
     * in one request.
     */
    fun sendHeartBeat(userId: Long, heartbeat: HeartbeatDTO, callback: Callback<Void>) = api.sendHeartBeat(userId, heartbeat).enqueue(callback)

    fun sendHeartBeats(userId: Long, heartbeats: HeartbeatListReq, callback: Callback<Void>) = api.sendHeartBeats(userId, heartbeats).enqueue(callback)

    /**
     * status is added as a query parameter; PatientApiWrapper.getAlertsForPatient uses the same
     * path without it.
     */
    fun getAlertsForPatient(userId: Long, from: String, to: String, status: EventStatus, callback: Callback<UserAlertsRes>) =
        api.getAlerts(userId, from, to, status).enqueue(callback)

    /** The callback gets no body. */
    fun sendEvent(userId: Long, event: EventDTO, callback: Callback<Any>) = api.sendEvent(userId, event).enqueue(callback as Callback<Void>)

    /**
     * Reads the current config; updateSmokingConfig below sends a PATCH and gets the whole config
     * back.
     */
    fun getSmokingConfig(userId: Long, callback: Callback<SmokeTreatmentConfigUserRes>) = api.getSmokingConfig(userId).enqueue(callback)

    /** Only the fields set in config change; the callback gets the whole config. */
    fun updateSmokingConfig(userId: Long, config: SmokeTreatmentConfigUserRes, callback: Callback<SmokeTreatmentConfigUserRes>) =
        api.updateSmokingConfig(userId, config).enqueue(callback)

    /**
     * langCode and applyToNotifications both go into the query string of a PUT with no body.
     */
    fun updateAppLang(userId: Long, langCode: LangCode, applyToNotifications: Boolean, callback: Callback<Void>) =
        api.updateAppLang(userId, langCode, applyToNotifications).enqueue(callback)

    /**
     * Sends only langCode; the app language is set through updateAppLang.
     */
    fun updateNotificationLang(userId: Long, langCode: LangCode, callback: Callback<Void>) =
        api.updateNotificationLang(userId, langCode).enqueue(callback)
}
