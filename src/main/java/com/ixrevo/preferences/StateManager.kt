/*
 * Holds app-wide state flags. Assigning shouldDownloadBandFirmware logs the new value and, when it
 * is true, asks NetworkSender for the latest band firmware name.
 */
package com.ixrevo.preferences

import com.ixrevo.MyApp
import com.ixrevo.network.NetworkSender
import timber.log.Timber

object StateManager {

    var shouldDownloadBandFirmware: Boolean = false
        set(value) {
            Timber.i("StateManager shouldDownloadBandFirmware=$value")
            field = value
            // Every assignment of true sends the request again, even if the flag was already true.
            if (value) {
                NetworkSender.getInstance().getBandLatestFirmwareName(MyApp.instance.applicationContext)
            }
        }
}
