/*
 * Base class for glucometer devices built on PairingAndDeviceInfoStandard. It adds a 30-second
 * sync throttle. It also registers an observer that calls forget() when the forget-glucometer
 * notification keyed by NCUserKey arrives.
 */
package com.ixrevo.managers.ble.Devices.roche

import com.ixrevo.MyApp
import com.ixrevo.managers.ble.Devices.PairingAndDeviceInfoStandard
import com.ixrevo.utils.notificationcenter.NCUserKey
import com.ixrevo.utils.notificationcenter.NotificationCenter
import com.ixrevo.utils.notificationcenter.getForgetGlucometer

abstract class AccuchekGlucometer : PairingAndDeviceInfoStandard(){

    abstract var lastGlucometerSyncTimeMillis: Long
    protected var accuCheckStates: AccuCheckStates = AccuCheckStates.Nothing

    /**
     * Returns true only when strictly more than 30 000 ms have passed since the last sync, so a
     * check at exactly last+30 000 still returns false.
     */
    fun canSyncAgain(): Boolean{
        return (System.currentTimeMillis() - lastGlucometerSyncTimeMillis) > 30_000
    }

    override fun setObservers() {
        NotificationCenter.addObserver(MyApp.instance, getForgetGlucometer(NCUserKey)) {
            forget()
        }
    }
}
