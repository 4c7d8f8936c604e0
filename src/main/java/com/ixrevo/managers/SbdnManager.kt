/*
 * Keeps an in-memory list of SbdnData mirrored in the local database, loaded when the object is
 * first accessed. addSbdn writes a new entry to the database, reports it to CommunicationManager,
 * appends it to the list and sends the new count to the band. deleteSbdn removes an entry from
 * both the database and the list. storeSbdnsToDb replaces every database row with the list's
 * contents.
 */
package com.ixrevo.managers

import com.ixrevo.bandversion.BandVersionFactory
import com.ixrevo.communication.CommunicationManager
import com.ixrevo.data.SbdnData
import java.util.Date
import timber.log.Timber

object SbdnManager {

    /**
     * The list returned by LocalDbManager is kept and mutated in place. It is assigned in init, so
     * it is set before any method runs.
     */
    private lateinit var sbdnList :MutableList<SbdnData>

    init {
        loadSbdns()
    }

    fun loadSbdns() {
        sbdnList = LocalDbManager.getInstance().allSbdns
    }

    fun storeSbdnsToDb() {
        LocalDbManager.getInstance().deleteAllSbdns()
        // Insertion is skipped for an empty list, which leaves the table cleared.
        if (sbdnList.size > 0) {
            LocalDbManager.getInstance().insertAllSbdns(*sbdnList.toTypedArray())
        }
    }

    fun addSbdn(timestamp: Long) {
        Timber.i("SbdnManager addSbdn timestamp:" + timestamp);

        val sbdnData = SbdnData()
        sbdnData.timestamp = Date(timestamp)
        LocalDbManager.getInstance().insertAllSbdns(sbdnData)
        CommunicationManager.getInstance().handleEvent(1, timestamp, timestamp, "manual")

        sbdnList.add(sbdnData)
        val bandCommunication = BandVersionFactory.getInstance().bandVersionCommunication
        // The count is sent after appending, so with two entries already stored the band receives
        // 3.
        bandCommunication.sendSBDN(sbdnList.size)
    }

    fun deleteSbdn(sbdnData: SbdnData) {
        LocalDbManager.getInstance().deleteSbdn(sbdnData)
        // List.remove drops only the first element equal to sbdnData.
        sbdnList.remove(sbdnData)
    }

    fun getSbdn() : SbdnData {
        // Throws IndexOutOfBoundsException when no entries exist; check getNumberOfSbdns first.
        return sbdnList.get(0)
    }

    fun getNumberOfSbdns() : Int {
        return sbdnList.size
    }
}
