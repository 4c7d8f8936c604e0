/*
 * Drives one band protocol revision over BLE. A status read fills per-object pending counts, then
 * sendNext picks the highest-priority pending request or queued command, encodes it as a byte
 * frame and writes it. Each reply is routed by its first byte, and for object reads by its second,
 * to a parser that stores measurements or events through BandDataManager. Counts live in the
 * inherited messagesToRequest (object type to number waiting on the band), and outgoing settings
 * live in messagesToSend (command id to value, with -1 or an absent key meaning nothing queued).
 * readStatusCharacteristic fills the counts and then calls sendNext. Flag words are encoded by
 * adding bits on top of the parent's result and decoded by peeling the same bits off before
 * delegating back.
 */
package com.ixrevo.bandversion

import android.bluetooth.BluetoothGattCharacteristic

import com.ixrevo.communication.BLEMessageHandler
import com.ixrevo.configuration.Configuration
import com.ixrevo.data.BandConfigData
import com.ixrevo.data.BandDataManager
import com.ixrevo.data.BandMedication
import com.ixrevo.data.HeartRateMeasurement
import com.ixrevo.data.Spo2Measurement
import com.ixrevo.managers.EventManager
import com.ixrevo.managers.SbdnManager

import java.nio.ByteBuffer
import java.nio.ByteOrder

import ixrevo.com.comutils.bluetooth.mangers.BLECommunicationManager
import ixrevo.com.comutils.bluetooth.model.RemoteDeviceInfo
import ixrevo.com.comutils.bluetooth.receivers.BLEReceiver
import ixrevo.com.comutils.extensions.logd
import ixrevo.com.comutils.extensions.logi
import ixrevo.com.comutils.logger.Logger

import timber.log.Timber

/**
 * Extends BandVersion23. It overrides the send loop, the status and object parsing, the flag
 * encoding and decoding, and the raw-file request, and it adds parsers for medication, SpO2,
 * heart-rate, cigarette and pedometer replies.
 */
class BandVersion24 : BandVersion23() {

    /**
     * Sends at most one frame per call. If several items are pending, only the first match in the
     * when below goes out, and the next call picks the next one.
     */
    override fun sendNext() {
        Timber.i("BandVersion24 sendNext")
        // While an OTA is running, no band traffic is sent. The call only asks the BLE service to
        // start a firmware update if one is needed, then returns without writing.
        if (BLEMessageHandler.isOTARunning) {
            logi(TAG, "OTA is in process, wait")
            BLECommunicationManager.getBluetoothLeService()?.startFotaIfNeeded()
            return
        }
        // requestedItem stays -1 for command branches and is set only by object-request branches,
        // so the log at the end names only data requests.
        val byteArray: ByteArray
        var requestedItem = -1
        // Branch order is the priority order: emergency, fall, heartbeat, drink, medication, SpO2,
        // heart rate, cigarette detected and cigarette end requests come before any configuration
        // write. Reordering the branches changes what the band is asked for first.
        byteArray = when {
            // Object requests are two bytes: 31 followed by the object type. They are sent
            // whenever the count stored by readStatusCharacteristic is above 0. A missing key
            // reads as 0, so nothing is requested for it.
            messagesToRequest[SB_OBJ_EMERGENCY, 0] > 0 -> {
                requestedItem = SB_OBJ_EMERGENCY
                byteArrayOf(31, SB_OBJ_EMERGENCY.toByte())
            }
            messagesToRequest[SB_OBJ_FALL, 0] > 0 -> {
                requestedItem = SB_OBJ_FALL
                byteArrayOf(31, SB_OBJ_FALL.toByte())
            }
            messagesToRequest[SB_OBJ_HEARTBEAT, 0] > 0 -> {
                requestedItem = SB_OBJ_HEARTBEAT
                byteArrayOf(31, SB_OBJ_HEARTBEAT.toByte())
            }
            messagesToRequest[SB_OBJ_DRINK, 0] > 0 -> {
                requestedItem = SB_OBJ_DRINK
                byteArrayOf(31, SB_OBJ_DRINK.toByte())
            }
            messagesToRequest[SB_OBJ_MEDICATION, 0] > 0 -> {
                requestedItem = SB_OBJ_MEDICATION
                byteArrayOf(31, SB_OBJ_MEDICATION.toByte())
            }
            messagesToRequest[SB_CMD_SPO2_READ, 0] > 0 -> {
                requestedItem = SB_CMD_SPO2_READ
                byteArrayOf(31, SB_CMD_SPO2_READ.toByte())
            }
            messagesToRequest[SB_CMD_HEART_RATE_READ, 0] > 0 -> {
                requestedItem = SB_CMD_HEART_RATE_READ
                byteArrayOf(31, SB_CMD_HEART_RATE_READ.toByte())
            }
            messagesToRequest[SB_OBJ_CIG_DETECTED, 0] > 0 -> {
                requestedItem = SB_OBJ_CIG_DETECTED
                byteArrayOf(31, SB_OBJ_CIG_DETECTED.toByte()).apply {
                    Timber.i("sendNext SB_OBJ_CIG_DETECTED ${joinToString()}")
                }
            }
            messagesToRequest[SB_OBJ_CIG_END, 0] > 0 -> {
                requestedItem = SB_OBJ_CIG_END
                byteArrayOf(31, SB_OBJ_CIG_END.toByte()).apply {
                    Timber.i("sendNext SB_OBJ_CIG_END ${joinToString()}")
                }
            }
            // With a default of -1, the test is true only when key 14 holds a value of 0 or more.
            // A stored 0 still sends, and the value goes out truncated to one byte.
            messagesToSend[14, -1] > -1 -> {
                // The command id is marked as awaiting an acknowledgement before its frame is
                // built. Each command branch below does this, except the single-byte 9 request and
                // the SBDN frame.
                BLEMessageHandler.setCommandPendingForAck(14)
                byteArrayOf(
                    14,
                    messagesToSend[14, 0].toByte()
                ).apply { Timber.i("sendNext SB_CMD_ACTIVE_CFG_WRITE ${joinToString()}") }
            }
            messagesToSend[18, -1] > -1 -> {
                BLEMessageHandler.setCommandPendingForAck(18)
                byteArrayOf(
                    18,
                    messagesToSend[18, 0].toByte()
                )
            }
            messagesToSend[101, -1] > -1 -> {
                BLEMessageHandler.setCommandPendingForAck(101)
                // The stored flags word itself, as built by the Boolean handleBandFlags, is what
                // gets sent. It is not a size, despite the log label.
                val flagsValue = messagesToSend[101, -1]
                // putInt() runs before order(), so these bytes are big-endian
                val flagsBytes = ByteBuffer.allocate(4).putInt(flagsValue).order(ByteOrder.LITTLE_ENDIAN).array()
                Timber.i("sendNext BLE_CMD_SAFEBEING_FLAGS_WRITE flagsSize:$flagsValue bytes:${flagsBytes.joinToString()}")
                (if (flagsValue <= 255) {
                    // A value of 255 or less fits in one byte, so the frame is the command id, the
                    // value, and three zero bytes. That is the same little-endian 4-byte layout
                    // the else branch produces.
                    byteArrayOf(101, flagsValue.toByte(), 0, 0, 0)
                } else {
                    // flagsBytes is big-endian, so reading indices 3 down to 0 sends the low byte
                    // first. Example: 36096 (0x00008D00) gives big-endian bytes 00 00 8D 00, which
                    // go out as 00 8D 00 00.
                    byteArrayOf(101, flagsBytes[3], flagsBytes[2], flagsBytes[1], flagsBytes[0])
                }).apply {
                    Timber.i("sendNext BLE_CMD_SAFEBEING_FLAGS_WRITE byteArrayOf:${joinToString()}")
                }
            }
            // Raw-file requests are placed after the flag writes, so pending configuration reaches
            // the band before stored files are fetched.
            messagesToRequest[SB_OBJ_RAW_DATA, 0] > 0 -> {
                requestedItem = SB_OBJ_RAW_DATA
                byteArrayOf(31, SB_OBJ_RAW_DATA.toByte())
            }
            messagesToSend[BLE_CMD_GLOBAL_FLAGS_WRITE, -1] > -1 -> {
                BLEMessageHandler.setCommandPendingForAck(BLE_CMD_GLOBAL_FLAGS_WRITE)
                // Only the low byte of the stored global flags value is sent, padded with three
                // zero bytes to four.
                byteArrayOf(BLE_CMD_GLOBAL_FLAGS_WRITE.toByte(), messagesToSend[BLE_CMD_GLOBAL_FLAGS_WRITE, 0].toByte(), 0, 0, 0).apply {
                    Timber.i("BandVersion24 sendNext BLE_CMD_GLOBAL_FLAGS_WRITE: ${joinToString()}")
                }
            }
            // Sends the bare single byte 9 whenever the count stored under key 9 is positive. It
            // sets no pending acknowledgement and no requestedItem.
            messagesToRequest[9, 0] > 0 -> {
                byteArrayOf(9)
            }
            // Threshold writes are tested by key presence, not by a non-negative value. Any stored
            // entry, including a negative one, sends a frame.
            messagesToSend[0x20000001] != null -> {
                BLEMessageHandler.setCommandPendingForAck(0x20000001)
                // Thresholds are stored as integers scaled by one million and turned back into a
                // float here. Example: a stored 750000 becomes 0.75f. setSmokingThreshold does the
                // scaling for key 0x10000001.
                val threshold = messagesToSend[0x20000001, 0].toFloat() / 1000000f
                val thresholdByteArray = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(threshold).array()
                val bleCommand = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(0x20000001).array()
                // Parameter frame layout: byte 3, then the 4-byte little-endian parameter id, then
                // the 4-byte little-endian IEEE float. Example: id 0x20000001 is sent as 01 00 00
                // 20. The branches that follow all use the same layout with their own id.
                byteArrayOf(
                    3, bleCommand[0], bleCommand[1], bleCommand[2], bleCommand[3],
                    thresholdByteArray[0], thresholdByteArray[1], thresholdByteArray[2], thresholdByteArray[3]
                ).apply {
                    Timber.i("BandVersion24 sendNext threshold BLE_SAFEBEING_PARAM_LIN_CLF_THD threshold:$threshold - ${joinToString()}")
                }
            }
            messagesToSend[0x20000002] != null -> {
                BLEMessageHandler.setCommandPendingForAck(0x20000002)
                val threshold = messagesToSend[0x20000002, 0].toFloat() / 1000000f
                val thresholdByteArray = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(threshold).array()
                val bleCommand = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(0x20000002).array()
                byteArrayOf(
                    3, bleCommand[0], bleCommand[1], bleCommand[2], bleCommand[3],
                    thresholdByteArray[0], thresholdByteArray[1], thresholdByteArray[2], thresholdByteArray[3]
                ).apply {
                    Timber.i("BandVersion24 sendNext threshold BLE_SAFEBEING_PARAM_PF_CLF_THD $threshold threshold:$threshold - ${joinToString()}")
                }
            }
            messagesToSend[0x20000003] != null -> {
                BLEMessageHandler.setCommandPendingForAck(0x20000003)
                val threshold = messagesToSend[0x20000003, 0].toFloat() / 1000000f
                val thresholdByteArray = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(threshold).array()
                val bleCommand = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(0x20000003).array()
                byteArrayOf(
                    3, bleCommand[0], bleCommand[1], bleCommand[2], bleCommand[3],
                    thresholdByteArray[0], thresholdByteArray[1], thresholdByteArray[2], thresholdByteArray[3]
                ).apply {
                    Timber.i("BandVersion24 sendNext threshold BLE_SAFEBEING_DRINK_ADABOOST_A_THD_PARAM threshold:$threshold - ${joinToString()}")
                }
            }
            messagesToSend[0x20000005] != null -> {
                BLEMessageHandler.setCommandPendingForAck(0x20000005)
                val threshold = messagesToSend[0x20000005, 0].toFloat() / 1000000f
                val thresholdByteArray = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(threshold).array()
                val bleCommand = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(0x20000005).array()
                byteArrayOf(
                    3, bleCommand[0], bleCommand[1], bleCommand[2], bleCommand[3],
                    thresholdByteArray[0], thresholdByteArray[1], thresholdByteArray[2], thresholdByteArray[3]
                ).apply {
                    Timber.i("BandVersion24 sendNext threshold BLE_SAFEBEING_MEDICATION_ADABOOST_A_THD_PARAM threshold:$threshold - ${joinToString()}")
                }
            }
            messagesToSend[0x20000006] != null -> {
                BLEMessageHandler.setCommandPendingForAck(0x20000006)
                val threshold = messagesToSend[0x20000006, 0].toFloat() / 1000000f
                val thresholdByteArray = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(threshold).array()
                val bleCommand = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(0x20000006).array()
                byteArrayOf(
                    3, bleCommand[0], bleCommand[1], bleCommand[2], bleCommand[3],
                    thresholdByteArray[0], thresholdByteArray[1], thresholdByteArray[2], thresholdByteArray[3]
                ).apply {
                    Timber.i("BandVersion24 sendNext threshold BLE_SAFEBEING_MEDICATION_ADABOOST_B_THD_PARAM threshold:$threshold - ${joinToString()}")
                }
            }
            // The three pedometer settings are read from Configuration when the frame is built;
            // the value stored under 97 only triggers the send. Each setting is narrowed to one
            // byte, so only its low 8 bits go out: 300 would be sent as 44.
            messagesToSend[97] != null -> {
                BLEMessageHandler.setCommandPendingForAck(97)
                byteArrayOf(
                    97,
                    Configuration.getInstance().generealConfig.pedometerDebounceSteps.toByte(),
                    Configuration.getInstance().generealConfig.pedometerDebounceTimeout.toByte(),
                    Configuration.getInstance().generealConfig.pedometerThreshold.toByte()
                )
            }
            messagesToSend[0x20000004] != null -> {
                BLEMessageHandler.setCommandPendingForAck(0x20000004)
                val threshold = messagesToSend[0x20000004, 0].toFloat() / 1000000f
                val thresholdByteArray = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(threshold).array()
                val bleCommand = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(0x20000004).array()
                byteArrayOf(
                    3, bleCommand[0], bleCommand[1], bleCommand[2], bleCommand[3],
                    thresholdByteArray[0], thresholdByteArray[1], thresholdByteArray[2], thresholdByteArray[3]
                ).apply {
                    Timber.i("BandVersion24 sendNext threshold BLE_SAFEBEING_DRINK_ADABOOST_B_THD_PARAM threshold:$threshold - ${joinToString()}")
                }
            }
            messagesToSend[0x10000001] != null -> {
                BLEMessageHandler.setCommandPendingForAck(0x10000001)
                val threshold = messagesToSend[0x10000001, 0].toFloat() / 1000000f
                // The queued value for 0x10000001 goes out under id 0x10000001 only when
                // RemoteDeviceInfo.deviceVersion is 1. Any other version receives the same float
                // under id 0x20000007.
                val thorion19 = RemoteDeviceInfo.deviceVersion == 1
                val thresholdByteArray = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(threshold).array()
                val bleCommand = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(if (thorion19) 0x10000001 else 0x20000007).array()
                byteArrayOf(
                    3, bleCommand[0], bleCommand[1], bleCommand[2], bleCommand[3],
                    thresholdByteArray[0], thresholdByteArray[1], thresholdByteArray[2], thresholdByteArray[3]
                ).apply {
                    Timber.i("BandVersion24 sendNext threshold BLE_SMOKEBEAT_PARAM_THD_B threshold:$threshold - ${joinToString()}")
                }
            }
            // Runs while key 30 holds a positive SBDN count. sendSBDN stores -1 once none remain,
            // which makes this test false.
            messagesToSend[30, -1] > -1 -> {
                val sbdn = SbdnManager.getSbdn()
                val currentTime = System.currentTimeMillis()
                // smokingNumberOfRecords is both added into the estimate and sent as its own
                // field. Example: an SBDN 10 s old with 300 configured records gives 10000 ms ×
                // 0.052 = 520, plus 300, for 820 estimated records.
                val smokingNumberOfRecords = Configuration.getInstance().generealConfig.smokingNumberOfRecords
                // estimated band records since the SBDN timestamp
                val estimatedRecords = ((currentTime - sbdn.timestamp.time) * 0.052).toInt() + smokingNumberOfRecords
                val sbdnTimeSeconds = sbdn.timestamp.time / 1000
                // The SBDN is deleted before the frame is sent, and the queue entry is rewritten
                // with the remaining count. A later call therefore sends the next SBDN, and after
                // the last one the entry becomes -1.
                SbdnManager.deleteSbdn(sbdn)
                sendSBDN(if (SbdnManager.getNumberOfSbdns() > 0) SbdnManager.getNumberOfSbdns() else -1)
                val estimatedRecordsBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(estimatedRecords).array()
                val smokingRecordsBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(smokingNumberOfRecords).array()
                // The SBDN time is sent as Unix seconds, narrowed to a 32-bit little-endian int.
                // The frame is 13 bytes: 30, then the estimate, the configured record count and
                // the time, each as 4 bytes.
                val sbdnTimeBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(sbdnTimeSeconds.toInt()).array()
                byteArrayOf(
                    30, estimatedRecordsBytes[0], estimatedRecordsBytes[1], estimatedRecordsBytes[2], estimatedRecordsBytes[3],
                    smokingRecordsBytes[0], smokingRecordsBytes[1], smokingRecordsBytes[2], smokingRecordsBytes[3],
                    sbdnTimeBytes[0], sbdnTimeBytes[1], sbdnTimeBytes[2], sbdnTimeBytes[3]
                )
            }
            messagesToSend[SB_CMD_ENHANCE_SPO2_WRITE, -1] > -1 -> {
                BLEMessageHandler.setCommandPendingForAck(SB_CMD_ENHANCE_SPO2_WRITE)
                byteArrayOf(SB_CMD_ENHANCE_SPO2_WRITE.toByte(), messagesToSend[SB_CMD_ENHANCE_SPO2_WRITE, 0].toByte()).apply {
                    Timber.i("sendNext SB_CMD_ENHANCE_SPO2_WRITE ${joinToString()}")
                }
            }
            else -> {
                Timber.i("BandVersion24 sendNext before sendDisconnect")
                // With nothing pending, the frame comes from sendDisconnect. Its returned bytes
                // become byteArray and are written below only if non-empty.
                sendDisconnect()
            }
        }

        // An empty array means there is nothing to write, so neither the log nor the write
        // happens.
        if (byteArray.isNotEmpty()) {
            if (requestedItem > -1) {
                logd(TAG, "Request next data: ${getNextStatusOperation(requestedItem)}")
            }
            write(byteArray)
        }
    }

    /**
     * Parses the status characteristic into pending counts and then immediately calls sendNext.
     * This is what starts a send cycle after each status read.
     */
    override fun readStatusCharacteristic(bluetoothGattCharacteristic: BluetoothGattCharacteristic) {
        Timber.i("BandVersion24 readStatusCharacteristic ${bluetoothGattCharacteristic.uuid}")
        // Layout read here: a UINT16 heartbeat count at offset 0, a UINT16 raw-file count at
        // offset 2, and one UINT8 count each at offsets 4 to 11. getIntValue returns null when the
        // value is too short for an offset, so each missing count is stored as 0.
        val heartbeatValue = bluetoothGattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0)
        messagesToRequest.put(SB_OBJ_HEARTBEAT, (heartbeatValue ?: 0).also { Timber.i("messagesToRequest.put(BLEMessageHandler.SB_OBJ_HEARTBEAT $it") })

        val emergencyNum = bluetoothGattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4)
        messagesToRequest.put(SB_OBJ_EMERGENCY, (emergencyNum ?: 0).also { Timber.i("messagesToRequest.put(BLEMessageHandler.SB_OBJ_EMERGENCY $it") })

        val fallNum = bluetoothGattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5)
        messagesToRequest.put(SB_OBJ_FALL, (fallNum ?: 0).also { Timber.i("messagesToRequest.put(BLEMessageHandler.SB_OBJ_FALL $it") })

        val drinkNum = bluetoothGattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6)
        messagesToRequest.put(SB_OBJ_DRINK, (drinkNum ?: 0).also { Timber.i("messagesToRequest.put(BLEMessageHandler.SB_OBJ_DRINK $it") })

        val cigNum = bluetoothGattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7)
        messagesToRequest.put(SB_OBJ_CIG_END, (cigNum ?: 0).also { Timber.i("messagesToRequest.put(BLEMessageHandler.SB_OBJ_CIG_END $it") })

        val cigDetectedNum = bluetoothGattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 8)
        messagesToRequest.put(SB_OBJ_CIG_DETECTED, (cigDetectedNum ?: 0).also { Timber.i("messagesToRequest.put(BLEMessageHandler.SB_OBJ_CIG_DETECTED $it") })

        val medicationNum = bluetoothGattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9)
        messagesToRequest.put(SB_OBJ_MEDICATION, (medicationNum ?: 0).also { Timber.i("messagesToRequest.put(BLEMessageHandler.SB_OBJ_MEDICATION $it") })

        val heartrateNum = bluetoothGattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 10)
        messagesToRequest.put(SB_CMD_HEART_RATE_READ, (heartrateNum ?: 0).also { Timber.i("messagesToRequest.put(BLEMessageHandler.SB_CMD_HEART_RATE_READ $it") })

        val spo2Num = bluetoothGattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 11)
        messagesToRequest.put(SB_CMD_SPO2_READ, (spo2Num ?: 0).also { Timber.i("messagesToRequest.put(BLEMessageHandler.SB_CMD_SPO2_READ $it") })

        // Raw files are not requested while emergencies or falls are still queued in
        // BandDataManager, or when storage handling is off. Their count is forced to 0, so
        // sendNext skips SB_OBJ_RAW_DATA.
        if (BandDataManager.getInstance().areThereEmergenciesOnQueue()
            || BandDataManager.getInstance().areThereFallingsOnQueue()
            || !Configuration.getInstance().generealConfig.handleStorage
        ) {
            messagesToRequest.put(SB_OBJ_RAW_DATA, 0)
            // This only logs the raw-file count so it is visible in the log; it is not requested.
            if (Configuration.getInstance().generealConfig.handleStorage) { // don't bother if handle storage is disabled
                val rawNumber = bluetoothGattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 2)
                if ((rawNumber ?: 0) > 0) {
                    Logger.d(TAG, "There are $rawNumber storage files. Will handle them next time")
                }
            }
        } else {
            // get raw data number
            var rawNumber = bluetoothGattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 2)
            // A raw count of 0xFFFF is treated as no files.
            if (rawNumber == 0xFFFF || rawNumber == 0xFFFFFFFF.toInt()) {
                rawNumber = 0
            }
            messagesToRequest.put(SB_OBJ_RAW_DATA, rawNumber)
        }

        // Runs after every count is stored, so the event sum, the status log and sendNext all see
        // this status rather than the previous one.
        handleStatusEventsSum()
        logd(TAG, "Band status: ${getStatusAsString()}")
        sendNext()
    }

    /**
     * Dispatches a reply by its first byte. For object reads (first byte 31), it returns the
     * object type handled, and for everything else it returns -1.
     */
    override fun handleReadObject(bluetoothGattCharacteristic: BluetoothGattCharacteristic): Int {
        // The !! throws if the value is empty, because getIntValue then returns null.
        when (bluetoothGattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0)!!) {
            SB_CMD_ALGO_PARAM_READ -> {
                Timber.i("handleReadObject SB_CMD_ALGO_PARAM_READ")
                handleThreshold(bluetoothGattCharacteristic)
            }
            13 -> {
                handleTimeSync(bluetoothGattCharacteristic)
            }
            15 -> {
                Timber.i("BandVersion24 SB_CMD_ACTIVE_CFG_READ")
                handleActiveCFG(bluetoothGattCharacteristic)
            }
            SB_CMD_DEBUG_MODE_READ -> {
                Timber.i("handleReadObject SB_CMD_DEBUG_MODE_READ")
                handleDebugStatusRead(bluetoothGattCharacteristic)
            }
            SB_CMD_RAW_DATA_STATUS_READ -> {
                Timber.i("BandVersion24 SB_CMD_RAW_DATA_STATUS_READ")
                handleStorageStatusRead(bluetoothGattCharacteristic)
            }
            // The object type is read as a signed byte, so a type byte from 128 to 255 would
            // arrive negative and match none of the cases.
            31 -> {
                // object read: the object type is in the second byte
                when (bluetoothGattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 1)!!) {
                    SB_OBJ_HEARTBEAT -> {
                        Timber.i("BandVersion24 handleReadObject SB_OBJ_HEARTBEAT")
                        handleBLEHeartbeat(bluetoothGattCharacteristic)
                        return SB_OBJ_HEARTBEAT
                    }
                    SB_OBJ_CIG_DETECTED -> {
                        Timber.i("BandVersion24 handleReadObject SB_OBJ_CIG_DETECTED")
                        handleCig(bluetoothGattCharacteristic, true)
                        return SB_OBJ_CIG_DETECTED
                    }
                    SB_OBJ_CIG_END -> {
                        Timber.i("BandVersion24 handleReadObject SB_OBJ_CIG_END")
                        handleCig(bluetoothGattCharacteristic, false)
                        return SB_OBJ_CIG_END
                    }
                    // The raw-data case has no return, so it falls through to -1 like non-object
                    // replies. readRAWData then writes the next file request itself.
                    SB_OBJ_RAW_DATA -> {
                        Timber.i("BandVersion24 handleReadObject SB_OBJ_RAW_DATA")
                        readRAWData(bluetoothGattCharacteristic)
                    }
                    SB_OBJ_EMERGENCY -> {
                        Timber.i("BandVersion24 handleReadObject SB_OBJ_EMERGENCY")
                        handleEmergency(bluetoothGattCharacteristic)
                        return SB_OBJ_EMERGENCY
                    }
                    SB_OBJ_FALL -> {
                        Timber.i("BandVersion24 handleReadObject SB_OBJ_FALL")
                        handleFalling(bluetoothGattCharacteristic)
                        return SB_OBJ_FALL
                    }
                    SB_OBJ_DRINK -> {
                        Timber.i("BandVersion24 handleReadObject SB_OBJ_DRINK")
                        handleBLESip(bluetoothGattCharacteristic)
                        return SB_OBJ_DRINK
                    }
                    SB_OBJ_MEDICATION -> {
                        Timber.i("BandVersion24 handleReadObject SB_OBJ_MEDICATION")
                        handleMedication(bluetoothGattCharacteristic)
                        return SB_OBJ_MEDICATION
                    }
                    SB_CMD_HEART_RATE_READ -> {
                        Timber.i("BandVersion24 handleReadObject SB_CMD_HEART_RATE_READ")
                        handleHeartRate(bluetoothGattCharacteristic)
                        return SB_CMD_HEART_RATE_READ
                    }
                    SB_CMD_SPO2_READ -> {
                        Timber.i("BandVersion24 handleReadObject SB_CMD_SPO2_READ")
                        handleSpo2(bluetoothGattCharacteristic)
                        return SB_CMD_SPO2_READ
                    }
                }
            }
            BLE_CMD_SAFEBEING_READ_PEDOMETERS -> {
                Timber.i("handleReadObject BLE_CMD_SAFEBEING_READ_PEDOMETERS")
                handlePedometers(bluetoothGattCharacteristic)
            }
            102 -> {
                Timber.i("handleReadObject BLE_CMD_SAFEBEING_FLAGS_READ")
                handleFlagsRead(bluetoothGattCharacteristic)
            }
            SB_CMD_DEBUG_MSG_READ -> {
                Timber.i("handleReadObject SB_CMD_DEBUG_MSG_READ")
                handleBandLogs80(bluetoothGattCharacteristic)
            }
            SB_CMD_RETAINED_MSG_READ -> {
                Timber.i("handleReadObject SB_CMD_RETAINED_MSG_READ")
                handleBandLogs90(bluetoothGattCharacteristic)
            }
        }
        // Reached for every command reply and for any object type not matched above.
        return -1
    }

    /**
     * Reads steps, timeout and threshold from bytes 1 to 3 and records them as text on the user
     * band config. If any of them differs from Configuration, it asks the band communication to
     * write the configured values, so the band is brought back to the app's settings.
     */
    fun handlePedometers(characteristic: BluetoothGattCharacteristic) {
        val steps = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1)
        val timeout = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2)
        val threshold = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3)
        val text = "Steps = $steps, timeout = $timeout, thresold = $threshold"
        getUserBandConfig().pedometers = text

        // A null reading from a short value never equals the configured Int, so a truncated reply
        // also triggers the rewrite.
        if (steps != Configuration.getInstance().generealConfig.pedometerDebounceSteps
            || timeout != Configuration.getInstance().generealConfig.pedometerDebounceTimeout
            || threshold != Configuration.getInstance().generealConfig.pedometerThreshold) {
            BandVersionFactory.getInstance().getBandVersionCommunication().setPedometers(
                Configuration.getInstance().generealConfig.pedometerDebounceSteps,
                Configuration.getInstance().generealConfig.pedometerDebounceTimeout,
                Configuration.getInstance().generealConfig.pedometerThreshold,
            )
        }
    }

    /**
     * Reads a SINT32 band timestamp at offset 2 and seven little-endian floats at offsets 6 to 33.
     * sliceArray ranges are inclusive, so IntRange(6, 9) is 4 bytes. A value shorter than 34 bytes
     * makes sliceArray throw.
     */
    fun handleMedication(characteristic: BluetoothGattCharacteristic) {
        Timber.i("BandVersion24 handleMedication")
        val bandTimestamp = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT32, 2)!!
        val timestamp = readBandValueAsLong(bandTimestamp)
        val ch1Value = ByteBuffer.wrap(characteristic.value.sliceArray(IntRange(6, 9))).order(ByteOrder.LITTLE_ENDIAN).float
        val ch2Value = ByteBuffer.wrap(characteristic.value.sliceArray(IntRange(10, 13))).order(ByteOrder.LITTLE_ENDIAN).float
        val ch3Value = ByteBuffer.wrap(characteristic.value.sliceArray(IntRange(14, 17))).order(ByteOrder.LITTLE_ENDIAN).float
        val ch4Value = ByteBuffer.wrap(characteristic.value.sliceArray(IntRange(18, 21))).order(ByteOrder.LITTLE_ENDIAN).float
        val ch5Value = ByteBuffer.wrap(characteristic.value.sliceArray(IntRange(22, 25))).order(ByteOrder.LITTLE_ENDIAN).float
        val ch6Value = ByteBuffer.wrap(characteristic.value.sliceArray(IntRange(26, 29))).order(ByteOrder.LITTLE_ENDIAN).float
        val deltaValue = ByteBuffer.wrap(characteristic.value.sliceArray(IntRange(30, 33))).order(ByteOrder.LITTLE_ENDIAN).float
        val eventTime = calculateEventTime(timestamp)
        // Stores both the current wall-clock time and the event time derived from the band
        // timestamp.
        val medicationObject = BandMedication(System.currentTimeMillis(), eventTime, ch1Value, ch2Value,
            ch3Value, ch4Value, ch5Value, ch6Value, deltaValue)
        BandDataManager.getInstance().addMedication(medicationObject)
    }

    /**
     * Reads the SpO2 value as SINT32 at offset 2 and the band timestamp as SINT32 at offset 6. The
     * signed byte at offset 10 is read only if present. Example: a 10-byte value gives an SCD of
     * 0, while 11 bytes or more read byte 10.
     */
    fun handleSpo2(characteristic: BluetoothGattCharacteristic) {
        Timber.i("BandVersion24 handleSpo2 ${characteristic.value.joinToString()}")
        val spo2Value = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT32, 2)!!
        val spo2Timestamp = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT32, 6)!!
        val epochTimestamp = readBandValueAsLong(spo2Timestamp)
        var spo2SCDValue: Int? = 0
        if ((characteristic.value.size) > 10) {
            spo2SCDValue = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 10)
            Timber.i("BandVersion24 handleSpo2 scdValue $spo2SCDValue")
        } else {
            Timber.i("BandVersion24 handleSpo2 scdValue ZERO")
        }
        // When the payload is long enough, the SCD value comes from getIntValue and is non-null,
        // and otherwise it keeps the initial 0. So the !! only matters if the size check and the
        // read disagree.
        val spo2Object = Spo2Measurement(spo2Value, calculateEventTime(epochTimestamp), spo2SCDValue!!)
        BandDataManager.getInstance().addMeasurement(spo2Object)
    }

    /**
     * Same layout and SCD rule as handleSpo2: the value at offset 2, the timestamp at offset 6,
     * and the optional signed byte at offset 10. The result is stored as a heart-rate measurement.
     */
    fun handleHeartRate(characteristic: BluetoothGattCharacteristic) {
        Timber.i("BandVersion24 handleHeartRate ${characteristic.value.joinToString()}")
        val heartRateValue = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT32, 2)!!
        val heartRateTimestamp = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT32, 6)!!
        val epochTimestamp = readBandValueAsLong(heartRateTimestamp)
        var heartrateSCDValue: Int? = 0
        if ((characteristic.value.size) > 10) {
            heartrateSCDValue = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT8, 10)
            Timber.i("BandVersion24 handleHeartRate scdValue $heartrateSCDValue")
        } else {
            Timber.i("BandVersion24 handleHeartRate scdValue ZERO")
        }
        val heartRateObject = HeartRateMeasurement(heartRateValue, calculateEventTime(epochTimestamp), heartrateSCDValue!!)
        BandDataManager.getInstance().addMeasurement(heartRateObject)
    }

    /**
     * Reads the cigarette timestamp as UINT32 at offset 2. A detected event always gets type 0;
     * only an end event reads its type from byte 6.
     */
    fun handleCig(characteristic: BluetoothGattCharacteristic, isDetected: Boolean) {
        Timber.i("BandVersion24 handleCig")
        val cigTimestamp = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 2)!!
        val epochTimestamp = readBandValueAsLong(cigTimestamp)
        val cigType = if (isDetected) 0 else characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6)!!
        BandDataManager.getInstance().addCig(
            calculateEventTime(epochTimestamp),
            System.currentTimeMillis(), cigType, isDetected
        )
    }

    /**
     * Builds a one-line summary of the pending counts, such as "[HB=2, EMERGENCY=0, ...]". A
     * missing key prints as 0.
     */
    override fun getStatusAsString(): String {
        val statusString = StringBuilder()
        statusString.append("[HB=")
        statusString.append(messagesToRequest[SB_OBJ_HEARTBEAT, 0])
        statusString.append(", EMERGENCY=")
        statusString.append(messagesToRequest[SB_OBJ_EMERGENCY, 0])
        statusString.append(", FALL=")
        statusString.append(messagesToRequest[SB_OBJ_FALL, 0])
        statusString.append(", SIP=")
        statusString.append(messagesToRequest[SB_OBJ_DRINK, 0])
        statusString.append(", CIG DETECTED=")
        statusString.append(messagesToRequest[SB_OBJ_CIG_DETECTED, 0])
        statusString.append(", CIG END=")
        statusString.append(messagesToRequest[SB_OBJ_CIG_END, 0])
        statusString.append(", MEDICATION=")
        statusString.append(messagesToRequest[SB_OBJ_MEDICATION, 0])
        statusString.append(", FILES=")
        statusString.append(messagesToRequest[SB_OBJ_RAW_DATA, 0])
        statusString.append(",SPO2=")
        statusString.append(messagesToRequest[SB_CMD_SPO2_READ, 0])
        statusString.append(",HEART RATE=")
        statusString.append(messagesToRequest[SB_CMD_HEART_RATE_READ, 0])
        statusString.append("]")
        return statusString.toString()
    }

    /**
     * Maps an object type to its name for the request log. Any other code yields an empty string.
     */
    private fun getNextStatusOperation(operation: Int): String {
        return when (operation) {
            SB_OBJ_HEARTBEAT -> {
                "SB_OBJ_HEARTBEAT"
            }
            SB_OBJ_LOG_FILE -> {
                "SB_OBJ_LOG_FILE"
            }
            SB_OBJ_RAW_DATA -> {
                "SB_OBJ_RAW_DATA"
            }
            SB_OBJ_EMERGENCY -> {
                "SB_OBJ_EMERGENCY"
            }
            SB_OBJ_FALL -> {
                "SB_OBJ_FALL"
            }
            SB_OBJ_CIG_DETECTED -> {
                "SB_OBJ_CIG_DETECTED"
            }
            SB_OBJ_CIG_END -> {
                "SB_OBJ_CIG_END"
            }
            SB_OBJ_DRINK -> {
                "SB_OBJ_DRINK"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Starts from the parent's flag word and adds one bit per enabled smoking or medication
     * option. Smoking-detected indication is inverted: bit 2048 is added when it is disabled.
     * Example: puff indication, smoking storage and smoking on, detected indication off, and the
     * rest off adds 1024 + 2048 + 256 + 32768 = 36096.
     */
    override fun handleBandFlags(
        isEmergencyOn: Boolean,
        isFallingOn: Boolean,
        isSilentFallingOn: Boolean,
        isProbablyFalling: Boolean,
        isSipEnabled: Boolean,
        isSipIndicationEnabled: Boolean,
        isSipStorageEnabled: Boolean,
        isFallStorageEnabled: Boolean
    ): Int {
        Timber.i("BandVersion24 handleBandFlags" +
                " isEmergencyOn:$isEmergencyOn" +
                " isFallingOn:$isFallingOn" +
                " isSilentFallingOn:$isSilentFallingOn" +
                " isProbablyFalling:$isProbablyFalling" +
                " isSipEnabled:$isSipEnabled" +
                " isSipIndicationEnabled:$isSipIndicationEnabled" +
                " isSipStorageEnabled:$isSipStorageEnabled" +
                " isFallStorageEnabled:$isFallStorageEnabled"
        )
        // The bits are added arithmetically rather than ORed, so the result assumes the parent
        // sets none of bits 256 to 32768.
        var flags = super.handleBandFlags(isEmergencyOn, isFallingOn, isSilentFallingOn, isProbablyFalling,
            isSipEnabled, isSipIndicationEnabled, isSipStorageEnabled, isFallStorageEnabled)
        if (Configuration.getInstance().generealConfig.puffIndicationEnabled) {
            flags += 1024
        }
        if (Configuration.getInstance().generealConfig.smokingEndedIndicationEnabled) {
            flags += 512
        }
        if (!Configuration.getInstance().generealConfig.smokingDetectedIndicationEnabled) {
            flags += 2048
        }
        if (Configuration.getInstance().generealConfig.isSmokingStorageEnabled) {
            flags += 256
        }
        if (Configuration.getInstance().generealConfig.isMedicationAlgoEnabled) {
            flags += 4096
        }
        if (Configuration.getInstance().generealConfig.isMedicationStorageEnabled) {
            flags += 8192
        }
        if (Configuration.getInstance().generealConfig.isMedicationIndicationEnabled) {
            flags += 16384
        }
        Timber.i("BandVersion24 handleBandFlags before smoke: $flags")
        if (Configuration.getInstance().generealConfig.isSmokingEnabled) {
            flags += 32768
        }
        Timber.i("BandVersion24 handleBandFlags after smoke: $flags")
        return flags
    }

    /**
     * Reads raw-file metadata and answers with a request for the file's lines. In clearing mode,
     * the file is acknowledged without being read, and the calling thread is blocked for 2
     * seconds.
     */
    override fun readRAWData(bluetoothGattCharacteristic: BluetoothGattCharacteristic) {
        if (BLEMessageHandler.clearBandDataCounter == 0) {
            logd(TAG, "clearing mode. ignore files and delete them.")
            acknowledgeMessage(SB_OBJ_RAW_DATA)
            logd(TAG, "SLEEPING for 2 seconds after sending delete file command")
            Thread.sleep(2000)
            return
        }
        // Metadata layout: file type as UINT8 at offset 2, start id as UINT32 at offset 6, and
        // line count as SINT32 at offset 10.
        val fileType = bluetoothGattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2)!!
        val dataStartId: Int = bluetoothGattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 6)
        val rawFileId = readBandValueAsLong(dataStartId)
        // The reported count is reduced by one to give numOfLinesPerFile. Example: a reported 1
        // becomes 0 and is accepted, while a reported 0 becomes -1 and is discarded below.
        val numOfLinesPerFile = bluetoothGattCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT32, 10)!! - 1
        logd(TAG, "Read file metadata. rawFile id (timestamp from band) = $rawFileId , filetype = ${BLEReceiver.getFileTypeNameByNumber(fileType)}")
        // Counts outside 0 to 99999 are acknowledged without being read, so the band can move on
        // to its next file.
        if (numOfLinesPerFile < 0 || numOfLinesPerFile >= 100000) {
            logd(TAG, "invalid file. discarding it")
            acknowledgeMessage(SB_OBJ_RAW_DATA)
            return
        }
        // The receiver is given the line count, file id, band start time and type before the read
        // request, so it can place the lines that follow.
        BLEReceiver.setRawDataParams(numOfLinesPerFile, rawFileId, bandStartTime, fileType)
        // read configuration to check not to parse the whole file
        var firstLineToRead = 0
        if (fileType == 3
            && Configuration.getInstance().generealConfig.pfNumberRecords > 0
            && (numOfLinesPerFile - Configuration.getInstance().generealConfig.pfNumberRecords) > 0
        ) {
            firstLineToRead = numOfLinesPerFile - Configuration.getInstance().generealConfig.pfNumberRecords
        }
        if (fileType == BLEReceiver.FILE_TYPE_FALLING
            && Configuration.getInstance().generealConfig.fallNumberOfRecords > 0
            && (numOfLinesPerFile - Configuration.getInstance().generealConfig.fallNumberOfRecords) > 0
        ) {
            firstLineToRead = numOfLinesPerFile - Configuration.getInstance().generealConfig.fallNumberOfRecords
        }
        if (fileType == 6
            && Configuration.getInstance().generealConfig.sipNumberOfRecord > 0
            && (numOfLinesPerFile - Configuration.getInstance().generealConfig.sipNumberOfRecord) > 0
        ) {
            firstLineToRead = numOfLinesPerFile - Configuration.getInstance().generealConfig.sipNumberOfRecord
        }
        if (fileType == 8
            && Configuration.getInstance().generealConfig.medicationNumberOfRecord > 0
            && (numOfLinesPerFile - Configuration.getInstance().generealConfig.medicationNumberOfRecord) > 0
        ) {
            firstLineToRead = numOfLinesPerFile - Configuration.getInstance().generealConfig.medicationNumberOfRecord
        }
        if (fileType == 7
            && Configuration.getInstance().generealConfig.smokingNumberOfRecords > 0
            && (numOfLinesPerFile - Configuration.getInstance().generealConfig.smokingNumberOfRecords) > 0
        ) {
            firstLineToRead = numOfLinesPerFile - Configuration.getInstance().generealConfig.smokingNumberOfRecords
        }
        // send the next command. read the file..
        val readFileBuffer = ByteArray(9)
        // Read request frame: byte 9, the 4-byte little-endian first line, then four 0xFF bytes.
        val firstLineBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(firstLineToRead).array()
        readFileBuffer[0] = 9
        readFileBuffer[1] = firstLineBytes[0]
        readFileBuffer[2] = firstLineBytes[1]
        readFileBuffer[3] = firstLineBytes[2]
        readFileBuffer[4] = firstLineBytes[3]
        readFileBuffer[5] = 0xFF.toByte()
        readFileBuffer[6] = 0xFF.toByte()
        readFileBuffer[7] = 0xFF.toByte()
        readFileBuffer[8] = 0xFF.toByte()
        write(readFileBuffer)

        // Records in the event log that a file request was issued for this file id.
        EventManager.getInstance().insertEvent(
            "Start File Request", System.currentTimeMillis(),
            System.currentTimeMillis(), "File id = $rawFileId"
        )
    }

    /**
     * Stores the threshold scaled by one million as an Int, for sendNext to divide back. Example:
     * 0.42 is stored as 420000. Double.toInt() truncates toward zero and saturates at the Int
     * bounds.
     */
    override fun setSmokingThreshold(thresholdMode: Double) {
        val threshold = 1000000 * thresholdMode
        Timber.i("BandVersion24 setSmokingThreshold BLE_SMOKEBEAT_PARAM_THD_B: $thresholdMode intTreshold:$threshold")
        messagesToSend.put(0x10000001, threshold.toInt())
    }

    /**
     * Tests bits 1024, 512 and 256 and peels each one that is set off, so higher bits (2048 and
     * above) read as none of them. The remainder goes to super. For example, 300 gives puff false,
     * cig end false, storage true, and super receives 44.
     */
    override fun handleBandFlags(
        value: Int,
        configs: ArrayList<BandConfigData>
    ) {
        Timber.i("BandVersion24 handleBandFlags")
        var tempFlags = value
        val puffIndication = ((tempFlags and 1024) != 0)
        configs.add(BandConfigData("Puff indication enabled ", puffIndication.toString()))
        if (puffIndication) {
            tempFlags -= 1024
        }
        val cigEndIndication = ((tempFlags and 512) != 0)
        configs.add(BandConfigData("Cig end indication ", cigEndIndication.toString()))
        if (cigEndIndication) {
            tempFlags -= 512
        }
        val smokingStorage = ((tempFlags and 256) != 0)
        configs.add(BandConfigData("Smoking storage enabled ", smokingStorage.toString()))
        if (smokingStorage) {
            tempFlags -= 256
        }

        super.handleBandFlags(tempFlags, configs)
    }

    /**
     * Text form of the other decoder. It appends the puff, cig-end and storage states, each
     * preceded by a space when oneLine is true or by a blank line otherwise, then passes the
     * peeled value to super. Example: 1536 appends true, true, false and passes 0.
     */
    override fun handleBandFlags(
        value: Int,
        sb: StringBuilder,
        oneLine: Boolean
    ) {
        var tempFlags = value
        val puffIndication = ((tempFlags and 1024) != 0)
        sb.append(if (oneLine) " " else "\n\n").append("puff indication enabled = ").append(puffIndication)
        if (puffIndication) {
            tempFlags -= 1024
        }
        val cigEndIndication = ((tempFlags and 512) != 0)
        sb.append(if (oneLine) " " else "\n\n").append("Cig end indication = ").append(cigEndIndication)
        if (cigEndIndication) {
            tempFlags -= 512
        }
        val smokingStorage = ((tempFlags and 256) != 0)
        sb.append(if (oneLine) " " else "\n\n").append("smoking storage enabled = ").append(smokingStorage)
        if (smokingStorage) {
            tempFlags -= 256
        }

        super.handleBandFlags(tempFlags, sb, oneLine)
    }

    /**
     * A positive count queues an SBDN send under key 30. Zero or a negative count stores -1, which
     * sendNext's test on key 30 treats as nothing to send.
     */
    override fun sendSBDN(numOfSbdns: Int) {
        Timber.i("BandVersion24 sendSBDN numOfSbdns:$numOfSbdns")
        if (numOfSbdns > 0) {
            messagesToSend.put(30, numOfSbdns)
        } else {
            messagesToSend.put(30, -1)
        }
    }
}
