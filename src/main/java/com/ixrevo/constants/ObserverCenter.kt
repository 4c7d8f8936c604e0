package com.ixrevo.constants

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

/** App-wide events that screens observe. */
object ObserverCenter {

    /** Smoking numbers changed on the server; observers reload them. */
    val updateSmokingData = Signal()

    /** The daily smoking goal, posted when the user changes it. */
    @get:JvmName("dailyGoalDidChangeProperty")
    val dailyGoalDidChange = Notification<Int>()

    fun getDailyGoalDidChange() = dailyGoalDidChange

    class Notification<T> : MutableLiveData<T>() {
        fun postNotification(value: T) = postValue(value)
    }

    class Signal {
        private val data = Notification<Unit>()

        fun observe(owner: LifecycleOwner, block: () -> Unit) = data.observe(owner) { block() }

        fun postNotification() = data.postNotification(Unit)
    }
}
