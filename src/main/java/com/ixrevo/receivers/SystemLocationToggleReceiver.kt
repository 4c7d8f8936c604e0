/*
 * Broadcast receiver that passes the system location on/off state to a callback only when it
 * differs from the last reported state. On each broadcast it lazily fetches and caches the
 * LocationManager, computes the current state and compares it with previousState.
 */
package com.ixrevo.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import ixrevo.com.comutils.logger.Logger
import timber.log.Timber

class SystemLocationToggleReceiver(val callback: (Boolean) -> Unit) : BroadcastReceiver() {

    private var locationManager: LocationManager? = null
    /**
     * Null until the first broadcast, so the first onReceive always calls the callback.
     */
    private var previousState: Boolean? = null

    init {
        Timber.i("SystemLocationToggleReceiver created")
    }

    override fun onReceive(context: Context, intent: Intent) {
        Timber.i("SystemLocationToggleReceiver onReceive ${intent.action}")
        val locationManager: LocationManager = locationManager ?: context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        this.locationManager = locationManager
        val currentState = isLocationEnabled(locationManager)

        // Repeated broadcasts that leave the state unchanged are dropped here, so the callback
        // sees only real transitions.
        if (currentState != previousState) {
            previousState = currentState
            Logger.d("SystemLocationToggleReceiver", "SystemLocationToggleReceiver onReceive isLocationEnabled: ${isLocationEnabled(locationManager)}")
            callback(currentState)
        }

    }

    private fun isLocationEnabled(locationManager: LocationManager): Boolean {
        // Location counts as enabled if the API 28+ master switch is on, or if either the GPS or
        // the network provider is enabled on any version.
        return isLocationEnabledAndroidP(locationManager) ||
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
            LocationManager.NETWORK_PROVIDER)
    }

    private fun isLocationEnabledAndroidP(locationManager: LocationManager): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && locationManager.isLocationEnabled
    }
}
