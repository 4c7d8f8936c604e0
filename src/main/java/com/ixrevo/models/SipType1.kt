package com.ixrevo.models

import com.google.gson.Gson

/** Sip metadata of the first band format; toString gives the JSON sent with the session. */
class SipType1(val peak2peakDeltaT: Float, val staticDeltaT: Float) {
    override fun toString(): String = Gson().toJson(this)
}
