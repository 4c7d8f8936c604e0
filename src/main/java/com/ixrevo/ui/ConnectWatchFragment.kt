/*
 * Plugs a ConnectWatchReceiver into the base pairing step and adds a Not now button that cancels
 * the attempt and closes the host activity.
 */
package com.ixrevo.ui

import android.content.BroadcastReceiver
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixrevo.smokebeat.databinding.ConnectWatchFragmentBinding

/** Waits for a watch to connect; ConnectWatchReceiver shows the connected state. */
class ConnectWatchFragment : ConnectionFragment() {
    lateinit var binding: ConnectWatchFragmentBinding

    /**
     * Lazy, so one instance is made and returned on every call; the base onPause unregisters
     * whatever getBroadcastReceiver returns, and that must be the same object that was registered.
     */
    private val receiver by lazy { ConnectWatchReceiver(this) }

    override fun getBroadcastReceiver(): BroadcastReceiver = receiver

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ConnectWatchFragmentBinding.inflate(inflater, container, false)
        binding.connectWatchNotNow.setOnClickListener {
            // Cancelling comes first, while the fragment is still attached to its activity.
            cancelConnectionProcess()
            requireActivity().finish()
        }
        return binding.root
    }
}
