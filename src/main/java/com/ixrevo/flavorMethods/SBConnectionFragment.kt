/*
 * Manages the connection screen. On resume the fragment's broadcastReceiver is registered for the
 * "connection_changed" action. Cancelling the connection process disconnects only when Bluetooth
 * is available.
 */
package com.ixrevo.flavorMethods

import android.content.Context
import android.content.IntentFilter
import com.ixrevo.communication.CommunicationManager
import com.ixrevo.ui.ConnectionFragment
import ixrevo.com.comutils.extensions.Versions

fun ConnectionFragment.onResumeFlavor() {
    // The registerReceiver overload that takes flags exists only from Android O, so older versions
    // use the two-argument form. A detached fragment registers nothing.
    if (Versions.isPreAndroidO) {
        activity?.registerReceiver(broadcastReceiver, IntentFilter().also { filter ->
            filter.addAction("com.ixrevo.smokebeat.connection_changed")
        })
    } else {
        activity?.registerReceiver(
            broadcastReceiver,
            IntentFilter().also { filter -> filter.addAction("com.ixrevo.smokebeat.connection_changed") },
            Context.RECEIVER_NOT_EXPORTED
        )
    }
}

fun ConnectionFragment.onCancelConnectionProcessFlavor() {
    if (CommunicationManager.getInstance().isBluetoothAvailable) {
        CommunicationManager.getInstance().disconnect()
    }
}
