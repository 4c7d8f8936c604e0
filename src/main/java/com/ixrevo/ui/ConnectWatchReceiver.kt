/*
 * Broadcast receiver that switches a ConnectWatchFragment's views to the connected state when any
 * broadcast reaches it. It shows the done views and sets the connected text with the device
 * manufacturer, then hides the "not now" button and the progress view. Tapping done calls the
 * fragment listener's onConnected.
 */
package com.ixrevo.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View

import com.ixrevo.safebeing.R

import ixrevo.com.comutils.bluetooth.model.RemoteDeviceInfo

/**
 * Reads fragment.binding on every broadcast, so the fragment's views must exist whenever a
 * broadcast arrives.
 */
class ConnectWatchReceiver(private val fragment: ConnectWatchFragment): BroadcastReceiver() {

    /**
     * The intent's action and extras are ignored.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        fragment.binding.connectionDone.visibility = View.VISIBLE
        fragment.binding.connectWatchDone.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                // When listener is null, the click does nothing.
                fragment.listener?.onConnected()
            }
        }

        fragment.binding.connectWatchText.text = fragment.getString(
            R.string.watch_connected_text,
            RemoteDeviceInfo.getManufacturer()
        )

        fragment.binding.connectWatchNotNow.visibility = View.GONE
        fragment.binding.connectionProgress.visibility = View.GONE
    }
}
