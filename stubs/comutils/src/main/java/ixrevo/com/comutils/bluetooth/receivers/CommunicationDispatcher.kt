// Stand-in for the maker's comutils library, written from the app's calls.
package ixrevo.com.comutils.bluetooth.receivers

import android.content.Context
import ixrevo.com.comutils.bluetooth.mangers.BLECommunicationManager
import ixrevo.com.comutils.bluetooth.model.BluetoothLEConfiguration
import ixrevo.com.comutils.bluetooth.preferences.CommunicationSharedPreferences

/** Keeps which communication is defined ("band") and hands out its manager. */
object CommunicationDispatcher {

    private const val BAND = "band"

    fun isCommunicationDefined(type: String): Boolean = CommunicationSharedPreferences.instance.communication == type

    fun getActiveManager(): BLECommunicationManager = BLECommunicationManager

    /** Defines band communication and asks the manager to connect; a new band address starts a pairing. */
    fun initializeCommunication(configuration: BluetoothLEConfiguration, context: Context, thirdPartyDeviceActive: Boolean) {
        val prefs = CommunicationSharedPreferences.instance
        if (prefs.address != configuration.address) {
            prefs.setPairing(true)
            prefs.syncedFirmwareVersionAfterPairing = false
            prefs.address = configuration.address
        }
        prefs.communication = BAND
        BLECommunicationManager.connect(configuration, context)
    }

    fun disconnect(context: Context) {
        CommunicationSharedPreferences.instance.communication = null
        CommunicationSharedPreferences.instance.address = null
        BLECommunicationManager.disconnect()
    }
}
