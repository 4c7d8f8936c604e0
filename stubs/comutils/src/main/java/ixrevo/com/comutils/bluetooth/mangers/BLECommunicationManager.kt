// Stand-in for the maker's comutils library, written from the app's calls.
package ixrevo.com.comutils.bluetooth.mangers

import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import ixrevo.com.comutils.bluetooth.model.BluetoothLEConfiguration
import ixrevo.com.comutils.bluetooth.model.Message
import ixrevo.com.comutils.bluetooth.model.SmallBLEMessage
import ixrevo.com.comutils.bluetooth.preferences.CommunicationSharedPreferences
import ixrevo.com.comutils.interfaces.BLENotificationDecorator
import ixrevo.com.comutils.interfaces.CommunicationManagerListener
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The band link. There is no radio here: the band is played by a run through [setBandInRange],
 * [deliverFromBand] and [writtenMessages]. The link is up while the app asks for it, Bluetooth is
 * on and the band is in range; each change is reported on the main thread to the listeners, the
 * notification decorator and by broadcast.
 */
object BLECommunicationManager {

    const val ACTION_CONNECTION_CHANGED = "com.ixrevo.smokebeat.connection_changed"
    const val ACTION_CONNECTION_LOST = "connection_lost"

    private val mainHandler = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArraySet<CommunicationManagerListener>()
    private val written = CopyOnWriteArrayList<SmallBLEMessage>()
    private var context: Context? = null
    private var configuration: BluetoothLEConfiguration? = null
    private var bluetoothLeService: BluetoothLeService? = null
    private var decorator: BLENotificationDecorator? = null

    @Volatile private var requested = false
    @Volatile private var bluetoothOn = true
    @Volatile private var bandInRange = true
    @Volatile internal var connected = false
        private set

    fun getBluetoothLeService(): BluetoothLeService? = bluetoothLeService

    fun getRemoteDeviceName(): String = configuration?.deviceName ?: ""

    internal fun getAddress(): String = configuration?.address ?: ""

    /** Writes [message] (a SmallBLEMessage) to the band. */
    fun sendMessage(message: Message) {
        written.add(message as SmallBLEMessage)
    }

    fun setNotificationDecorator(decorator: BLENotificationDecorator) {
        this.decorator = decorator
    }

    fun addListener(listener: CommunicationManagerListener) {
        listeners.add(listener)
    }

    /** Drops the link and connects again (no connection_lost: the app asked for it). */
    fun refreshConnection(context: Context) {
        mainHandler.post {
            if (connected) {
                report(false, lost = false)
                update()
            }
        }
    }

    fun switchBluetooth(on: Boolean) {
        bluetoothOn = on
        update()
    }

    fun onBluetoothDisconnected(context: Context) = switchBluetooth(false)

    fun onBluetoothConnected(context: Context) = switchBluetooth(true)

    internal fun connect(configuration: BluetoothLEConfiguration, context: Context) {
        this.context = context.applicationContext
        this.configuration = configuration
        if (bluetoothLeService == null) bluetoothLeService = BluetoothLeService()
        requested = true
        update()
    }

    /** Closes the link; reported even when it was already down, as no band communication is left. */
    internal fun disconnect() {
        requested = false
        mainHandler.post { report(false, lost = false) }
    }

    // ---- played by a run as the band ----

    /** Every message the app wrote to the band, oldest first. */
    @JvmStatic
    val writtenMessages: List<SmallBLEMessage> get() = written

    /** The band comes into or goes out of range. */
    @JvmStatic
    fun setBandInRange(inRange: Boolean) {
        bandInRange = inRange
        update()
    }

    /** The band sends [value] on characteristic [uuid]: a notification, or with [isRead] a read result. */
    @JvmStatic @JvmOverloads
    fun deliverFromBand(uuid: UUID, value: ByteArray, isRead: Boolean = false) {
        check(connected) { "the band is not connected" }
        val characteristic = BluetoothGattCharacteristic(
            uuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_READ,
            BluetoothGattCharacteristic.PERMISSION_READ
        )
        @Suppress("DEPRECATION") characteristic.setValue(value)
        if (isRead) decorator?.onCharacteristicRead(characteristic) else decorator?.onCharacteristicChanged(characteristic)
    }

    private fun update() {
        mainHandler.post {
            val up = requested && bluetoothOn && bandInRange
            if (up != connected) report(up)
        }
    }

    private fun report(up: Boolean, lost: Boolean = !up && requested) {
        connected = up
        val prefs = CommunicationSharedPreferences.instance
        if (up) prefs.syncedFirmwareVersionAfterPairing = true
        prefs.setSyncing(up)
        listeners.forEach { it.onConnectionChanged(up) }
        decorator?.onConnectionChanged(up)
        broadcast(ACTION_CONNECTION_CHANGED)
        if (lost) broadcast(ACTION_CONNECTION_LOST)
    }

    private fun broadcast(action: String) {
        context?.let { it.sendBroadcast(Intent(action).setPackage(it.packageName)) }
    }
}
