// Stand-in for the maker's comutils library, written from the app's calls.
package ixrevo.com.comutils.bluetooth.mangers

import android.os.Handler
import android.os.Looper
import ixrevo.com.comutils.FileUtils
import ixrevo.com.comutils.bluetooth.model.RemoteDeviceInfo
import ixrevo.com.comutils.bluetooth.preferences.CommunicationSharedPreferences
import ixrevo.com.comutils.interfaces.FotaProgressListenerAdapter

/**
 * Firmware update (FOTA) of the band. The band takes the firmware file in ten parts, reports each
 * step to the listener on the main thread, and runs the new version once done.
 */
class BluetoothLeService internal constructor() {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: FotaProgressListenerAdapter? = null
    private var firmwarePath: String? = null
    private var firmwareVersion = ""
    private var running = false

    /** Set by a run: the band stops the next transfer halfway with onError(this message). */
    @Volatile
    var failNextUpdate: String? = null

    fun setFotaProgressListenerAdapter(listener: FotaProgressListenerAdapter?) {
        this.listener = listener
    }

    /** The firmware file to put on the band, and the version it holds. */
    fun setFirmwareFile(path: String, version: String) {
        firmwarePath = path
        firmwareVersion = version
    }

    /** Starts the update if a firmware file is waiting, the band is connected and no update runs. */
    fun startFotaIfNeeded() {
        val path = firmwarePath ?: return
        if (running || !BLECommunicationManager.connected) return
        running = true
        firmwarePath = null
        CommunicationSharedPreferences.instance.setSyncing(false)
        val address = BLECommunicationManager.getAddress()
        step { onDeviceConnecting(address) }
        step { onDeviceConnected(address) }
        val firmware = runCatching { FileUtils.readFile(path) }.getOrNull()
        if (firmware == null || firmware.isEmpty()) return fail(address, ERROR_FILE, "firmware file missing or empty: $path")
        val partSize = firmware.size / 10f
        step { onDfuProcessStarting(address) }
        step { onEnablingDfuMode(address) }
        step { onDfuProcessStarted(address) }
        val failure = failNextUpdate
        for (part in 1..10) {
            if (failure != null && part > 5) return fail(address, ERROR_TRANSFER, failure)
            step { onProgressChanged(address, part * 10, partSize, partSize, 1, 1) }
        }
        step { onFirmwareValidating(address) }
        step { onDeviceDisconnecting(address) }
        step { onDeviceDisconnected(address) }
        val version = firmwareVersion
        mainHandler.post { RemoteDeviceInfo.setFirmware(version) }
        end { onDfuCompleted(address) }
    }

    private fun fail(address: String, error: Int, message: String) {
        failNextUpdate = null
        end { onError(address, error, ERROR_TYPE_OTHER, message) }
    }

    /** The update is over, done or failed: the band leaves its DFU state. */
    private fun end(call: FotaProgressListenerAdapter.() -> Unit) {
        mainHandler.post {
            running = false
            CommunicationSharedPreferences.instance.isAlreadyInDfuState().set(false)
            listener?.call()
        }
    }

    private fun step(call: FotaProgressListenerAdapter.() -> Unit) {
        mainHandler.post { listener?.call() }
    }

    private companion object {
        const val ERROR_FILE = 1
        const val ERROR_TRANSFER = 2
        const val ERROR_TYPE_OTHER = 0
    }
}
