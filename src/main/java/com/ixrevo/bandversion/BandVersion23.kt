package com.ixrevo.bandversion

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.FORMAT_SINT8
import android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT16
import android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT32
import android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT8
import android.content.Intent

import com.ixrevo.MyApp
import com.ixrevo.communication.CommunicationManager
import com.ixrevo.constants.PrefsHelper
import com.ixrevo.data.BandConfigData
import com.ixrevo.data.BandDataManager
import com.ixrevo.managers.HeartbeatManager

import java.nio.ByteBuffer
import java.nio.ByteOrder

import org.json.JSONArray
import org.json.JSONObject

import ixrevo.com.comutils.bluetooth.receivers.BLEReceiver
import ixrevo.com.comutils.extensions.getPrefs
import ixrevo.com.comutils.extensions.logd
import ixrevo.com.comutils.logger.Logger

/**
 * Band protocol v23: the object decoders, the storage file's lines and the flag encoding that
 * BandVersion24 builds on. Band times are uint32 seconds, little-endian.
 */
abstract class BandVersion23 : BandVersionBase() {

    /** Sensor type (1 accelerometer, 4 gyroscope) -> "[x,y,z,t]" lines of the file being read. */
    private val fileLines = sortedMapOf<Int, JSONArray>()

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

    /** File metadata: asks the band for the file's lines, or acknowledges a file that is not read. */
    abstract fun readRAWData(bluetoothGattCharacteristic: BluetoothGattCharacteristic)

    abstract fun getStatusAsString(): String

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
        val FLAGS = listOf(
            "Emergency enabled ", "Falling enabled ", "Silent falling enabled ", "Probably falling enabled ",
            "Sip enabled ", "Sip indication enabled ", "Sip storage enabled ", "Fall storage enabled "
        )
    }
}
