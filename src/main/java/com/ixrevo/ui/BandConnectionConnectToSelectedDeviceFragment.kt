/*
 * Shows pairing with one chosen band. The device string comes from the fragment arguments, and
 * onCreateView puts it into the pairing text and asks CommunicationManager to connect to it over
 * BLE. Connection broadcasts are handled by a BandConnectionReceiver handed to ConnectionFragment
 * through getBroadcastReceiver. That receiver updates this fragment's binding and its public
 * isSyncing and wasConnected flags. A second receiver, for status_update, is registered in
 * onAttach and unregistered in onDetach, so it lives for the whole attachment rather than for the
 * view.
 */
package com.ixrevo.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.ixrevo.communication.CommunicationManager
import com.ixrevo.safebeing.R
import com.ixrevo.smokebeat.databinding.BandConnecionConnectSelectedDeviceFragmentBinding
import ixrevo.com.comutils.extensions.logd
import timber.log.Timber

class BandConnectionConnectToSelectedDeviceFragment : ConnectionFragment() {
    companion object {
        private const val TAG = "BandConnectionConnectToSelectedDeviceFragment"
        private const val DEVICE = "device"

        /**
         * The device is kept in the fragment arguments, so a fragment the system recreates after a
         * rotation or process restore still has it when onCreateView reads it.
         */
        fun getInstance(device: String): BandConnectionConnectToSelectedDeviceFragment {
            val fr = BandConnectionConnectToSelectedDeviceFragment()
            fr.arguments = Bundle().apply { putString(DEVICE, device) }
            return fr
        }
    }

    lateinit var binding: BandConnecionConnectSelectedDeviceFragmentBinding
    /**
     * Read lazily on first use in onCreateView. A fragment built without getInstance has no DEVICE
     * argument, so the !! throws.
     */
    private val device: String by lazy { requireArguments().getString(DEVICE)!! }
    /**
     * True between onStart and onStop.
     */
    private var isFragmentVisible = false
    private val ignoreSync = true

    /**
     * Lazy so every call returns the same receiver instance, which lets registering and
     * unregistering refer to one object; the receiver keeps a reference to this fragment.
     */
    private val broadcastReceiverDelegate by lazy { BandConnectionReceiver(this) }


    /**
     * BandConnectionReceiver sets isSyncing when the band connects and clears it when the
     * connection ends during a sync; it sets wasConnected to true and never resets it.
     */
    var isSyncing = false
    var wasConnected = false


    override fun onStart() {
        super.onStart()
        Timber.i("$TAG onStart()")
        isFragmentVisible = true
    }

    override fun onStop() {
        super.onStop()
        Timber.i("$TAG onStop()")
        isFragmentVisible = false
    }


    override fun onDestroyView() {
        super.onDestroyView()
        Timber.i("$TAG onDestroyView()")
    }




    override fun getBroadcastReceiver(): BroadcastReceiver {
        return broadcastReceiverDelegate
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BandConnecionConnectSelectedDeviceFragmentBinding.inflate(
            inflater,
            container,
            false
        )
        binding.bandConnectPairingText.text = activity?.getString(R.string.band_pairing, device)

        // The connection is requested on every view creation, so a recreated view asks for it
        // again.
        CommunicationManager.getInstance().connectSelectedBLEDevice(device)

        return binding.root
    }
    private val bandStatusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Timber.i("$TAG bandStatusReceiver")
            if (ignoreSync) return
            intent.action?.let { logd(TAG, it) }
            when (intent.action) {
                "status_update" -> {
                    val totalEvents =
                        intent.getIntExtra("status_events_total", 0)
                    val eventsFinished =
                        intent.getIntExtra("status_events_delta", 0)
                    Timber.i("bandStatusReceiver totalEvents: $totalEvents eventsFinished: $eventsFinished")

                    // The guard keeps a zero total from dividing by zero. The percentage uses
                    // integer division, so 3 of 8 events gives 37%, while the progress bar gets
                    // the raw counts as max and progress.
                    if (totalEvents > 0) {
                        binding.bandConnectPairingText.text =
                            getString(R.string.band_syncing_text) + "\n\n" + (eventsFinished * 100 / totalEvents) + "%"
                        binding.bandAvailableDevices.max = totalEvents
                        binding.bandAvailableDevices.progress = eventsFinished
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The not-exported flag means only broadcasts from this app reach the receiver, and
        // onDetach must unregister this same object.
        ContextCompat.registerReceiver(
            requireContext(),
            bandStatusReceiver,
            IntentFilter().apply { addAction("status_update") },
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onDetach() {
        super.onDetach()
        requireContext().unregisterReceiver(bandStatusReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
