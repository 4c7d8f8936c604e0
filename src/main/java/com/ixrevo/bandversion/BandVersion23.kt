package com.ixrevo.bandversion

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.FORMAT_SINT32
import android.bluetooth.BluetoothGattCharacteristic.FORMAT_SINT8
import android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT16
import android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT32
import android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT8
import android.content.Intent

import com.ixrevo.MyApp
import com.ixrevo.communication.BLEMessageHandler
import com.ixrevo.communication.CommunicationManager
import com.ixrevo.configuration.Configuration
import com.ixrevo.constants.PrefsHelper
import com.ixrevo.data.BandConfigData
import com.ixrevo.data.BandDataManager
import com.ixrevo.managers.HeartbeatManager

import java.nio.ByteBuffer
import java.nio.ByteOrder

import org.json.JSONArray
import org.json.JSONObject

import ixrevo.com.comutils.bluetooth.mangers.BLECommunicationManager
import ixrevo.com.comutils.bluetooth.receivers.BLEReceiver
import ixrevo.com.comutils.extensions.getPrefs
import ixrevo.com.comutils.extensions.logd
import ixrevo.com.comutils.logger.Logger

/**
 * Band protocol v23. The band notifies its status (object counts); the app requests each object
 * with [31, type], acknowledges it with [32, type], then writes the pending settings, each one
 * acknowledged by the band, and ends the sync. Band times are uint32 seconds, little-endian.
 */
open class BandVersion23 : BandVersionBase() {

    /** Sensor type (1 accelerometer, 4 gyroscope) -> "[x,y,z,t]" lines of the file being read. */
    private val fileLines = sortedMapOf<Int, JSONArray>()

    override fun sendNext() {
        if (BLEMessageHandler.isOTARunning) {
            BLECommunicationManager.getBluetoothLeService()?.startFotaIfNeeded()
            return
        }
        val objectType = OBJECTS.firstOrNull { messagesToRequest[it, 0] > 0 }
        // Parameters are pending while present, commands while not -1; both sorted by id.
        val command = (0 until messagesToSend.size()).map { messagesToSend.keyAt(it) }
            .firstOrNull { it >= 0x10000000 || messagesToSend[it, -1] > -1 }
        val data = when {
            objectType != null -> byteArrayOf(31, objectType.toByte())
            command != null -> {
                BLEMessageHandler.setCommandPendingForAck(command)
                encode(command, messagesToSend[command, 0])
            }
            else -> sendDisconnect()
        }
        if (data.isNotEmpty()) write(data)
    }

    private fun encode(command: Int, value: Int): ByteArray = when {
        command >= 0x10000000 -> byteArrayOf(3) + le(command) + le(java.lang.Float.floatToIntBits(value / 1000000f))
        command == 101 || command == BLE_CMD_GLOBAL_FLAGS_WRITE -> byteArrayOf(command.toByte()) + le(value)
        command == 97 -> byteArrayOf(97) + le(value).copyOf(3)
        else -> byteArrayOf(command.toByte(), value.toByte())
    }

    /** Status: uint16 heartbeats at 0, uint16 storage files at 2, one byte each for emergency, fall and drink at 4..6. */
    override fun readStatusCharacteristic(bluetoothGattCharacteristic: BluetoothGattCharacteristic) {
        val c = bluetoothGattCharacteristic
        messagesToRequest.put(SB_OBJ_HEARTBEAT, c.getIntValue(FORMAT_UINT16, 0) ?: 0)
        val files = c.getIntValue(FORMAT_UINT16, 2) ?: 0
        messagesToRequest.put(SB_OBJ_RAW_DATA, if (Configuration.getInstance().generealConfig.handleStorage && files != 0xFFFF) files else 0)
        listOf(SB_OBJ_EMERGENCY, SB_OBJ_FALL, SB_OBJ_DRINK).forEachIndexed { i, type ->
            messagesToRequest.put(type, c.getIntValue(FORMAT_UINT8, 4 + i) ?: 0)
        }
        handleStatusEventsSum()
        logd(TAG, "Band status: ${getStatusAsString()}")
        sendNext()
    }

    override fun handleReadObject(bluetoothGattCharacteristic: BluetoothGattCharacteristic): Int {
        val c = bluetoothGattCharacteristic
        when (c.getIntValue(FORMAT_UINT8, 0)!!) {
            SB_CMD_ALGO_PARAM_READ -> handleThreshold(c)
            13 -> handleTimeSync(c)
            15 -> handleActiveCFG(c)
            SB_CMD_DEBUG_MODE_READ -> handleDebugStatusRead(c)
            SB_CMD_RAW_DATA_STATUS_READ -> handleStorageStatusRead(c)
            102 -> handleFlagsRead(c)
            SB_CMD_DEBUG_MSG_READ -> handleBandLogs80(c)
            SB_CMD_RETAINED_MSG_READ -> handleBandLogs90(c)
            31 -> {
                val type = c.getIntValue(FORMAT_SINT8, 1)!!
                when (type) {
                    SB_OBJ_HEARTBEAT -> handleBLEHeartbeat(c)
                    SB_OBJ_EMERGENCY -> handleEmergency(c)
                    SB_OBJ_FALL -> handleFalling(c)
                    SB_OBJ_DRINK -> handleBLESip(c)
                    SB_OBJ_RAW_DATA -> readRAWData(c)
                }
                if (type in OBJECTS && type != SB_OBJ_RAW_DATA) return type
            }
        }
        return -1
    }

    /**
     * File metadata: uint8 file type at 2, uint32 file id (band time) at 6, sint32 line count at
     * 10. The whole file is requested: [9, first line, 0xFFFFFFFF].
     */
    open fun readRAWData(bluetoothGattCharacteristic: BluetoothGattCharacteristic) {
        val c = bluetoothGattCharacteristic
        val lastLine = c.getIntValue(FORMAT_SINT32, 10)!! - 1
        if (BLEMessageHandler.clearBandDataCounter == 0 || lastLine !in 0 until 100000) {
            acknowledgeMessage(SB_OBJ_RAW_DATA)
            return
        }
        fileLines.clear()
        BLEReceiver.setRawDataParams(lastLine, readBandValueAsLong(c.getIntValue(FORMAT_UINT32, 6)!!), bandStartTime, c.getIntValue(FORMAT_UINT8, 2)!!)
        write(byteArrayOf(9) + le(0) + le(-1))
    }

    /**
     * Line: [9, uint32 line index, uint8 sensor type, float x, y, z, float t (seconds)]. After the
     * last line the file is queued as storage data and acknowledged.
     */
    override fun readFileLine(bluetoothGattCharacteristic: BluetoothGattCharacteristic) {
        val params = BLEReceiver.rawDataParams ?: return
        val value = bluetoothGattCharacteristic.value
        val line = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN)
        val index = line.getInt(1)
        val xyzt = (0..3).joinToString(",", "[", "]") { line.getFloat(6 + 4 * it).toString() }
        fileLines.getOrPut(value[5].toInt()) { JSONArray() }.put(xyzt)
        if (index < params.lastLine) return
        val json = JSONArray()
        fileLines.forEach { (sensor, lines) -> json.put(JSONObject().put(sensor.toString(), lines)) }
        fileLines.clear()
        BandDataManager.getInstance().addBandStorage(json, calculateEventTime(params.fileId), System.currentTimeMillis(),
            params.fileType == 3, params.fileType)
        acknowledgeMessage(SB_OBJ_RAW_DATA)
    }

    open fun getStatusAsString(): String =
        OBJECTS.joinToString(", ", "[", "]") { "$it=${messagesToRequest[it, 0]}" }

    override fun handleBandFlags(
        isEmergencyOn: Boolean, isFallingOn: Boolean, isSilentFallingOn: Boolean, isProbablyFalling: Boolean,
        isSipEnabled: Boolean, isSipIndicationEnabled: Boolean, isSipStorageEnabled: Boolean, isFallStorageEnabled: Boolean
    ): Int = listOf(isEmergencyOn, isFallingOn, isSilentFallingOn, isProbablyFalling, isSipEnabled,
        isSipIndicationEnabled, isSipStorageEnabled, isFallStorageEnabled)
        .foldIndexed(0) { bit, flags, on -> if (on) flags or (1 shl bit) else flags }

    open fun handleBandFlags(value: Int, configs: ArrayList<BandConfigData>) {
        FLAGS.forEachIndexed { bit, name -> configs.add(BandConfigData(name, (value and (1 shl bit) != 0).toString())) }
    }

    open fun handleBandFlags(value: Int, sb: StringBuilder, oneLine: Boolean) {
        FLAGS.forEachIndexed { bit, name ->
            sb.append(if (oneLine) " " else "\n\n").append(name.trim()).append(" = ").append(value and (1 shl bit) != 0)
        }
    }

    /** [4, uint32 parameter id, float value]. */
    protected fun handleThreshold(c: BluetoothGattCharacteristic) {
        val reply = ByteBuffer.wrap(c.value).order(ByteOrder.LITTLE_ENDIAN)
        bandConfig["Parameter 0x%08X".format(reply.getInt(1))] = reply.getFloat(5).toString()
    }

    /** [13, uint32 band time]: band time 0 is now minus that many seconds, in whole seconds as the band counts. */
    protected fun handleTimeSync(c: BluetoothGattCharacteristic) {
        bandStartTime = (System.currentTimeMillis() / 1000 - readBandValueAsLong(c.getIntValue(FORMAT_UINT32, 1)!!)) * 1000
    }

    /** [15, hand] (1 left, 2 right); a band on the other hand than the user's is set to it. */
    protected fun handleActiveCFG(c: BluetoothGattCharacteristic) {
        val hand = c.getIntValue(FORMAT_UINT8, 1)!!
        val matches = hand == userHand()
        getPrefs(MyApp.instance).edit().putInt("bandhand", hand - 1)
            .putString("bandhandstatus", if (matches) "" else " (updating)").apply()
        bandConfig["Active CFG (1 left, 2 right) "] = hand.toString()
        if (!matches) sendActiveCfg()
    }

    protected fun handleDebugStatusRead(c: BluetoothGattCharacteristic) {
        bandConfig["Debug mode "] = c.getIntValue(FORMAT_UINT8, 1).toString()
    }

    protected fun handleStorageStatusRead(c: BluetoothGattCharacteristic) {
        bandConfig["Raw data storage "] = (c.getIntValue(FORMAT_UINT8, 1)!! and 1 != 0).toString()
    }

    /** [102, uint32 flags]; the events whose flags are on are what the server is told. */
    protected fun handleFlagsRead(c: BluetoothGattCharacteristic) {
        val flags = c.getIntValue(FORMAT_UINT32, 1)!!
        val configs = ArrayList<BandConfigData>()
        handleBandFlags(flags, configs)
        configs.forEach { bandConfig[it.name] = it.value }
        getUserBandConfig().enabledEvents.apply {
            clear()
            configs.filter { it.value == "true" }.mapTo(this) { it.name.trim() }
        }
        logd(TAG, "Band flags $flags:" + StringBuilder().also { handleBandFlags(flags, it, true) })
    }

    protected fun handleBandLogs80(c: BluetoothGattCharacteristic) = logBandText("debug", c)

    protected fun handleBandLogs90(c: BluetoothGattCharacteristic) = logBandText("retained", c)

    private fun logBandText(kind: String, c: BluetoothGattCharacteristic) =
        Logger.d(TAG, "Band $kind message: " + String(c.value, 1, c.value.size - 1, Charsets.US_ASCII), true)

    /**
     * [31, 1, uint32 time, uint8 battery, uint8 charging, uint32 steps, float value, sint8 state
     * (optional)].
     */
    protected fun handleBLEHeartbeat(c: BluetoothGattCharacteristic) {
        val battery = c.getIntValue(FORMAT_UINT8, 6)!!
        val heartbeat = HeartbeatManager.HeartBeatInfo(
            calculateEventTime(readBandValueAsLong(c.getIntValue(FORMAT_UINT32, 2)!!)),
            ByteBuffer.wrap(c.value).order(ByteOrder.LITTLE_ENDIAN).getFloat(12).toDouble(), 0, battery,
            c.getIntValue(FORMAT_UINT32, 8)!!, c.getIntValue(FORMAT_UINT8, 7) != 0, c.getIntValue(FORMAT_SINT8, 16)
        )
        BandDataManager.getInstance().addHeartBeat(heartbeat.convertToDTO())
        PrefsHelper.setBandLastBattery(battery)
        MyApp.sendAppBroadcast(Intent(CommunicationManager.BROADCAST_ACTION_BATTERY_UPDATE))
    }

    /** [31, 2, uint32 time, uint8 state] (0 aborted, 1 started, 2 muted). */
    protected fun handleEmergency(c: BluetoothGattCharacteristic) {
        BandDataManager.getInstance().addEmergency(eventTime(c), System.currentTimeMillis(), c.getIntValue(FORMAT_UINT8, 6)!!)
    }

    /** [31, 3, uint32 time]. */
    protected fun handleFalling(c: BluetoothGattCharacteristic) {
        BandDataManager.getInstance().addFalling(eventTime(c), System.currentTimeMillis())
    }

    /**
     * [31, 6, uint32 time], then either uint16 peak-to-peak and static delta T at 6 and 8, or
     * (31 bytes) floats attack before/after/between and time-window duration at 6..21, uint8 model
     * at 22 and sint32 model thresholds at 23 and 27.
     */
    protected fun handleBLESip(c: BluetoothGattCharacteristic) {
        val id = eventTime(c)
        val now = System.currentTimeMillis()
        val manager = BandDataManager.getInstance()
        val size = c.value.size
        when {
            size >= 31 -> {
                val v = ByteBuffer.wrap(c.value).order(ByteOrder.LITTLE_ENDIAN)
                manager.addSip(id, now, v.getFloat(6).toDouble(), v.getFloat(10).toDouble(), v.getFloat(14).toDouble(),
                    v.getFloat(18).toDouble(), c.value[22].toInt() and 0xFF, v.getInt(23).toDouble(), v.getInt(27).toDouble())
            }
            size >= 10 -> manager.addSip(id, now, c.getIntValue(FORMAT_UINT16, 6)!!, c.getIntValue(FORMAT_UINT16, 8)!!)
            else -> manager.addSip(id, now)
        }
    }

    private fun eventTime(c: BluetoothGattCharacteristic) = calculateEventTime(readBandValueAsLong(c.getIntValue(FORMAT_UINT32, 2)!!))

    private companion object {
        val OBJECTS = listOf(SB_OBJ_EMERGENCY, SB_OBJ_FALL, SB_OBJ_HEARTBEAT, SB_OBJ_DRINK, SB_OBJ_RAW_DATA)
        val FLAGS = listOf(
            "Emergency enabled ", "Falling enabled ", "Silent falling enabled ", "Probably falling enabled ",
            "Sip enabled ", "Sip indication enabled ", "Sip storage enabled ", "Fall storage enabled "
        )
    }
}
