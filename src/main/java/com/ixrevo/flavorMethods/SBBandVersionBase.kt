/*
 * Hooks for the band version. After a characteristic write, the pending SBDN count is sent only
 * when it is above zero. When a heartbeat file is handled, BandDataManager is told to send
 * heartbeats at once.
 */
package com.ixrevo.flavorMethods

import com.ixrevo.bandversion.BandVersionBase
import com.ixrevo.data.BandDataManager
import com.ixrevo.managers.SbdnManager
import timber.log.Timber

fun BandVersionBase.writeCharacteristicFlavor() {

    if (SbdnManager.getNumberOfSbdns() > 0) {
        sendSBDN(SbdnManager.getNumberOfSbdns())
    }
}

fun BandVersionBase.handleHeartbeatFileFlavor(userId: Int = -1) {
    Timber.i("BandDataManager.getInstance().forceSendHeartbeats()")
    BandDataManager.getInstance().forceSendHeartbeats()
}
