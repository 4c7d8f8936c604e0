// Stand-in for the maker's comutils library, written from the app's calls.
package ixrevo.com.comutils.interfaces

/** Progress of a firmware update (FOTA) on the band, reported by BluetoothLeService. */
interface FotaProgressListenerAdapter {
    fun onDeviceConnecting(deviceAddress: String)
    fun onDeviceConnected(deviceAddress: String)
    fun onDfuProcessStarting(deviceAddress: String)
    fun onDfuProcessStarted(deviceAddress: String)
    fun onEnablingDfuMode(deviceAddress: String)
    fun onFirmwareValidating(deviceAddress: String)
    fun onDeviceDisconnecting(deviceAddress: String)
    fun onDeviceDisconnected(deviceAddress: String)
    fun onDfuCompleted(deviceAddress: String)
    fun onDfuAborted(deviceAddress: String)
    fun onProgressChanged(deviceAddress: String, percent: Int, speed: Float, avgSpeed: Float, currentPart: Int, partsTotal: Int)
    fun onError(deviceAddress: String, error: Int, errorType: Int, message: String)
}
