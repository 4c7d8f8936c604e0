package com.ixrevo.communication

import android.bluetooth.BluetoothGattCharacteristic
import com.ixrevo.bandversion.BandVersionFactory
import com.ixrevo.flavorMethods.onOTARunningFlavor
import com.ixrevo.flavorMethods.onDeviceConnectedFlavor
import ixrevo.com.comutils.interfaces.BLENotificationDecorator
import java.util.UUID

/**
 * Hands what the band sends to the current band version: status, object replies, storage file
 * lines, and acknowledgements of the app's writes (any value on the ack characteristic).
 */
object BLEMessageHandler : BLENotificationDecorator {

    private val STATUS = uuid(2)
    private val OBJECTS = uuid(3)
    private val ACK = uuid(4)
    private val FILE = uuid(5)

    /** While a firmware update runs, the band's data is not read. */
    var isOTARunning = false

    /** Syncs since "clear band data" was chosen; 0 while the first one runs (its files are deleted unread), -1 when off. */
    var clearBandDataCounter = -1

    private var commandPendingAck = -1
    private var syncEnded = false

    private fun uuid(n: Int): UUID = UUID.fromString("563F000$n-7469-7853-6D6F-6B6542656174")

    fun getCharacteristicsToListen(): List<UUID> = listOf(STATUS, OBJECTS, ACK)

    fun getCharacteristicsToReadFile(): List<UUID> = listOf(FILE)

    fun getCharacteristicsToRead(): List<UUID> = listOf(STATUS)

    /** The band is away because the app ended its last sync, not because the link was lost. */
    fun isConnectedBYAppLogic() = syncEnded

    fun setCommandPendingForAck(command: Int) {
        commandPendingAck = command
    }

    fun clearBandData(enable: Boolean) {
        clearBandDataCounter = if (enable) 0 else -1
    }

    fun onSyncEnded() {
        syncEnded = true
        if (clearBandDataCounter >= 0) clearBandDataCounter++
    }

    override fun onConnectionChanged(connected: Boolean) {
        commandPendingAck = -1
        if (!connected) return
        syncEnded = false
        if (isOTARunning) bandVersion().sendNext() else onDeviceConnectedFlavor()
    }

    override fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic) = handle(characteristic)

    override fun onCharacteristicRead(characteristic: BluetoothGattCharacteristic) = handle(characteristic)

    private fun handle(characteristic: BluetoothGattCharacteristic) {
        if (isOTARunning) {
            onOTARunningFlavor()
            return
        }
        val band = bandVersion()
        when (characteristic.uuid) {
            STATUS -> band.readStatusCharacteristic(characteristic)
            OBJECTS -> band.handleReadObject(characteristic).let { if (it != -1) band.acknowledgeMessage(it) }
            FILE -> band.readFileLine(characteristic)
            ACK -> if (commandPendingAck != -1) {
                band.messagesToSend.remove(commandPendingAck)
                commandPendingAck = -1
                band.sendNext()
            }
        }
    }

    private fun bandVersion() = BandVersionFactory.getInstance().bandVersionCommunication
}
