package com.ixrevo.managers.ble.Devices

import com.ixrevo.services.model.BloodPressureUnits
import com.ixrevo.services.model.MeasurementType
import com.ixrevo.services.model.MeasurementUnits
import java.util.Date

/** Hears each reading a third-party device sends; alreadySeen marks one that was taken before the last reading. */
interface BaseThirdPartyManagerDelegate {
    fun bloodPressureDidReceive(systolic: String, diastolic: String, pulse: String, unit: BloodPressureUnits, atDate: Date,
                                serialNB: String?, alreadySeen: Boolean)

    fun measurementDidReceive(value: String, unit: MeasurementUnits, secondaryValue: String?, secondaryUnit: MeasurementUnits?,
                              atDate: Date, deviceType: MeasurementType, serialNB: String?, alreadySeen: Boolean)
}
