/*
 * Two steps of band pairing hosted by DeviceConnectionActivity. The first shows the picture for
 * the version it was created with, then moves on to the scan. The second scans for bands while it
 * is started and lists each new one. Both reach the host by casting their activity, so they only
 * work inside that activity. The scan step keeps two parallel lists, addresses and labels, that
 * share indexes, so a tapped row's index picks the address passed to onBandChosen.
 */
package com.ixrevo.ui

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Bundle
import android.os.ParcelUuid
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixrevo.dialogs.statistics.StatisticsListAdapter
import com.ixrevo.enums.BandVersion
import com.ixrevo.safebeing.R
import com.ixrevo.smokebeat.databinding.BandConnecionInstructionFragmentBinding
import com.ixrevo.smokebeat.databinding.BandConnecionSelectDeviceFragmentBinding
import timber.log.Timber
import java.util.UUID

/** Tells the user to keep the chosen band version near the phone before the scan. */
class BandInstructionFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BandConnecionInstructionFragmentBinding.inflate(inflater, container, false)
        // The version arrives as an enum name; any value other than V1's name gets the second
        // picture. requireArguments throws if the fragment was made without newInstance.
        val v1 = requireArguments().getString(VERSION) == BandVersion.V1.name
        binding.bandInstructionImage.setImageResource(if (v1) R.drawable.bracelet else R.drawable.bracelet_v2)
        binding.bandInstructionText.setText(R.string.band_instruction)
        // The scan step replaces this one in the host, with no back stack entry.
        binding.bandInstructionNext.setOnClickListener { (activity as DeviceConnectionActivity).show(BandSelectDeviceFragment()) }
        return binding.root
    }

    companion object {
        private const val VERSION = "version"

        fun newInstance(version: BandVersion) = BandInstructionFragment().apply {
            arguments = Bundle().apply { putString(VERSION, version.name) }
        }
    }
}

/** Lists the bands that advertise the band service while it is shown; a tap pairs that band. */
class BandSelectDeviceFragment : Fragment() {
    /**
     * Index i of addresses and labels describes the same band; both lists only grow.
     */
    private val addresses = mutableListOf<String>()
    private val labels = mutableListOf<String>()
    /**
     * Built on the labels list itself, so rows added by the scan callback show up once the adapter
     * is notified.
     */
    private val adapter = StatisticsListAdapter(labels) { (activity as DeviceConnectionActivity).onBandChosen(addresses[it]) }

    private val callback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val address = result.device.address
            // A band advertises many times during a scan; this linear search keeps the first
            // result per address and drops the rest.
            if (address in addresses) return
            addresses.add(address)
            // Shows the advertised name, or the app name when the record has none, followed by the
            // address on a second line.
            labels.add("${result.scanRecord?.deviceName ?: getString(R.string.app_name)}\n$address")
            // The new row is always the last, e.g. the third band found is inserted at index 2.
            adapter.notifyItemInserted(labels.size - 1)
        }
    }

    /**
     * Looked up on each use; without a Bluetooth adapter this is null, and the start and stop
     * calls do nothing.
     */
    private val scanner
        get() = (requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter?.bluetoothLeScanner

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BandConnecionSelectDeviceFragmentBinding.inflate(inflater, container, false)
        binding.devicesList.layoutManager = LinearLayoutManager(context)
        binding.devicesList.adapter = adapter
        binding.selectDeviceCancel.setOnClickListener { (activity as DeviceConnectionActivity).onCancel() }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Only advertisements that carry BAND_SERVICE reach the callback.
        val filter = ScanFilter.Builder().setServiceUuid(ParcelUuid(BAND_SERVICE)).build()
        try {
            // Low-latency mode scans fastest at the highest power, and only between onStart and
            // onStop. A missing scan permission throws SecurityException, which is logged and
            // leaves the list empty.
            scanner?.startScan(listOf(filter), ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), callback)
        } catch (e: SecurityException) {
            Timber.w(e, "BandSelectDeviceFragment scan not permitted")
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            // Stopping needs the same callback object that started the scan; the lists are kept,
            // so a restart only adds bands not seen before.
            scanner?.stopScan(callback)
        } catch (e: SecurityException) {
            Timber.w(e, "BandSelectDeviceFragment stopScan not permitted")
        }
    }

    companion object {
        /**
         * The service UUID used as the scan filter.
         */
        val BAND_SERVICE: UUID = UUID.fromString("563F0000-7469-7853-6D6F-6B6542656174")
    }
}
