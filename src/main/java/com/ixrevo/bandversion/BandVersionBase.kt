package com.ixrevo.bandversion

import android.bluetooth.BluetoothGattCharacteristic
import android.content.Intent
import android.preference.PreferenceManager
import android.util.SparseArray

import com.ixrevo.MyApp
import com.ixrevo.communication.BLEMessageHandler
import com.ixrevo.configuration.Configuration
import com.ixrevo.data.BandConfigData
import com.ixrevo.data.BandDataManager
import com.ixrevo.data.UserBandConfig
import com.ixrevo.flavorMethods.handleHeartbeatFileFlavor
import com.ixrevo.flavorMethods.writeCharacteristicFlavor

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

import ixrevo.com.comutils.bluetooth.model.SmallBLEMessage
import ixrevo.com.comutils.bluetooth.receivers.CommunicationDispatcher

/**
 * The band's queues and settings, common to every protocol version. What the band reports is
 * counted in messagesToRequest (object type -> objects waiting on the band); what the app must
 * write is kept in messagesToSend (command or parameter id -> value) until the band acknowledges
 * it. The version subclass turns both into bytes, one write per band message, through sendNext.
 */
abstract class BandVersionBase {

    protected val TAG: String = javaClass.simpleName
    val messagesToRequest = SparseArray<Int>()
    val messagesToSend = SparseArray<Int>()

    /** Epoch milliseconds at band time 0; band times are seconds from it. */
    var bandStartTime = 0L

    /** What the band reported of its configuration, by name, for the band configuration screen. */
    protected val bandConfig = LinkedHashMap<String, String>()
    private val userBandConfig = UserBandConfig()
    private var statusTotal = 0
    private var disconnectSent = false
    private var resetBand = false

    abstract fun sendNext()
    abstract fun readStatusCharacteristic(bluetoothGattCharacteristic: BluetoothGattCharacteristic)

    /** Returns the object type to acknowledge, or -1. */
    abstract fun handleReadObject(bluetoothGattCharacteristic: BluetoothGattCharacteristic): Int

    /** One line of the storage file being read. */
    abstract fun readFileLine(bluetoothGattCharacteristic: BluetoothGattCharacteristic)
    abstract fun handleBandFlags(
        isEmergencyOn: Boolean, isFallingOn: Boolean, isSilentFallingOn: Boolean, isProbablyFalling: Boolean,
        isSipEnabled: Boolean, isSipIndicationEnabled: Boolean, isSipStorageEnabled: Boolean, isFallStorageEnabled: Boolean
    ): Int

    fun getUserBandConfig(): UserBandConfig = userBandConfig

    fun readBandValueAsLong(value: Int): Long = value.toLong() and 0xFFFFFFFFL

    fun calculateEventTime(bandTime: Long): Long = bandStartTime + bandTime * 1000

    protected fun write(data: ByteArray) =
        CommunicationDispatcher.getActiveManager().sendMessage(SmallBLEMessage(writeUUID = WRITE_UUID, dataToSend = data))

    /** Starts a sync: sets the band's clock and reads the settings the app reports to the server. */
    fun requestTimeSync() {
        statusTotal = 0
        disconnectSent = false
        writeCharacteristicFlavor()
        write(byteArrayOf(13) + le((System.currentTimeMillis() / 1000).toInt()))
        write(byteArrayOf(15))
        write(byteArrayOf(102))
        write(byteArrayOf(BLE_CMD_SAFEBEING_READ_PEDOMETERS.toByte()))
        if (Configuration.getInstance().generealConfig.readBandLogs) {
            write(byteArrayOf(SB_CMD_DEBUG_MSG_READ.toByte()))
            write(byteArrayOf(SB_CMD_RETAINED_MSG_READ.toByte()))
        }
    }

    /** The band deletes the object it sent last; the next one is requested. */
    fun acknowledgeMessage(objType: Int) {
        write(byteArrayOf(SB_CMD_OBJ_ACK, objType.toByte()))
        val left = maxOf(0, messagesToRequest[objType, 0] - 1)
        messagesToRequest.put(objType, left)
        if (objType == SB_OBJ_HEARTBEAT && left == 0) handleHeartbeatFileFlavor()
        handleStatusEventsSum()
        sendNext()
    }

    /** Broadcasts the sync progress: the events seen in this sync and how many are done. */
    fun handleStatusEventsSum() {
        var left = 0
        for (i in 0 until messagesToRequest.size()) left += messagesToRequest.valueAt(i)
        statusTotal = maxOf(statusTotal, left)
        MyApp.sendAppBroadcast(
            Intent("status_update").putExtra("status_events_total", statusTotal).putExtra("status_events_delta", statusTotal - left)
        )
    }

    /**
     * Nothing is left to read or write: the sync ends, its events are handled, and the band is told
     * to disconnect (or to restart, when asked). Empty once sent in this sync.
     */
    fun sendDisconnect(): ByteArray {
        if (disconnectSent) return ByteArray(0)
        disconnectSent = true
        BLEMessageHandler.onSyncEnded()
        BandDataManager.getInstance().startHandling(-1, "")
        val reset = resetBand
        resetBand = false
        return byteArrayOf(if (reset) SB_CMD_RESET else SB_CMD_DISCONNECT)
    }

    fun setResetBandStatus(reset: Boolean) {
        resetBand = reset
    }

    /** Asks the band for its settings; returns what it reported so far. */
    fun loadBandConfigValues(): ArrayList<BandConfigData> {
        PARAMS.forEach { write(byteArrayOf(SB_CMD_ALGO_PARAM_READ.toByte()) + le(it)) }
        intArrayOf(15, SB_CMD_DEBUG_MODE_READ, SB_CMD_RAW_DATA_STATUS_READ, 102, BLE_CMD_SAFEBEING_READ_PEDOMETERS)
            .forEach { write(byteArrayOf(it.toByte())) }
        return bandConfig.mapTo(ArrayList()) { (name, value) -> BandConfigData(name, value) }
    }

    fun setBandFlags(
        isEmergencyOn: Boolean, isFallingOn: Boolean, isSilentFallingOn: Boolean, isProbablyFalling: Boolean,
        isSipEnabled: Boolean, isSipIndicationEnabled: Boolean, isSipStorageEnabled: Boolean, isFallStorageEnabled: Boolean
    ) {
        messagesToSend.put(101, handleBandFlags(isEmergencyOn, isFallingOn, isSilentFallingOn, isProbablyFalling,
            isSipEnabled, isSipIndicationEnabled, isSipStorageEnabled, isFallStorageEnabled))
    }

    /** Bit 0: the band records raw sensor data to storage files. */
    fun handleBandSystemFlags(): Int = if (Configuration.getInstance().generealConfig.bandStorage) 1 else 0

    fun sendRAWData(systemFlags: Int) {
        messagesToSend.put(BLE_CMD_GLOBAL_FLAGS_WRITE, systemFlags)
    }

    fun setPedometers(steps: Int, timeout: Int, threshold: Int) {
        messagesToSend.put(97, (steps and 0xFF) or (timeout and 0xFF shl 8) or (threshold and 0xFF shl 16))
    }

    /** 1 = left, 2 = right. */
    fun changeHand(hand: Int) {
        messagesToSend.put(14, hand)
    }

    /** Writes the active configuration for the user's hand. */
    fun sendActiveCfg() = changeHand(userHand())

    protected fun userHand() = if (Configuration.getInstance().userConfig.userWatchHand.equals("left", true)) 1 else 2

    fun changeDebugMode(mode: Int) {
        messagesToSend.put(18, mode)
    }

    fun setIsEnhancedSpo2(enhanced: Boolean) {
        messagesToSend.put(SB_CMD_ENHANCE_SPO2_WRITE, if (enhanced) 1 else 0)
    }

    fun setThreshold(threshold: Double) = putThreshold(0x20000001, threshold, "bandthreshold")
    fun setPFThreshold(threshold: Double) = putThreshold(0x20000002, threshold, "band_pf_threshold")
    fun setSipThresholdA(threshold: Double) = putThreshold(0x20000003, threshold)
    fun setSipThresholdB(threshold: Double) = putThreshold(0x20000004, threshold)
    fun setMedicationThresholdA(threshold: Double) = putThreshold(0x20000005, threshold)
    fun setMedicationThresholdB(threshold: Double) = putThreshold(0x20000006, threshold)
    abstract fun setSmokingThreshold(thresholdMode: Double)

    /** Thresholds go to the band as given, so the original value is the stored one. */
    fun getThresholdBeforeModification(threshold: Float): Any = threshold

    /** Stored as integer millionths, truncated toward zero; sendNext sends them as floats. */
    private fun putThreshold(id: Int, threshold: Double, prefKey: String? = null) {
        messagesToSend.put(id, (1000000 * threshold).toInt())
        prefKey?.let { PreferenceManager.getDefaultSharedPreferences(MyApp.instance).edit().putFloat(it, threshold.toFloat()).apply() }
    }

    /** Pending manual cigarettes. */
    abstract fun sendSBDN(numOfSbdns: Int)

    companion object {
        const val SB_OBJ_HEARTBEAT = 1
        const val SB_OBJ_EMERGENCY = 2
        const val SB_OBJ_FALL = 3
        const val SB_OBJ_RAW_DATA = 4
        const val SB_OBJ_LOG_FILE = 5
        const val SB_OBJ_DRINK = 6
        const val SB_OBJ_CIG_DETECTED = 7
        const val SB_OBJ_CIG_END = 8
        const val SB_OBJ_MEDICATION = 10
        const val SB_CMD_ALGO_PARAM_READ = 4
        const val SB_CMD_DEBUG_MODE_READ = 19
        const val SB_CMD_SPO2_READ = 40
        const val SB_CMD_HEART_RATE_READ = 41
        const val SB_CMD_ENHANCE_SPO2_WRITE = 42
        const val SB_CMD_DEBUG_MSG_READ = 80
        const val SB_CMD_RETAINED_MSG_READ = 90
        const val BLE_CMD_SAFEBEING_READ_PEDOMETERS = 98
        const val BLE_CMD_GLOBAL_FLAGS_WRITE = 103
        const val SB_CMD_RAW_DATA_STATUS_READ = 104
        private const val SB_CMD_DISCONNECT: Byte = 16
        private const val SB_CMD_RESET: Byte = 17
        private const val SB_CMD_OBJ_ACK: Byte = 32
        private val PARAMS = intArrayOf(0x10000001, 0x20000001, 0x20000002, 0x20000003, 0x20000004, 0x20000005, 0x20000006)
        val WRITE_UUID: UUID = UUID.fromString("563F0001-7469-7853-6D6F-6B6542656174")

        fun le(value: Int): ByteArray = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array()
    }
}
