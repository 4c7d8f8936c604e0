/*
 * Hooks for the BLE message handler. While an OTA update runs, the active manager's connection is
 * refreshed. Once a device connects, a time sync is requested over a fresh band connection.
 */
package com.ixrevo.flavorMethods

import com.ixrevo.MyApp
import com.ixrevo.bandversion.BandVersionFactory
import com.ixrevo.communication.BLEMessageHandler
import ixrevo.com.comutils.bluetooth.receivers.CommunicationDispatcher

fun BLEMessageHandler.onOTARunningFlavor() {
    CommunicationDispatcher.getActiveManager().refreshConnection(MyApp.instance)
}

fun BLEMessageHandler.onDeviceConnectedFlavor() {
    BandVersionFactory.getInstance().startConnection().requestTimeSync()
}
