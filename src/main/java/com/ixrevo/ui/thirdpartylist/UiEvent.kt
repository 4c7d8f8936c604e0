/*
 * Requests sent to the screen: either start pairing a stat type from an optional last date, or
 * unpair one BLE device.
 */
package com.ixrevo.ui.thirdpartylist

import com.ixrevo.managers.ble.Constants.BLEDevice
import com.ixrevo.services.model.StatisticsMenuConfig.StatType
import java.util.Date

sealed class UiEvent {
    class Pair(val statType: StatType, val lastValueDate: Date?) : UiEvent()
    class Unpair(val bleDevice: BLEDevice) : UiEvent()
}
