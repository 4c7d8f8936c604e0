/*
 * Each BLEDevice gets one manager from of. pair and listen start a scan, and the scan's first
 * result is connected with the shared GATT callback. GATT events move to the main thread, where
 * onServicesDiscovered fills ops and next runs one asynchronous request at a time; each request's
 * completion callback calls next again. The fields scan, gatt and pairing show which stage is
 * running. When a link closes, an open pairing fails; otherwise the manager goes back to listen.
 * isNew compares each decoded reading with lastReading, kept in preferences, so only newer
 * readings are sent.
 */
package com.ixrevo.managers.ble.Devices

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import com.ixrevo.MyApp
import com.ixrevo.constants.PrefsHelper
import com.ixrevo.managers.ble.BLEManager
import com.ixrevo.managers.ble.Constants.BLEDevice
import com.ixrevo.managers.ble.Devices.roche.AccuchekGuideGlucometer
import com.ixrevo.network.NetworkSender
import com.ixrevo.services.model.BloodPressureReq
import com.ixrevo.services.model.BloodPressureUnits
import com.ixrevo.services.model.MeasurementType
import com.ixrevo.services.model.MeasurementUnits
import com.ixrevo.services.model.ThirdPartyDeviceInfoUpdateReq
import com.ixrevo.services.model.UserMeasurement
import com.ixrevo.services.model.WeightReq
import com.ixrevo.services.model.WeightUnits
import com.ixrevo.utils.EMEventCenter.EMEventCenter
import com.ixrevo.utils.Resolving
import com.ixrevo.utils.extensions.ui
import com.ixrevo.utils.notificationcenter.NCUserKey
import com.ixrevo.utils.notificationcenter.NotificationCenter
import com.ixrevo.utils.notificationcenter.forgetBP
import com.ixrevo.utils.notificationcenter.forgetGlucometer
import com.ixrevo.utils.notificationcenter.forgetPulseOximeter
import com.ixrevo.utils.notificationcenter.forgetWS
import ixrevo.com.comutils.extensions.editor
import ixrevo.com.comutils.extensions.prefs
import timber.log.Timber
import java.util.Date
import java.util.UUID

/**
 * The standard flow of a third-party BLE device: pairing finds a device that advertises the
 * kind's SIG service, reads its Device Information and keeps it (in PrefsHelper's keys) and tells
 * the server; listening finds the paired device again whenever it wakes, subscribes to its
 * measurement characteristic and hands each reading to the delegate and, when new, to the server.
 */
@SuppressLint("MissingPermission")
abstract class PairingAndDeviceInfoStandard {

    abstract val device: BLEDevice
    /**
     * Hears blood pressure, SpO2 and glucose readings, including already seen ones; weight
     * readings go only to the server.
     */
    var delegate: BaseThirdPartyManagerDelegate? = null

    private val context: Context get() = MyApp.instance
    private val bleManager by Resolving(BLEManager::class.java)
    /**
     * Main-thread handler for the pairing timeout and the pairing result; stop removes everything
     * posted on it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The 16-bit SIG service of this device, taken from SERVICES, which has an entry for every
     * BLEDevice; several devices share one kind.
     */
    private val kind get() = SERVICES.getValue(device)
    private val service get() = uuid16(kind)
    private val prefix get() = PREFIXES.getValue(device)
    /**
     * The open connection, or null; listen starts a new scan only while both this and scan are
     * null.
     */
    private var gatt: BluetoothGatt? = null
    /**
     * The running scan's callback; results from any other callback are ignored.
     */
    private var scan: ScanCallback? = null
    /**
     * Completion of the running pair call; while it is set, a connected device has its Device
     * Information read and saved.
     */
    private var pairing: ((Boolean) -> Unit)? = null
    /**
     * GATT requests of the current link, run in order by next; each returns true when it started a
     * request whose callback will call next, and false to move straight on.
     */
    private val ops = ArrayDeque<(BluetoothGatt) -> Boolean>()
    /**
     * Device Information strings by characteristic UUID, filled by successful reads and stored by
     * savePairing.
     */
    private val info = HashMap<UUID, String>()

    private fun pref(field: String) = PrefsHelper.device(prefix, field)
    private fun putPref(field: String, value: String?) = PrefsHelper.setDevice(prefix, field, value)

    /**
     * A device counts as paired exactly while its MAC address is stored.
     */
    val isPaired get() = pref("mac_address") != null

    /** Time of the newest reading taken; readings up to it count as already seen. */
    private var lastReading: Long
        get() = context.prefs.getLong("${prefix}_last_reading", 0)
        set(value) = context.editor.putLong("${prefix}_last_reading", value).apply()

    /** Drops this device when the server asks to forget its kind. */
    open fun setObservers() {
        // Maps the kind to its forget notification; glucose, the only kind left, takes the else
        // branch.
        val key = when (kind) {
            BLOOD_PRESSURE -> NCUserKey.forgetBP
            WEIGHT_SCALE -> NCUserKey.forgetWS
            PULSE_OXIMETER -> NCUserKey.forgetPulseOximeter
            else -> NCUserKey.forgetGlucometer
        }
        // Only a paired device is forgotten, so a repeated notification does nothing more.
        NotificationCenter.addObserver(context, key) { if (isPaired) forget() }
    }

    fun forget(done: (() -> Unit)? = null) {
        // BLEManager.forget stops this device's manager, clears its stored keys and unpairs it on
        // the server, then runs done.
        bleManager.forget(device) { done?.invoke() }
    }

    /** Looks for a new device of this kind for up to a minute; readings taken up to lastValueDate count as seen. */
    fun pair(lastValueDate: Date?, done: (Boolean) -> Unit) {
        // Drops any scan, link, timeout and earlier pairing callback, so only this call's done is
        // invoked.
        stop()
        // With no date, every reading timed after 1970 is new. With 10:00, a stored record from
        // 09:59 still reaches the delegate, marked as already seen, and is not sent.
        lastReading = lastValueDate?.time ?: 0
        pairing = done
        // Any device that advertises the kind's service matches, and the first result is the one
        // paired.
        startScan(ScanFilter.Builder().setServiceUuid(ParcelUuid(service)).build())
        // If pairing has already finished by then, finishPairing finds pairing null and does
        // nothing.
        handler.postDelayed({ finishPairing(false) }, PAIRING_TIMEOUT)
    }

    /** Waits for the paired device to advertise, while it stays paired (and, for the Hesley scale, playing). */
    fun listen() {
        val address = pref("mac_address")
        // An unpaired device, or a Hesley scale while it is not playing, stops any scan or link
        // instead.
        if (address == null || (device == BLEDevice.WS_HESLEY && !PrefsHelper.isHesleyWeightPlaying)) return stop()
        // A repeated call, such as the one after every disconnect, starts no second scan while a
        // scan runs or a link is open.
        if (scan == null && gatt == null) startScan(ScanFilter.Builder().setDeviceAddress(address).build())
    }

    fun stop() {
        // Removing all callbacks and messages also cancels the pairing timeout.
        handler.removeCallbacksAndMessages(null)
        pairing = null
        stopScan()
        gatt?.close()
        gatt = null
    }

    /** Whether a glucometer is asked for its stored records on this connection. */
    protected open fun shouldRequestRecords() = true

    /**
     * Hook called each time a link closes, before the manager fails the pairing or listens again.
     */
    protected open fun onLinkClosed() {}

    private fun startScan(filter: ScanFilter) {
        // Without an adapter or LE scanner, a pairing fails; a listen just ends without scanning.
        val scanner = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter?.bluetoothLeScanner
        val callback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                // A result from a scan that was stopped or replaced is ignored; stopping first
                // means only the first result connects.
                if (scan !== this) return
                stopScan()
                // Inside this object, callback names the class's GATT callback, not this scan
                // callback; autoConnect false makes a direct connection.
                gatt = result.device.connectGatt(context, false, callback)
            }
        }
        if (scanner == null) return finishPairing(false)
        // Set before starting, so the identity check in onScanResult accepts this scan's results.
        scan = callback
        try {
            scanner.startScan(listOf(filter), ScanSettings.Builder().build(), callback)
        } catch (e: SecurityException) {
            Timber.w(e, "${device.name} scan not permitted")
            // Without scan permission, the scan is cleared and any pairing fails.
            scan = null
            finishPairing(false)
        }
    }

    private fun stopScan() {
        val callback = scan ?: return
        // Cleared before stopping, so results still arriving from the old callback fail the
        // identity check.
        scan = null
        try {
            (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter?.bluetoothLeScanner?.stopScan(callback)
        } catch (e: SecurityException) {
            Timber.w(e, "${device.name} stopScan not permitted")
        }
    }

    private fun finishPairing(success: Boolean) {
        // Only the first outcome of a pairing acts; later calls, such as the timeout after a
        // success, return here.
        val done = pairing ?: return
        pairing = null
        // A failure also drops the scan and the link; a success keeps the link open for the
        // subscriptions queued after it.
        if (!success) stop()
        // Posted after stop, because stop's removeCallbacksAndMessages would otherwise drop it;
        // done runs on the main thread.
        handler.post { done(success) }
    }

    private fun savePairing(address: String) {
        // A device without a readable serial number is stored under its MAC address instead.
        val serial = info[SERIAL] ?: address
        putPref("mac_address", address)
        putPref("serial_nb", serial)
        putPref("manufacturer_name", info[MANUFACTURER])
        putPref("model_nb", info[MODEL])
        putPref("firmware_version", info[FIRMWARE])
        putPref("pairing_date", System.currentTimeMillis().toString())
        context.editor.putBoolean("${prefix}_info_sent", true).apply()
        NetworkSender.getInstance().sendThirdDeviceInfo(context, ThirdPartyDeviceInfoUpdateReq().apply {
            deviceType = device.name
            macAddress = address
            serialNo = serial
            manufacturerName = info[MANUFACTURER]
            modelNo = info[MODEL]
            firmwareVersion = info[FIRMWARE]
        })
        // Runs inside an op that returns false, so next goes straight on to the subscriptions on
        // the same link.
        finishPairing(true)
    }

    private fun next(gatt: BluetoothGatt) {
        // Runs ops until one starts a request (true) or the queue is empty; a missing
        // characteristic or a refused request gives false and is skipped. With four reads queued,
        // the first read returns true, and onCharacteristicRead calls next for the second.
        while (true) if (ops.removeFirstOrNull()?.invoke(gatt) ?: return) return
    }

    /**
     * False when the Device Information service or characteristic is missing or the read does not
     * start.
     */
    private fun read(uuid: UUID): (BluetoothGatt) -> Boolean =
        { g -> g.getService(DEVICE_INFORMATION)?.getCharacteristic(uuid)?.let { g.readCharacteristic(it) } ?: false }

    /** Turns on indications, or notifications where the characteristic only notifies. */
    private fun subscribe(uuid: UUID): (BluetoothGatt) -> Boolean = { g ->
        val characteristic = g.getService(service)?.getCharacteristic(uuid)
        val descriptor = characteristic?.getDescriptor(CCCD)
        descriptor != null && g.setCharacteristicNotification(characteristic, true) && g.writeDescriptor(descriptor.apply {
            // Indications are chosen whenever the characteristic supports them; a missing CCCD, or
            // a refused enable or write, gives false and the step is skipped.
            value = if (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_INDICATE != 0)
                BluetoothGattDescriptor.ENABLE_INDICATION_VALUE else BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        })
    }

    /** Asks a glucometer for all its stored records (op code 1, operator 1). */
    private val requestRecords: (BluetoothGatt) -> Boolean = { g ->
        shouldRequestRecords() && g.getService(service)?.getCharacteristic(RACP)?.let {
            // Runs only when shouldRequestRecords agrees at that moment. The records arrive as
            // glucose measurement notifications and pass through onReading, where isNew drops
            // those up to lastReading.
            it.value = byteArrayOf(1, 1)
            g.writeCharacteristic(it)
        } ?: false
    }

    /** GATT calls come on a binder thread; each is handled on the main thread, one operation at a time. */
    private val callback = object : BluetoothGattCallback() {
        // Any state other than connected is treated as the end of the link.
        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) = ui {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The discovery result arrives in onServicesDiscovered, which queues the requests.
                g.discoverServices()
                return@ui
            }
            g.close()
            // A stale link that closes leaves a newer gatt in place.
            if (gatt === g) gatt = null
            onLinkClosed()
            // A dropped link fails an open pairing; otherwise listen scans for the paired device
            // again, so the manager keeps reconnecting until stop or forget.
            if (pairing != null) finishPairing(false) else listen()
        }

        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = ui {
            // Drops requests left over from an earlier link.
            ops.clear()
            if (pairing != null) {
                info.clear()
                // The reads run before savePairing, so info holds manufacturer, model, serial and
                // firmware by the time they are stored.
                listOf(MANUFACTURER, MODEL, SERIAL, FIRMWARE).forEach { ops.add(read(it)) }
                ops.add { savePairing(g.device.address); false }
            }
            // Queued during pairing too, so a newly paired device can send readings on this same
            // link.
            ops.add(subscribe(uuid16(MEASUREMENTS.getValue(kind))))
            // Glucose meters also subscribe to the record access control point before the records
            // are requested, so replies to that write can arrive.
            if (kind == GLUCOSE) ops.addAll(listOf(subscribe(RACP), requestRecords))
            EMEventCenter.shared.post.thirdPartyDidConnect(device.brand)
            // Starts the queue; the read and write callbacks drive every later step.
            next(g)
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicRead(g: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            // The value is taken on the callback thread before the hop. A failed or empty read
            // stores nothing but still moves the queue on.
            val text = characteristic.getStringValue(0)?.trim()
            ui {
                if (status == BluetoothGatt.GATT_SUCCESS && text != null) info[characteristic.uuid] = text
                next(g)
            }
        }

        // Writes move the queue on whatever their status.
        override fun onCharacteristicWrite(g: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) = ui { next(g) }

        override fun onDescriptorWrite(g: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) = ui { next(g) }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(g: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            // The bytes are copied before the hop, so a later notification on the same
            // characteristic cannot change them.
            characteristic.value?.clone()?.let { ui { onReading(characteristic.uuid, it) } }
        }
    }

    /** Decodes one reading of the kind's measurement characteristic. */
    fun onReading(uuid: UUID, v: ByteArray) {
        // Byte 0 holds the flags in every supported characteristic, and the positions of later
        // fields shift with them.
        val flags = v.u8(0)
        when (uuid) {
            uuid16(WEIGHT_MEASUREMENT) -> {
                // Bit 0 picks pounds at 0.01 per step or kilograms at 0.005 per step, so a raw
                // 14000 gives 70.0 kg.
                val lbs = flags and 1 != 0
                // Bit 1 means a timestamp at byte 3; without one, or with year 0, the reading is
                // timed now.
                val at = (if (flags and 2 != 0) v.dateTime(3) else null) ?: Date()
                // Weight never reaches the delegate, and only a new reading is sent.
                if (isNew(at)) NetworkSender.getInstance().sendWeightScale(context, WeightReq().apply {
                    weight = v.u16(1) * if (lbs) 0.01 else 0.005
                    unit = if (lbs) WeightUnits.LBS else WeightUnits.KG
                    measuredAtUtc = at
                    serialNo = pref("serial_nb")
                })
            }
            uuid16(BLOOD_PRESSURE_MEASUREMENT) -> {
                // An unusable systolic or diastolic SFLOAT drops the whole reading.
                val systolic = v.sfloat(1) ?: return
                val diastolic = v.sfloat(3) ?: return
                val stamped = flags and 2 != 0
                val at = (if (stamped) v.dateTime(7) else null) ?: Date()
                // The pulse follows the 7-byte timestamp when there is one, which is why it is
                // read at 14 and not at 7.
                val pulse = if (flags and 4 != 0) v.sfloat(if (stamped) 14 else 7) else null
                val unit = if (flags and 1 != 0) BloodPressureUnits.KPA else BloodPressureUnits.MMHG
                val new = isNew(at)
                // The delegate, if set, hears every reading: a missing pulse comes as an empty
                // string, and alreadySeen is true for old readings. The server gets only new ones.
                delegate?.bloodPressureDidReceive(text(systolic), text(diastolic), pulse?.let(::text) ?: "", unit, at, pref("serial_nb"), !new)
                if (new) NetworkSender.getInstance().sendBloodPressure(context, BloodPressureReq().apply {
                    this.systolic = systolic.toDouble()
                    this.diastolic = diastolic.toDouble()
                    this.pulse = pulse?.toDouble()
                    this.unit = unit
                    measuredAtUtc = at
                    serialNo = pref("serial_nb")
                })
            }
            uuid16(PLX_SPOT_CHECK) -> {
                // SpO2 is at byte 1, pulse at byte 3 and, when bit 0 is set, a timestamp at byte
                // 5.
                val pulse = v.sfloat(3)
                measurement(v.sfloat(1) ?: return, MeasurementUnits.PERCENT, pulse, MeasurementUnits.BPM.takeIf { pulse != null },
                    if (flags and 1 != 0) v.dateTime(5) else null, MeasurementType.SPO2)
            }
            uuid16(GLUCOSE_MEASUREMENT) -> {
                // Records without a concentration (bit 1 clear) are skipped.
                if (flags and 2 == 0) return
                val offset = flags and 1 != 0
                // The base time is at byte 3. With bit 0, a signed minute offset at byte 10 is
                // added, so 0xFFC4 (-60) moves the time back an hour and the concentration shifts
                // from byte 10 to byte 12.
                val at = v.dateTime(3)?.let { if (offset) Date(it.time + v.u16(10).toShort() * 60_000L) else it }
                val concentration = v.sfloat(if (offset) 12 else 10) ?: return
                // Bit 2 means mol/L, which times 1000 gives mmol/L; otherwise the value is kg/L,
                // which times 100000 gives mg/dL, so 0.00095 kg/L becomes about 95 mg/dL.
                if (flags and 4 != 0) measurement(concentration * 1000, MeasurementUnits.MMOL_L, null, null, at, MeasurementType.GLUCOMETER)
                else measurement(concentration * 100_000, MeasurementUnits.MG_DL, null, null, at, MeasurementType.GLUCOMETER)
            }
        }
    }

    private fun measurement(value: Float, unit: MeasurementUnits, second: Float?, secondUnit: MeasurementUnits?, taken: Date?,
                            type: MeasurementType) {
        // A reading without a usable timestamp is dated now.
        val at = taken ?: Date()
        val new = isNew(at)
        delegate?.measurementDidReceive(text(value), unit, second?.let(::text), secondUnit, at, type, pref("serial_nb"), !new)
        // Only the first value and unit go to the server; a second value, such as the pulse,
        // reaches only the delegate.
        if (new) NetworkSender.getInstance().sendUserMeasurement(context, UserMeasurement(at.time).also {
            it.type = type
            it.value1 = value.toDouble()
            it.unit1 = unit
            it.measuredAtUtc = at
            it.serialNo = pref("serial_nb")
            it.setThirdParty(true)
        })
    }

    /**
     * New means strictly later than lastReading, and a new reading moves lastReading up. With
     * lastReading at 1000, readings at 1500 then 1200 give true then false, and a repeat of 1500
     * gives false.
     */
    private fun isNew(at: Date) = (at.time > lastReading).also { if (it) lastReading = at.time }

    /**
     * Whole values print without decimals and others with one: 120f gives 120, 72.5f gives 72.5.
     */
    private fun text(value: Float) = if (value % 1f == 0f) value.toInt().toString() else "%.1f".format(value)

    companion object {
        // How long pair waits for a device, 60 seconds.
        private const val PAIRING_TIMEOUT = 60_000L
        // The 16-bit services used as each device's kind.
        private const val WEIGHT_SCALE = 0x181D
        private const val BLOOD_PRESSURE = 0x1810
        private const val PULSE_OXIMETER = 0x1822
        private const val GLUCOSE = 0x1808
        // The measurement characteristics that onReading decodes.
        private const val WEIGHT_MEASUREMENT = 0x2A9D
        private const val BLOOD_PRESSURE_MEASUREMENT = 0x2A35
        private const val PLX_SPOT_CHECK = 0x2A5E
        private const val GLUCOSE_MEASUREMENT = 0x2A18
        private val RACP = uuid16(0x2A52)
        private val CCCD = uuid16(0x2902)
        private val DEVICE_INFORMATION = uuid16(0x180A)
        private val MANUFACTURER = uuid16(0x2A29)
        private val MODEL = uuid16(0x2A24)
        private val SERIAL = uuid16(0x2A25)
        private val FIRMWARE = uuid16(0x2A26)

        // Maps each kind to the characteristic subscribed on every link.
        private val MEASUREMENTS = mapOf(
            WEIGHT_SCALE to WEIGHT_MEASUREMENT, BLOOD_PRESSURE to BLOOD_PRESSURE_MEASUREMENT,
            PULSE_OXIMETER to PLX_SPOT_CHECK, GLUCOSE to GLUCOSE_MEASUREMENT
        )

        // Each device's kind; the scales share one service, as do the pulse oximeters and the
        // glucometers.
        private val SERVICES = mapOf(
            BLEDevice.BP to BLOOD_PRESSURE, BLEDevice.WS to WEIGHT_SCALE, BLEDevice.WS_INDIE to WEIGHT_SCALE,
            BLEDevice.WS_HESLEY to WEIGHT_SCALE, BLEDevice.INDIE_PULSE_OXIMETER to PULSE_OXIMETER,
            BLEDevice.AND_PULSE_OXIMETER to PULSE_OXIMETER, BLEDevice.INDIE_GLUCOMETER to GLUCOSE,
            BLEDevice.ONETOUCH_VERIO_REFLECT_GLUCOMETER to GLUCOSE, BLEDevice.ACCUCHEK_GUIDE_GLUCOMETER to GLUCOSE
        )

        /** PrefsHelper's key prefix of each device. */
        val PREFIXES = mapOf(
            BLEDevice.BP to "bp", BLEDevice.WS to "ws", BLEDevice.WS_INDIE to "ws_indie", BLEDevice.WS_HESLEY to "weight_hesley",
            BLEDevice.INDIE_PULSE_OXIMETER to "indie_pulse_oximeter", BLEDevice.AND_PULSE_OXIMETER to "and_pulse_oximeter",
            BLEDevice.INDIE_GLUCOMETER to "glucometer_indie", BLEDevice.ONETOUCH_VERIO_REFLECT_GLUCOMETER to "glucometer_onetouch_verio_reflect",
            BLEDevice.ACCUCHEK_GUIDE_GLUCOMETER to "glucometer_accuchek_guide"
        )

        // One manager per device, created by the synchronized of, which registers its forget
        // observer once; BLEManager.forget reaches the same instance through of.
        private val managers = HashMap<BLEDevice, PairingAndDeviceInfoStandard>()

        /** The one manager of each device, made on first use. */
        @Synchronized
        fun of(device: BLEDevice): PairingAndDeviceInfoStandard = managers.getOrPut(device) {
            (if (device == BLEDevice.ACCUCHEK_GUIDE_GLUCOMETER) AccuchekGuideGlucometer() else Standard(device)).also { it.setObservers() }
        }
    }

    /**
     * The plain flow, used for every device except the Accu-Chek Guide.
     */
    private class Standard(override val device: BLEDevice) : PairingAndDeviceInfoStandard()
}
