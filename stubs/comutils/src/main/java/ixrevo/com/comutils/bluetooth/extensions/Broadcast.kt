// Stand-in for the maker's comutils library, written from the app's calls.
package ixrevo.com.comutils.bluetooth.extensions

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build

/** Registers [receiver] on the application context, not exported (API 33+). */
fun Context.registerIxrevoNotExportedReceiver(receiver: BroadcastReceiver, filter: IntentFilter) =
    applicationContext.registerLocalContextNotExportedReceiver(receiver, filter)

fun Context.unregisterIxrevoBroadcastReceiver(receiver: BroadcastReceiver) = applicationContext.unregisterReceiver(receiver)

/** Registers [receiver] on this context itself, not exported (API 33+). */
fun Context.registerLocalContextNotExportedReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
    } else {
        registerReceiver(receiver, filter)
    }
}
