/*
 * Starts and ends band communication. initBandCommunication builds a BLE configuration around the
 * stored band address and starts the dispatcher. It then attaches BLEMessageHandler and this
 * manager to the active manager and registers broadcastReceiver for "connection_lost". disconnect
 * records the "disconnected" state. For a band link, or a WiFi band with a stored serial, it also
 * unregisters that receiver, dismisses the firmware-update notification and clears the stored band
 * details. The dispatcher is disconnected in every case.
 */
package com.ixrevo.flavorMethods

import com.ixrevo.MyApp
import com.ixrevo.communication.BLEMessageHandler
import com.ixrevo.communication.CommunicationManagerBase
import com.ixrevo.constants.PrefsHelper
import com.ixrevo.managers.Notifications
import com.ixrevo.smokebeat.BuildConfig
import com.ixrevo.services.model.BandType
import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import java.util.UUID
import ixrevo.com.comutils.bluetooth.extensions.registerIxrevoNotExportedReceiver
import ixrevo.com.comutils.bluetooth.model.BluetoothLEConfiguration
import ixrevo.com.comutils.bluetooth.receivers.CommunicationDispatcher
import ixrevo.com.comutils.extensions.getPrefs
import timber.log.Timber

fun CommunicationManagerBase.initBandCommunication() {
    // With no stored address, the empty default is passed to the configuration.
    val bandAddress = getPrefs(MyApp.instance).getString("band_address", "")

    val bleConfig = BluetoothLEConfiguration(
        "5.8.5",
        "20099",
        bandAddress,
        "Ixrevo Smartband",
        UUID.fromString("563F0000-7469-7853-6D6F-6B6542656174"),
        BLEMessageHandler.getCharacteristicsToListen(),
        BLEMessageHandler.getCharacteristicsToReadFile(),
        BLEMessageHandler.getCharacteristicsToRead()
    )
    CommunicationDispatcher.initializeCommunication(bleConfig, MyApp.instance, PrefsHelper.isHesleyWeightPlaying())
    Timber.i("CommunicationManagerBase initBandCommunication")
    // Both calls act on the active manager, so they come after initializeCommunication.
    // BLEMessageHandler decorates notifications, and this manager is added as a listener.
    CommunicationDispatcher.getActiveManager().setNotificationDecorator(BLEMessageHandler)
    CommunicationDispatcher.getActiveManager().addListener(this)

    MyApp.instance.registerIxrevoNotExportedReceiver(broadcastReceiver,
        IntentFilter("connection_lost")
    )
}

fun CommunicationManagerBase.disconnect() {
    storeCommunicationState("disconnected")
    // Entering this block needs both a stored serial and the WIFI type, unless band communication
    // is active.
    if (isBandCommunication || (PrefsHelper.getBandSerialNB() != null && PrefsHelper.getBandType() === BandType.WIFI)) {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. Catching it lets the cleanup go on.
            MyApp.instance.unregisterReceiver(broadcastReceiver)
        } catch (ignored: IllegalArgumentException) {
        }
        Notifications.dismissNotifications(MyApp.instance, Notifications.notificationIdFirmwareUpdate)
        val sp: SharedPreferences = MyApp.instance.getSharedPreferences(BuildConfig.FLAVOR, Context.MODE_PRIVATE)
        // The firmware entry is set to an empty string in the preferences named after the flavor,
        // not removed.
        sp.edit().putString("firmware", "").apply()
        PrefsHelper.setBandFirmwareVersion(null)
        PrefsHelper.setBandLastBattery(null)
        PrefsHelper.setBandModelNB(null)
        PrefsHelper.setBandSerialNB(null)
        PrefsHelper.setBandType(null)
        PrefsHelper.setBandManufacturerName(null)
    }
    // Runs whether or not the band details were cleared.
    CommunicationDispatcher.disconnect(MyApp.instance)
}
