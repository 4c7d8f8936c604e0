package com.ixrevo.utils.notificationcenter

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * In-process notifications by key. Observers run on the main thread; an observer added with a
 * lifecycle owner as its context is dropped when that owner is destroyed.
 */
object NotificationCenter {

    private val observers = HashMap<NCUserKey, MutableList<(Any?) -> Unit>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    @Synchronized
    fun addObserver(context: Context, key: NCUserKey, block: (Any?) -> Unit) {
        observers.getOrPut(key) { mutableListOf() }.add(block)
        (context as? LifecycleOwner)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) = remove(key, block)
        })
    }

    @Synchronized
    private fun remove(key: NCUserKey, block: (Any?) -> Unit) {
        observers[key]?.remove(block)
    }

    fun post(context: Context, key: NCUserKey, payload: Map<String, Any>? = null) = deliver(key, payload)

    fun postDeprecated(context: Context, key: NCUserKey, payload: Any) = deliver(key, payload)

    private fun deliver(key: NCUserKey, payload: Any?) {
        val targets = synchronized(this) { observers[key]?.toList().orEmpty() }
        mainHandler.post { targets.forEach { it(payload) } }
    }
}

/** Function form of the forgetGlucometer key, as AccuchekGlucometer calls it. */
fun getForgetGlucometer(companion: NCUserKey.Companion) = companion.forgetGlucometer
