package com.ixrevo.managers.ble

import com.ixrevo.MyApp
import com.ixrevo.constants.PrefsHelper
import com.ixrevo.managers.ble.Devices.PairingAndDeviceInfoStandard
import com.ixrevo.managers.ble.Constants.BLEDevice
import com.ixrevo.network.NetworkSender
import com.ixrevo.services.model.ThirdPartyDeviceInfoUnpairReq

/** Third-party BLE devices: forgetting one drops its link, unpairs it on the server and clears what the app kept of it. */
class BLEManager {

    fun forget(device: BLEDevice, done: () -> Unit) {
        PairingAndDeviceInfoStandard.of(device).stop()
        PrefsHelper.forgetDevice(PairingAndDeviceInfoStandard.PREFIXES.getValue(device))
        NetworkSender.getInstance().unpairThirdDevice(MyApp.instance, ThirdPartyDeviceInfoUnpairReq().apply { deviceType = device.name })
        done()
    }
}
