package com.ixrevo.models

import com.google.gson.Gson

/** Sip metadata of the newer band format; toString gives the JSON sent with the session. */
class SipType2(
    val version: String,
    val gyroLtPkIntegralX: Double,
    val gyroRtPkIntegralX: Double,
    val gyroStaticIntegralX: Double,
    val gyroStaticDeltaT: Double,
    val sipModel: Int?,
    val modelLooseTh: Double?,
    val resultTh: Double?
) {
    override fun toString(): String = Gson().toJson(this)
}
