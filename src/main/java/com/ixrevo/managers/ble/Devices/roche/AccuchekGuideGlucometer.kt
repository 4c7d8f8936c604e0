package com.ixrevo.managers.ble.Devices.roche

import com.ixrevo.managers.ble.Constants.BLEDevice

enum class AccuCheckStates { Nothing, Syncing }

/** Asks for the stored records at most once every 30 seconds, however often the meter reconnects. */
class AccuchekGuideGlucometer : AccuchekGlucometer() {
    override val device get() = BLEDevice.ACCUCHEK_GUIDE_GLUCOMETER
    override var lastGlucometerSyncTimeMillis = 0L

    override fun shouldRequestRecords() = canSyncAgain().also {
        if (it) {
            lastGlucometerSyncTimeMillis = System.currentTimeMillis()
            accuCheckStates = AccuCheckStates.Syncing
        }
    }

    override fun onLinkClosed() {
        accuCheckStates = AccuCheckStates.Nothing
    }
}
