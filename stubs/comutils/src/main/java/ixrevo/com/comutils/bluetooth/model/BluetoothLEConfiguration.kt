// Stand-in for the maker's comutils library, written from the app's calls.
package ixrevo.com.comutils.bluetooth.model

import java.util.UUID

/** What the band link needs: the band's address and name, its service and the characteristics to use. */
data class BluetoothLEConfiguration(
    val versionName: String,
    val versionCode: String,
    val address: String?,
    val deviceName: String,
    val serviceUuid: UUID,
    val characteristicsToListen: List<UUID>,
    val characteristicsToReadFile: List<UUID>,
    val characteristicsToRead: List<UUID>
)
