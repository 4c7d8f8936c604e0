/*
 * A sticky Android service, started through startForegroundService, that lets the third-party
 * device handlers listen. On every start command, and whenever the event center reports
 * isHesleyWSToggled, it asks PairingAndDeviceInfoStandard for the handler of each BLEDevice value,
 * points it at one shared ThirdPartyMeasurementObserver and calls listen. onCreate posts the
 * service notification and registers with EMEventCenter; onDestroy unregisters and stops every
 * handler.
 */
package com.ixrevo.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.content.ContextCompat
import com.ixrevo.data.ThirdPartyMeasurable
import com.ixrevo.managers.ThirdPartyMeasurementObserver
import com.ixrevo.managers.ble.Constants.BLEDevice
import com.ixrevo.managers.ble.Devices.PairingAndDeviceInfoStandard
import com.ixrevo.service.notifications.ServiceNotification
import com.ixrevo.services.model.SafePatientDetailsDTO
import com.ixrevo.ui.MainActivityNew
import com.ixrevo.utils.EMEventCenter.EMEventCenter
import com.ixrevo.utils.EMEventCenter.EMEventCenterDelegate

/** Keeps every paired third-party device listened for in the foreground, each start picking up new pairings. */
class ThirdPartyService : Service(), EMEventCenterDelegate {
    /**
     * One observer instance is set as delegate on every handler, so all measurements go through
     * the same object.
     */
    private val observer = ThirdPartyMeasurementObserver()

    override fun onCreate() {
        super.onCreate()
        ServiceNotification.createNotification(this, MainActivityNew::class.java)
        EMEventCenter.shared.addObserver(this)
    }

    /**
     * START_STICKY asks Android to recreate the service after it is killed; the intent may then be
     * null, which refresh does not use.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        refresh()
        return START_STICKY
    }

    /**
     * Iterates every BLEDevice value; repeated calls set the delegate and call listen again on
     * whatever of returns.
     */
    private fun refresh() = BLEDevice.values().map(PairingAndDeviceInfoStandard::of).forEach {
        it.delegate = observer
        it.listen()
    }

    /**
     * Unregistering first keeps a late event from calling refresh while the handlers are being
     * stopped.
     */
    override fun onDestroy() {
        EMEventCenter.shared.removeObserver(this)
        BLEDevice.values().forEach { PairingAndDeviceInfoStandard.of(it).stop() }
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * This is the only event here that does anything; the other callbacks are left empty.
     */
    override fun isHesleyWSToggled() = refresh()
    override fun thirdPartySessionCreated() = Unit
    override fun patientDidSelect(selectedPatient: SafePatientDetailsDTO?) = Unit
    override fun thirdPartyDidConnect(deviceName: String?) = Unit
    override fun thirdPartyMeasurementDidAddOrRemove(isHide: Boolean) = Unit
    override fun sendThirdParty(thirdPartyMeasurable: ThirdPartyMeasurable?, userId: Long) = Unit

    companion object {
        @JvmStatic
        fun start(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, ThirdPartyService::class.java))
        }
    }
}
