package com.ixrevo.data

import android.location.Location

/**
 * The last known location and the location tuning values from the central config (intervals in
 * seconds, accuracy in metres).
 */
class LocationData private constructor() {

    var location: Location? = null
    var pingLocationTimes = 3
    var pingLocationInterval = 10
    var badAccuracy = 100
    var badLocationBeforeRetry = 3
    var retriesForBetterLoctaion = 3
    val improveLocationInterval = 10

    /** The last location when it is at most maxAgeMillis old, else null. */
    fun getLastLocationIfValid(maxAgeMillis: Long): Location? =
        location?.takeIf { System.currentTimeMillis() - it.time <= maxAgeMillis }

    companion object {
        private val instance = LocationData()

        @JvmStatic
        fun getInstance() = instance
    }
}
