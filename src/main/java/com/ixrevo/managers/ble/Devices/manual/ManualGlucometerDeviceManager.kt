package com.ixrevo.managers.ble.Devices.manual

import com.ixrevo.MyApp
import com.ixrevo.constants.PrefsHelper
import com.ixrevo.network.NetworkSender
import com.ixrevo.services.model.GlucometerUnits
import com.ixrevo.services.model.MeasurementType
import com.ixrevo.services.model.MeasurementUnits
import com.ixrevo.services.model.ThirdPartyDeviceInfoUnpairReq
import com.ixrevo.services.model.ThirdPartyDeviceInfoUpdateReq
import com.ixrevo.services.model.UserMeasurement
import java.util.Date

/** A glucometer whose values the user types in; they are queued for the server like a device's. */
class ManualGlucometerDeviceManager {

    /** Queues the value in the user's glucometer unit; the callback hears that it was queued. */
    fun sendMeasurement(value: Int, callback: (Boolean) -> Unit) {
        val now = Date()
        NetworkSender.getInstance().sendUserMeasurement(MyApp.instance, UserMeasurement(now.time).also {
            it.type = MeasurementType.GLUCOMETER
            it.value1 = value.toDouble()
            it.unit1 = if (PrefsHelper.glucometerUnit == GlucometerUnits.MMOL_L) MeasurementUnits.MMOL_L else MeasurementUnits.MG_DL
            it.measuredAtUtc = now
        })
        callback(true)
    }

    fun pairDevice(callback: (Boolean) -> Unit) {
        NetworkSender.getInstance().sendThirdDeviceInfo(MyApp.instance, ThirdPartyDeviceInfoUpdateReq().apply { deviceType = DEVICE_TYPE })
        callback(true)
    }

    fun forget(callback: () -> Unit) {
        NetworkSender.getInstance().unpairThirdDevice(MyApp.instance, ThirdPartyDeviceInfoUnpairReq().apply { deviceType = DEVICE_TYPE })
        callback()
    }

    private companion object {
        const val DEVICE_TYPE = "MANUAL_GLUCOMETER"
    }
}
