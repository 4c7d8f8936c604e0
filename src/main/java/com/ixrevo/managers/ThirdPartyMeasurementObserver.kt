/*
 * Implements BaseThirdPartyManagerDelegate with both callbacks left empty. Blood pressure readings
 * and other third-party measurements delivered to an instance are therefore ignored, including
 * their serial number, date and alreadySeen flag. Nothing is stored or forwarded.
 */
package com.ixrevo.managers

import com.ixrevo.managers.ble.Devices.BaseThirdPartyManagerDelegate
import com.ixrevo.services.model.BloodPressureUnits
import com.ixrevo.services.model.MeasurementType
import com.ixrevo.services.model.MeasurementUnits
import java.util.Date

class ThirdPartyMeasurementObserver : BaseThirdPartyManagerDelegate {


    override fun bloodPressureDidReceive (  systolic: String
                                            ,diastolic: String
                                            ,pulse: String
                                            ,unit: BloodPressureUnits
                                            ,atDate: Date
                                            ,serialNB: String?
                                            ,alreadySeen: Boolean ) {
    }

    override fun measurementDidReceive (value: String, unit: MeasurementUnits, secondaryValue: String?, secondaryUnit: MeasurementUnits?, atDate: Date, deviceType: MeasurementType, serialNB: String?, alreadySeen: Boolean) {
    }
}
