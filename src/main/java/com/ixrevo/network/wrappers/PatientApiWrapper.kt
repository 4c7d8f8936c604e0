/*
 * Each method builds one PatientApi call and enqueues it, handing the caller's callback straight
 * through, so results arrive asynchronously and the methods themselves return only Unit. A few
 * methods fix a parameter for the caller: the medication and smoking statistics share one endpoint
 * and differ only in the kind string, and the two cancel-emergency methods differ only in whether
 * a resolution is passed.
 */
package com.ixrevo.network.wrappers

import com.ixrevo.services.api.PatientApi
import com.ixrevo.services.model.AppHomePageStructRes
import com.ixrevo.services.model.BandDeviceInfoUnpairReq
import com.ixrevo.services.model.BandDeviceInfoUpdateReq
import com.ixrevo.services.model.DrinkStatisticsListRes
import com.ixrevo.services.model.EmergencyEventListRes
import com.ixrevo.services.model.MeasurementStatisticsListRes
import com.ixrevo.services.model.MeasurementTypeReq
import com.ixrevo.services.model.StatisticsListRes
import com.ixrevo.services.model.ThirdPartyDeviceInfoUnpairReq
import com.ixrevo.services.model.ThirdPartyDeviceInfoUpdateReq
import com.ixrevo.services.model.UserAlertsRes
import retrofit2.Callback

/** The calls about the patient's devices, emergencies, alerts and statistics. Dates are "from"/"to" strings. */
class PatientApiWrapper(private val api: PatientApi) {

    /**
     * Asks for alerts in the from/to range with no status filter, unlike
     * UserApiWrapper.getAlertsForPatient.
     */
    fun getAlertsForPatient(userId: Long, from: String, to: String, callback: Callback<UserAlertsRes>) =
        api.getAlerts(userId, from, to).enqueue(callback)

    fun pairBand(userId: Long, req: BandDeviceInfoUpdateReq, callback: Callback<Void>) = api.pairBand(userId, req).enqueue(callback)

    fun unpairBand(userId: Long, req: BandDeviceInfoUnpairReq, callback: Callback<Void>) = api.unpairBand(userId, req).enqueue(callback)

    fun getPatientActiveEmergency(userId: Long, callback: Callback<EmergencyEventListRes>) = api.getActiveEmergencies(userId).enqueue(callback)

    fun deleteUser(userId: Long, callback: Callback<Void>) = api.deleteUser(userId).enqueue(callback)

    /**
     * The literal "medication" fills the {kind} path segment, so the request goes to
     * users/{userId}/statistics/medication.
     */
    fun getPatientMedicationStats(userId: Long, from: String, to: String, callback: Callback<StatisticsListRes>) =
        api.getStatistics(userId, "medication", from, to).enqueue(callback)

    /**
     * Same endpoint as the medication statistics, with "smoking" as the kind segment.
     */
    fun getPatientSmokingStats(userId: Long, from: String, to: String, callback: Callback<StatisticsListRes>) =
        api.getStatistics(userId, "smoking", from, to).enqueue(callback)

    /**
     * Liquids have their own path and answer type, DrinkStatisticsListRes, instead of the shared
     * kind endpoint.
     */
    fun getPatientLiquidsStats(userId: Long, from: String, to: String, callback: Callback<DrinkStatisticsListRes>) =
        api.getLiquidsStatistics(userId, from, to).enqueue(callback)

    fun unpairThirdPartyDevice(userId: Long, req: ThirdPartyDeviceInfoUnpairReq, callback: Callback<Void>) =
        api.unpairThirdPartyDevice(userId, req).enqueue(callback)

    fun pairThirdPartyDevice(userId: Long, req: ThirdPartyDeviceInfoUpdateReq, callback: Callback<Void>) =
        api.pairThirdPartyDevice(userId, req).enqueue(callback)

    /**
     * Null is passed for the resolution, and Retrofit leaves a null query parameter out of the URL
     * entirely.
     */
    fun cancelEmergency(userId: Long, emergencyId: Long, callback: Callback<Void>) =
        api.cancelEmergency(userId, emergencyId, null).enqueue(callback)

    /**
     * Same call as cancelEmergency, but the resolution text is sent as the resolution query
     * parameter.
     */
    fun cancelEmergencyWithResolution(userId: Long, emergencyId: Long, resolution: String, callback: Callback<Void>) =
        api.cancelEmergency(userId, emergencyId, resolution).enqueue(callback)

    /** metadata is the user's answer as JSON, or null when the push asked nothing. */
    fun updatePushNotification(userId: Long, notificationId: Long, metadata: String?, callback: Callback<Void>) =
        api.updatePushNotification(userId, notificationId, (metadata ?: "").asJsonBody()).enqueue(callback)

    /**
     * Fetches users/{userId}/home-page and answers with AppHomePageStructRes.
     */
    fun getStatisticsData(userId: Long, callback: Callback<AppHomePageStructRes>) = api.getStatisticsData(userId).enqueue(callback)

    /**
     * from and to go into the query string, while type is serialized as the POST body.
     */
    fun getThirdPartyStats(userId: Long, from: String, to: String, type: MeasurementTypeReq, callback: Callback<MeasurementStatisticsListRes>) =
        api.getThirdPartyStats(userId, from, to, type).enqueue(callback)
}
