/*
 * Starts DfuV2Service in the foreground with the firmware path and version, then gives the
 * listener and file to the bluetooth service and asks it to start the update. Clearing the view
 * model stops the service.
 */
package com.ixrevo.viewModels

import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import com.ixrevo.MyApp
import com.ixrevo.services.DfuV2Service
import ixrevo.com.comutils.bluetooth.mangers.BLECommunicationManager
import ixrevo.com.comutils.interfaces.FotaProgressListenerAdapter

/** Runs a band firmware update over the band link, with DfuV2Service holding the foreground notification meanwhile. */
class Dfuv2ViewModel : ViewModel() {
    private val serviceIntent = Intent(MyApp.instance, DfuV2Service::class.java)

    fun startDfuUpdate(filePath: String, version: String, listener: FotaProgressListenerAdapter) {
        // putExtra changes the shared serviceIntent, so each call overwrites the previous extras.
        // stopService in onCleared matches by component, so the extras do not matter there.
        ContextCompat.startForegroundService(MyApp.instance, serviceIntent.putExtra("path", filePath).putExtra("version", version))
        // With no bluetooth service, the foreground service is still started but no update begins.
        BLECommunicationManager.getBluetoothLeService()?.apply {
            setFotaProgressListenerAdapter(listener)
            setFirmwareFile(filePath, version)
            startFotaIfNeeded()
        }
    }

    override fun onCleared() {
        MyApp.instance.stopService(serviceIntent)
    }
}
