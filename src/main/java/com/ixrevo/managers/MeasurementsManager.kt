/*
 * Stores the last UserMeasurement in default shared preferences as Gson JSON, compares two
 * measurements field by field, and forwards batches of measurements to NetworkSender. The two send
 * methods cover two different request types, and each logs the batch contents first: one through
 * Timber, the other through Logger under TAG.
 */
package com.ixrevo.managers

import android.preference.PreferenceManager
import com.google.gson.Gson
import com.ixrevo.MyApp
import com.ixrevo.network.NetworkSender
import com.ixrevo.services.model.MeasurementListReq
import com.ixrevo.services.model.UserMeasurement
import com.ixrevo.services.model.UserMeasurementListRequest
import java.util.Objects
import ixrevo.com.comutils.logger.Logger
import timber.log.Timber

object MeasurementsManager {

    const val TAG = "Spo2Manager"
    const val LAST_Measurement = "last_measurement"

    /**
     * Nine fields are compared with Objects.equals, so a pair of nulls counts as equal.
     */
    fun compareMeasurements (measurementA: UserMeasurement, measurementB: UserMeasurement) : Boolean {
        return    (Objects.equals(measurementA.type, measurementB.type)
                && Objects.equals(measurementA.value1, measurementB.value1)
                && Objects.equals(measurementA.measuredAtUtc, measurementB.measuredAtUtc)
                && Objects.equals(measurementA.unit1, measurementB.unit1)
                && Objects.equals(measurementA.timeZoneOffset, measurementB.timeZoneOffset)
                && Objects.equals(measurementA.appType, measurementB.appType)
                && Objects.equals(measurementA.serialNo, measurementB.serialNo)
                && Objects.equals(measurementA.isThirdParty, measurementB.isThirdParty)
                && Objects.equals(measurementA.scdState, measurementB.scdState))
    }

    fun storeLastMeasurementToPrefs (dto : UserMeasurement) {
        val gson = Gson()
        val  storedMeasurement = gson.toJson(dto)
        PreferenceManager.getDefaultSharedPreferences(MyApp.instance).edit().putString(LAST_Measurement, storedMeasurement).apply()
    }

    fun readLastMeasurementFromPrefs () : UserMeasurement {
        val storedMeasurement = PreferenceManager.getDefaultSharedPreferences(MyApp.instance).getString(LAST_Measurement, "")
        // An empty string means nothing has been stored yet. In that case UserMeasurement(0) is
        // returned instead of handing "" to Gson.
        if (storedMeasurement!!.isEmpty()) {
            return UserMeasurement(0)
        }else {
            val gson = Gson()
            // Malformed stored JSON makes Gson throw here.
            return gson.fromJson(storedMeasurement, UserMeasurement::class.java)
        }
    }

    fun sendMultipleMeasurements (measurementListReq: MeasurementListReq) {
        // joinToString logs each measurement's toString, separated by commas.
        Timber.i("MeasurementsManager sendMultipleMeasurements " + measurementListReq.measurements.joinToString())
        NetworkSender.getInstance().sendMesurements(MyApp.instance, measurementListReq);
    }

    fun sendMultipleUserMeasurements (userMeasurementListRequest: UserMeasurementListRequest) {
        Logger.d(TAG, "MeasurementsManager sendMultipleMeasurements " + userMeasurementListRequest.measurements.joinToString())
        NetworkSender.getInstance().sendUserMeasurements(MyApp.instance, userMeasurementListRequest);
    }

}
