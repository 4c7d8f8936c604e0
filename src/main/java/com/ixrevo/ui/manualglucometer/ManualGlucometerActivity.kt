/*
 * A screen for entering a glucometer reading by hand and sending it through
 * ManualGlucometerDeviceManager. The toolbar's status text acts as a Save button and stays
 * disabled until the field holds text. Saving shows a loading dialog, disables Save and sends the
 * parsed integer, and the screen closes once the manager's callback runs. If the send call throws,
 * the dialog closes and Save is enabled again for a retry. The start text simply finishes the
 * activity.
 */
package com.ixrevo.ui.manualglucometer

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import com.ixrevo.managers.ble.Devices.manual.ManualGlucometerDeviceManager
import com.ixrevo.safebeing.R
import com.ixrevo.smokebeat.databinding.ActivityManualGlucometerBinding
import com.ixrevo.ui.BaseActivity
import com.ixrevo.utils.Resolving

class ManualGlucometerActivity : BaseActivity() {

    private val manualGlucometerDeviceManager: ManualGlucometerDeviceManager by Resolving(ManualGlucometerDeviceManager::class.java)

    private lateinit var binding: ActivityManualGlucometerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_manual_glucometer)
        setToolbar()
        // Save starts disabled because the field is empty on launch.
        binding.toolbar.statusText.isEnabled = false
        binding.etValue.requestFocus()

        binding.etValue.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // This check runs after every edit, so clearing the field disables Save again.
                binding.toolbar.statusText.isEnabled = s.toString().isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun setToolbar() {
        val toolbar = binding.toolbar
        toolbar.toolbarLabel.visibility = View.GONE

        // Centering the text view programmatically
        val params = toolbar.titleText.layoutParams as Toolbar.LayoutParams
        params.gravity = Gravity.CENTER
        toolbar.titleText.layoutParams = params

        toolbar.titleText.text = getString(R.string.glucometer)
        toolbar.titleText.visibility = View.VISIBLE
        toolbar.statusText.text = getString(R.string.save)
        toolbar.startText.text = getString(R.string.cancel)
        toolbar.startText.visibility = View.VISIBLE
        toolbar.statusText.visibility = View.VISIBLE

        // The bound toolbar becomes the action bar with home, up and title hidden, so only its own
        // text views show.
        setSupportActionBar(toolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        toolbar.startText.setOnClickListener {
            finish()
        }

        toolbar.statusText.setOnClickListener {
            onSaveClicked()
        }
    }

    private fun onSaveClicked() {
        sendGlucometerValue(binding.etValue.text.toString().toInt())
    }

    private fun sendGlucometerValue(glucometerValue: Int) {
        showLoadingDialog()
        // Disabling Save here stops repeat taps from sending the reading again while the request
        // is pending.
        binding.toolbar.statusText.isEnabled = false
        sendToServer(glucometerValue) {
            finish()
            closeLoadingDialog()
        }
    }

    private fun sendToServer(glucometerValue: Int, callback: () -> Unit) {
        try {
            // The manager's result argument is discarded, so any callback closes the screen
            // whatever the outcome.
            manualGlucometerDeviceManager.sendMeasurement(glucometerValue) { _ ->
                callback()
            }
        } catch (_: Exception) {
            // Only a synchronous throw from sendMeasurement lands here. It undoes the loading
            // state so Save can be tried again.
            closeLoadingDialog()
            binding.toolbar.statusText.isEnabled = true
        }
    }

    private fun pair(callback: (Boolean) -> Unit) {
        try {
            manualGlucometerDeviceManager.pairDevice(callback)
        } catch (_: Exception) {
            // A throw from pairDevice is reported as a failed pairing through the same callback.
            callback(false)
        }
    }

    private fun unpair(callback: () -> Unit) {
        try {
            manualGlucometerDeviceManager.forget { callback() }
        } catch (_: Exception) {
            closeLoadingDialog()
            binding.toolbar.statusText.isEnabled = true
        }
    }
}
