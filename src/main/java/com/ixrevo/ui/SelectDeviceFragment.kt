/*
 * Lets the user pick a smart band to pair and passes the chosen BandVersion to the host activity
 * through OnFragmentInteractionListener. Before the host is told, a tap checks that location is on
 * for Android versions below 12 and that Bluetooth is available. When Bluetooth is missing, a
 * dialog's OK button calls handleBlueToothStaus, and the host is told 500 ms later. A checkbox
 * forwards its state to BLEMessageHandler.clearBandData, and the not-now button sends onCancel to
 * the host.
 */
package com.ixrevo.ui

import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.location.LocationManagerCompat
import androidx.fragment.app.Fragment
import com.ixrevo.communication.BLEMessageHandler
import com.ixrevo.communication.CommunicationManager
import com.ixrevo.enums.BandVersion
import com.ixrevo.safebeing.R
import com.ixrevo.smokebeat.databinding.DeviceConnecionFragmentBinding
import com.ixrevo.ui.utils.showDialogOK
import com.ixrevo.utils.extensions.setGone
import ixrevo.com.comutils.bluetooth.receivers.CommunicationDispatcher
import ixrevo.com.comutils.extensions.fail

class SelectDeviceFragment : Fragment() {
    lateinit var binding: DeviceConnecionFragmentBinding

    private var listener: OnFragmentInteractionListener? = null

    private val TAG = "SelectDeviceFragment"

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = DeviceConnecionFragmentBinding.inflate(inflater, container, false)

        // The V1 button is hidden, so the visible pairing path is the V2 button.
        binding.deviceConnectionBand.visibility = View.GONE
        binding.watchBandImage.setImageResource(R.drawable.bracelet_v2)
        binding.clearBandData.visibility = View.VISIBLE

        binding.deviceConnectionBand.setOnClickListener { onDeviceBlePair(BandVersion.V1) }
        binding.deviceV2Btn.setOnClickListener { onDeviceBlePair(BandVersion.V2) }
        binding.clearBandData.setOnCheckedChangeListener { _, checked ->
            BLEMessageHandler.clearBandData(checked)
        }
        // Set after the listener is attached, so if the box starts unchecked the change also
        // reaches BLEMessageHandler.
        binding.clearBandData.isChecked = true
        binding.deviceConnectionNotNow.setOnClickListener {
            listener?.onCancel()
        }

        binding.deviceConnectionNotNow.setGone(false)

        return  binding.root
    }

    private fun onDeviceBlePair(version: BandVersion) {
        // Below Android 12, BLE scanning needs location services on, so the user is only shown a
        // message and pairing stops here; the dialog's callback does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !isLocationEnabled()) {
            showDialogOK(requireContext(), getString(R.string.location_ble_msg), "", { dialog, which -> })
        } else if (!CommunicationManager.getInstance().isBluetoothAvailable) {
            // Passing true skips the band-communication check at the top of handleBluetooth.
            handleBluetooth(true, version)
        } else {
            listener?.onSmartbandSelected(version)
        }
    }

    private fun isLocationEnabled(): Boolean {
        val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return LocationManagerCompat.isLocationEnabled(locationManager)
    }

    fun handleBluetooth(ignoreBandConnectedState: Boolean, version: BandVersion) {
        // Returns unless the caller ignores band state or a communication named "band" is
        // registered with CommunicationDispatcher.
        if (!(ignoreBandConnectedState || CommunicationDispatcher.isCommunicationDefined("band"))) {
            return
        }

        // If Bluetooth is already available nothing happens here and the listener is not called.
        if (!CommunicationManager.getInstance().isBluetoothAvailable) {
            AlertDialog.Builder(requireActivity())
                    .setMessage(R.string.missing_bluetooth)
                    .setPositiveButton(
                            android.R.string.ok
                    ) { dialog, which ->
                        CommunicationManager.getInstance().handleBlueToothStaus(ignoreBandConnectedState)
                        dialog.dismiss()
                        // Give Bluetooth a moment to come up before continuing with the band
                        Handler().postDelayed({
                            listener?.onSmartbandSelected(version)
                        }, 500)
                    }
                    .setNegativeButton(
                            android.R.string.cancel
                    ) { dialog, _ -> dialog.dismiss() }
                    .setTitle(R.string.app_name)
                    .show()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Every listener call in this fragment is null-safe, so a host that does not implement the
        // interface leaves listener null and those calls are skipped after fail is called.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            fail(TAG, " must implement OnFragmentInteractionListener")
        }
    }

    /**
     * Of these callbacks, this fragment invokes onSmartbandSelected and onCancel.
     */
    interface OnFragmentInteractionListener {
        fun onSmartbandSelected(version: BandVersion)
        fun onWearDeviceSelected()
        fun onCancel()
    }

    companion object {
        @JvmStatic
        fun newInstance(): SelectDeviceFragment {
            return SelectDeviceFragment()
        }
    }
}
