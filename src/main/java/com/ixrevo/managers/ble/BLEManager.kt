package com.ixrevo.managers.ble

import com.ixrevo.MyApp
import com.ixrevo.constants.PrefsHelper
import com.ixrevo.managers.ble.Constants.BLEDevice
import com.ixrevo.network.NetworkSender
import com.ixrevo.services.model.ThirdPartyDeviceInfoUnpairReq

/** Third-party BLE devices: forgetting one unpairs it on the server and clears what the app kept of it. */
class BLEManager {

    fun forget(device: BLEDevice, done: () -> Unit) {
        PrefsHelper.run {
            when (device) {
                BLEDevice.BP -> { setBpMacAddress(null); setBpSerialNB(null); setBpPairingDate(null); setBPInfoSent(false) }
                BLEDevice.WS -> { setWsMacAddress(null); setWsSerialNB(null); setWsPairingDate(null); setWSInfoSent(false) }
                BLEDevice.WS_INDIE -> { setWsIndieMacAddress(null); setWsIndieSerialNB(null); setWsIndiePairingDate(null); setWSIndieInfoSent(false) }
                BLEDevice.WS_HESLEY -> {
                    setWeightHesleyMacAddress(null); setWeightHesleySerialNB(null); setWeightHesleyPairingDate(null); setHesleyWeightInfoSent(false)
                }
                BLEDevice.INDIE_PULSE_OXIMETER -> {
                    setIndiePulseOximeterMacAddress(null); setIndiePulseOximeterSerialNB(null); setIndiePulseOximeterPairingDate(null)
                }
                BLEDevice.AND_PULSE_OXIMETER -> {
                    setAndPulseOximeterMacAddress(null); setAndPulseOximeterSerialNB(null); setAndPulseOximeterPairingDate(null)
                    setAndPulseOximeterInfoSent(false)
                }
                BLEDevice.INDIE_GLUCOMETER -> {
                    setGlucometerIndieMacAddress(null); setGlucometerIndieSerialNB(null); setGlucometerIndiePairingDate(null)
                }
                BLEDevice.ONETOUCH_VERIO_REFLECT_GLUCOMETER -> {
                    setGlucometerOneTouchVerioReflectMacAddress(null); setGlucometerOneTouchVerioReflectSerialNB(null)
                    setGlucometerOneTouchVerioReflectPairingDate(null)
                }
                BLEDevice.ACCUCHEK_GUIDE_GLUCOMETER -> {
                    setGlucometerAccuchekGuideMacAddress(null); setGlucometerAccuchekGuideSerialNB(null)
                    setGlucometerAccuchekGuidePairingDate(null)
                }
            }
        }
        NetworkSender.getInstance().unpairThirdDevice(MyApp.instance, ThirdPartyDeviceInfoUnpairReq().apply { deviceType = device.name })
        done()
    }
}
