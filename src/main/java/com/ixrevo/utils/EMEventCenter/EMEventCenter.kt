/*
 * Observers join with addObserver, which ignores duplicates, and leave with removeObserver.
 * Senders call methods on post. Each call queues one main-thread task, which calls the same method
 * on every observer present when the task runs. The copy-on-write list lets observers be added or
 * removed, even inside a callback, while delivery iterates.
 */
package com.ixrevo.utils.EMEventCenter

import android.os.Handler
import android.os.Looper
import com.ixrevo.data.ThirdPartyMeasurable
import com.ixrevo.services.model.SafePatientDetailsDTO
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Fans events out to the registered delegates: a call on post is repeated on every observer, on
 * the main thread.
 */
class EMEventCenter {

    private val observers = CopyOnWriteArrayList<EMEventCenterDelegate>()
    private val mainHandler = Handler(Looper.getMainLooper())

    val post: EMEventCenterDelegate = object : EMEventCenterDelegate {
        override fun thirdPartySessionCreated() = each { it.thirdPartySessionCreated() }
        override fun patientDidSelect(selectedPatient: SafePatientDetailsDTO?) = each { it.patientDidSelect(selectedPatient) }
        override fun thirdPartyDidConnect(deviceName: String?) = each { it.thirdPartyDidConnect(deviceName) }
        override fun thirdPartyMeasurementDidAddOrRemove(isHide: Boolean) = each { it.thirdPartyMeasurementDidAddOrRemove(isHide) }
        override fun sendThirdParty(thirdPartyMeasurable: ThirdPartyMeasurable?, userId: Long) =
            each { it.sendThirdParty(thirdPartyMeasurable, userId) }
        override fun isHesleyWSToggled() = each { it.isHesleyWSToggled() }
    }

    private fun each(call: (EMEventCenterDelegate) -> Unit) {
        // Events posted from any thread arrive in posting order, and never before the posting code
        // returns, even on the main thread.
        mainHandler.post { observers.forEach(call) }
    }

    fun addObserver(observer: EMEventCenterDelegate) {
        observers.addIfAbsent(observer)
    }

    fun removeObserver(observer: EMEventCenterDelegate) {
        observers.remove(observer)
    }

    companion object {
        val shared = EMEventCenter()
    }
}
