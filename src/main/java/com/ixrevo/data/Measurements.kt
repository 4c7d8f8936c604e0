package com.ixrevo.data

import com.ixrevo.services.model.MeasurementType
import com.ixrevo.services.model.UserMeasurement
import java.util.Date

/** A measurement the band took; bandTimeStamp is the event time in milliseconds. */
abstract class BaseMeasurement(val value: Int, val bandTimeStamp: Long, val scdState: Int) {

    protected abstract val type: MeasurementType

    /** The request that reports this measurement to the server. */
    fun toMeasurementRequest() = UserMeasurement(bandTimeStamp).also {
        it.type = type
        it.value1 = value.toDouble()
        it.measuredAtUtc = Date(bandTimeStamp)
        it.scdState = scdState
    }

    override fun toString() = "${javaClass.simpleName}(value=$value, bandTimeStamp=$bandTimeStamp, scdState=$scdState)"
}

class HeartRateMeasurement(value: Int, eventTime: Long, scdState: Int) : BaseMeasurement(value, eventTime, scdState) {
    override val type get() = MeasurementType.HEARTRATE
}

class Spo2Measurement(value: Int, eventTime: Long, scdState: Int) : BaseMeasurement(value, eventTime, scdState) {
    override val type get() = MeasurementType.SPO2
}

/** Readings that the caretaker flavour hands to PickPatientActivity; this flavour never builds them. */
class BloodPressureMeasurement

class ThirdPartyMeasurement
