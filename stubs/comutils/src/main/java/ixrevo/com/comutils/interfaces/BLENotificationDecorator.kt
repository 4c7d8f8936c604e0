// Stand-in for the maker's comutils library, written from the app's calls.
package ixrevo.com.comutils.interfaces

import android.bluetooth.BluetoothGattCharacteristic

/** Receives what the band sends: every notification and read result, and the link state. */
interface BLENotificationDecorator {
    fun onConnectionChanged(connected: Boolean)
    fun onCharacteristicChanged(characteristic: BluetoothGattCharacteristic)
    fun onCharacteristicRead(characteristic: BluetoothGattCharacteristic)
}
