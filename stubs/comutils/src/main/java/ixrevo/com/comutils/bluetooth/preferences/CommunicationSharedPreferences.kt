// Stand-in for the maker's comutils library, written from the app's calls.
package ixrevo.com.comutils.bluetooth.preferences

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ixrevo.com.comutils.application.IxrevoApp
import java.util.concurrent.atomic.AtomicBoolean

/** State of the band link: the defined communication, the band address, pairing, sync and DFU flags. */
class CommunicationSharedPreferences private constructor() {

    data class BandBleFlow(val isSyncing: Boolean)

    private val prefs get() = IxrevoApp.context.getSharedPreferences("ixrevo_communication_prefs", Context.MODE_PRIVATE)
    private val alreadyInDfuState = AtomicBoolean(false)
    private val currentBandBleFlow = MutableLiveData(BandBleFlow(false))

    fun isAlreadyInDfuState(): AtomicBoolean = alreadyInDfuState

    fun getCurrentBandBleFlow(): LiveData<BandBleFlow> = currentBandBleFlow

    fun isPairing(): Boolean = prefs.getBoolean(PAIRING, false)

    fun setPairing(pairing: Boolean) = prefs.edit().putBoolean(PAIRING, pairing).apply()

    var syncedFirmwareVersionAfterPairing: Boolean
        get() = prefs.getBoolean(SYNCED_FIRMWARE, false)
        set(value) = prefs.edit().putBoolean(SYNCED_FIRMWARE, value).apply()

    /** "band" once CommunicationDispatcher.initializeCommunication ran, null after disconnect. */
    internal var communication: String?
        get() = prefs.getString(COMMUNICATION, null)
        set(value) = prefs.edit().putString(COMMUNICATION, value).apply()

    internal var address: String?
        get() = prefs.getString(ADDRESS, null)
        set(value) = prefs.edit().putString(ADDRESS, value).apply()

    internal fun setSyncing(syncing: Boolean) = currentBandBleFlow.postValue(BandBleFlow(syncing))

    companion object {
        private const val PAIRING = "pairing"
        private const val SYNCED_FIRMWARE = "synced_firmware_version_after_pairing"
        private const val COMMUNICATION = "communication"
        private const val ADDRESS = "address"

        @JvmField
        val instance = CommunicationSharedPreferences()

        @JvmStatic
        fun getInstance() = instance
    }
}
