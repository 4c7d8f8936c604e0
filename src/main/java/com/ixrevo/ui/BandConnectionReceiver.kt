/*
 * Reacts to connection broadcasts for the pairing fragment, using the fragment's isSyncing flag as
 * a two-state switch. Whenever CommunicationManager reports the band connected, it marks the
 * fragment syncing and connected, requests the user's central config and records a pairing event
 * with the device serial. The first later broadcast that finds the band no longer connected ends
 * the sync. It swaps the progress bar for the done views, wires the done button to the listener's
 * onConnected, shows the band model and clears the pairing flag. A disconnected broadcast while
 * isSyncing is false changes nothing.
 */
package com.ixrevo.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import com.ixrevo.MyApp
import com.ixrevo.communication.CommunicationManager
import com.ixrevo.configuration.Configuration
import com.ixrevo.managers.EventManager
import com.ixrevo.network.NetworkSender
import com.ixrevo.safebeing.R
import ixrevo.com.comutils.bluetooth.model.RemoteDeviceInfo
import ixrevo.com.comutils.bluetooth.preferences.CommunicationSharedPreferences
import ixrevo.com.comutils.extensions.logd
import timber.log.Timber
import java.util.Calendar

class BandConnectionReceiver(private val fragment: BandConnectionConnectToSelectedDeviceFragment) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Timber.i("BandConnectionConnectToSelectedDeviceFragment broadcastReceiver isRemoteConnected ${CommunicationManager.getInstance().isRemoteConnected} isSyncing: ${fragment.isSyncing}")

        logd(
            "BandConnectionConnectToSelectedDeviceFragment",
            "Device received connection"
        )
        Timber.i("wwwwwwwwwwwwww ${CommunicationManager.getInstance().isRemoteConnected} isSyncing: ${fragment.isSyncing}")
        // Each connected broadcast repeats the config request and the event insert, even when
        // isSyncing is already true.
        if (CommunicationManager.getInstance().isRemoteConnected) {
            fragment.isSyncing = true
            fragment.wasConnected = true
            NetworkSender.getInstance().getUserCentralConfig(MyApp.instance)
            val profile = Configuration.getInstance().userConfig.userWatchHand
            Timber.i("BandConnectionConnectToSelectedDeviceFragment broadcastReceiver")

            EventManager.getInstance().insertEventAndSendToServer(
                "Band pairing",
                Calendar.getInstance().timeInMillis, "band is paired. S/N : " + RemoteDeviceInfo.getDevice()
            )
        } else if (fragment.isSyncing) {
            // This branch writes to fragment.binding, so the fragment's view must already exist;
            // binding is lateinit, and reading it earlier throws.
            Timber.i("BandConnectionConnectToSelectedDeviceFragment broadcastReceiver isRemoteConnected sync ended")
            fragment.binding.bandAvailableDevices.visibility = View.INVISIBLE
            fragment.binding.bandConnectionDone.visibility = View.VISIBLE
            fragment.binding.connectBandDone.visibility = View.VISIBLE
            // The listener is read when the button is tapped, not when it is wired, and a null
            // listener makes the tap do nothing.
            fragment.binding.connectBandDone.setOnClickListener {
                fragment.listener?.onConnected()
            }
            fragment.binding.bandConnectPairingText.text = String.format(
                fragment.getString(R.string.band_connected_text),
                RemoteDeviceInfo.getModel()
            )
            // Clearing the flag makes this branch run once per connection; the next disconnected
            // broadcast falls through untouched.
            fragment.isSyncing = false

            CommunicationSharedPreferences.getInstance().setPairing(false)
        }
    }
}
