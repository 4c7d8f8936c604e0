package com.ixrevo.data

import org.json.JSONArray
import org.json.JSONObject

/* Band events as parsed from the BLE objects, queued by BandDataManager until handled. */

data class BandFall(val timeStamp: Long, val bandTime: Long)

/** state: 0 aborted, 1 started, 2 muted. */
data class BandEmergency(val bandTime: Long, val timeStamp: Long, val state: Int)

data class BandCig(val timestamp: Long, val bandTimestamp: Long, val puffs: Int, val status: Status) {
    enum class Status { DETECTED, ENDED }
}

data class BandStorageData(
    val json: JSONArray,
    val bandTime: Long,
    val realTime: Long,
    val isManipulateData: Boolean,
    val fileType: Int
)

/** Channel readings of a medication intake; toJson gives the session metadata. */
data class BandMedication(
    val timestamp: Long,
    val bandTimestamp: Long,
    val ch1: Float, val ch2: Float, val ch3: Float, val ch4: Float, val ch5: Float, val ch6: Float,
    val delta: Float
) {
    fun toJson(): String = JSONObject()
        .put("ch1", ch1.toDouble()).put("ch2", ch2.toDouble()).put("ch3", ch3.toDouble())
        .put("ch4", ch4.toDouble()).put("ch5", ch5.toDouble()).put("ch6", ch6.toDouble())
        .put("delta", delta.toDouble()).toString()
}

/**
 * A sip. The first band format carries the two delta times; the newer one carries the gyro
 * integrals and model thresholds and marks both delta times with -1.
 */
data class BandDrinking(
    val bandTime: Long,
    val timeStamp: Long,
    val peak2peakDelatT: Float,
    val staticDeltaT: Float,
    val gyroLtPkIntegralX: Double = 0.0,
    val gyroRtPkIntegralX: Double = 0.0,
    val gyroStaticIntegralX: Double = 0.0,
    val gyroStaticDeltaT: Double = 0.0,
    val sipModel: Int? = null,
    val modelLooseTh: Double? = null,
    val resultTh: Double? = null
) {
    constructor(bandTime: Long, timeStamp: Long, isMotion2peak: Int, xPeak: Int) :
            this(bandTime, timeStamp, isMotion2peak.toFloat(), xPeak.toFloat())

    constructor(
        bandTime: Long, timeStamp: Long, attackBefore: Double, attackAfter: Double, attackBetween: Double,
        twDuration: Double, sipTypeModel: Int?, modelTh1: Double?, modelTh2: Double?
    ) : this(bandTime, timeStamp, -1f, -1f, attackBefore, attackAfter, attackBetween, twDuration, sipTypeModel, modelTh1, modelTh2)
}
