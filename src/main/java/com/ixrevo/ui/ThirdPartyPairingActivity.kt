/*
 * Guides the user through pairing one BLE device in three fragments (instructions, discovery and
 * success), each swapped into the content view. The device comes from the launch intent, and the
 * pairing manager is looked up from it on each access. The intro's start button calls
 * startPairing. That shows the discovery screen and asks the manager to pair, passing an optional
 * last-value date. Leaving for good without a pairing stops the manager.
 */
package com.ixrevo.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ixrevo.managers.ble.Constants.BLEDevice
import com.ixrevo.managers.ble.Devices.PairingAndDeviceInfoStandard
import com.ixrevo.safebeing.R
import com.ixrevo.services.ThirdPartyService
import com.ixrevo.smokebeat.databinding.FragmentThirdPartyPairingDiscoveringBinding
import com.ixrevo.smokebeat.databinding.FragmentThirdPartyPairingIntroBinding
import com.ixrevo.smokebeat.databinding.FragmentThirdPartyPairingSuccessBinding
import java.util.Date

/** Pairs one third-party device: instructions, discovery, success. Finishes with RESULT_OK once paired. */
class ThirdPartyPairingActivity : BaseActivity() {
    /**
     * Throws if the intent lacks the device extra or names no BLEDevice constant. createIntent
     * stores the enum name that valueOf reads back here.
     */
    val device by lazy { BLEDevice.valueOf(intent.getStringExtra(DEVICE)!!) }
    private val manager get() = PairingAndDeviceInfoStandard.of(device)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on a first creation. After a configuration change, the fragment manager
        // restores whichever screen was showing, and adding the intro here would cover it.
        if (savedInstanceState == null) show(ThirdPartyPairingIntroFragment())
    }

    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }

    fun startPairing() {
        show(ThirdPartyPairingDiscoveringFragment())
        // A stored -1 means no date: createIntent writes -1 for null, and takeIf turns it back
        // into null. Any value of 0 or more, including 0, becomes a Date.
        manager.pair(intent.getLongExtra(LAST_VALUE_DATE, -1).takeIf { it >= 0 }?.let(::Date)) { paired ->
            if (isDestroyed) return@pair
            // On success, RESULT_OK is set before the success screen shows. On failure, the
            // discovery fragment shows its not-found state, but only if it is still the one shown.
            if (paired) {
                setResult(RESULT_OK)
                ThirdPartyService.start(this)
                show(ThirdPartyPairingSuccessFragment())
            } else {
                (supportFragmentManager.findFragmentById(android.R.id.content) as? ThirdPartyPairingDiscoveringFragment)?.notFound()
            }
        }
    }

    override fun onDestroy() {
        // Skips the stop on a configuration change, and once the device is paired, so a completed
        // pairing is kept.
        if (!isChangingConfigurations && !manager.isPaired) manager.stop()
        super.onDestroy()
    }

    companion object {
        private const val DEVICE = "device"
        private const val LAST_VALUE_DATE = "last_value_date"

        fun createIntent(context: Context, device: BLEDevice, lastValueDate: Date?): Intent =
            Intent(context, ThirdPartyPairingActivity::class.java).putExtra(DEVICE, device.name)
                .putExtra(LAST_VALUE_DATE, lastValueDate?.time ?: -1)

        @JvmStatic
        fun open(context: Context, device: BLEDevice, lastValueDate: Date?) {
            context.startActivity(createIntent(context, device, lastValueDate))
        }
    }
}

class ThirdPartyPairingIntroFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val host = activity as ThirdPartyPairingActivity
        val binding = FragmentThirdPartyPairingIntroBinding.inflate(inflater, container, false)
        binding.ivDevice.setImageDrawable(host.device.getDrawable())
        binding.tvTitle.text = host.device.brand
        binding.tvInstructions.setText(when (host.device) {
            BLEDevice.BP -> R.string.third_party_instruction_bp
            BLEDevice.WS, BLEDevice.WS_INDIE, BLEDevice.WS_HESLEY -> R.string.third_party_instruction_weight
            BLEDevice.INDIE_PULSE_OXIMETER, BLEDevice.AND_PULSE_OXIMETER -> R.string.third_party_instruction_oximeter
            else -> R.string.third_party_instruction_glucometer
        })
        binding.btnStart.setOnClickListener { host.startPairing() }
        return binding.root
    }
}

class ThirdPartyPairingDiscoveringFragment : Fragment() {
    private lateinit var binding: FragmentThirdPartyPairingDiscoveringBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentThirdPartyPairingDiscoveringBinding.inflate(inflater, container, false)
        binding.btnCancel.setOnClickListener { requireActivity().finish() }
        return binding.root
    }

    fun notFound() {
        binding.pbDiscovering.visibility = View.GONE
        binding.tvStatus.setText(R.string.third_party_not_found)
    }
}

class ThirdPartyPairingSuccessFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentThirdPartyPairingSuccessBinding.inflate(inflater, container, false)
        binding.btnDone.setOnClickListener { requireActivity().finish() }
        return binding.root
    }
}
