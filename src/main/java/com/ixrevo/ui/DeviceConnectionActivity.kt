/*
 * Each pairing step calls back into this activity, which swaps the single fragment shown in
 * android.R.id.content: first the device choice, then either the band instructions and scan or the
 * watch step, and finally the chosen band's connection step. No step is added to the back stack.
 */
package com.ixrevo.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ixrevo.enums.BandVersion

/**
 * Band pairing: version choice, instructions, a scan for bands, then the connection to the chosen
 * one. Finishes with RESULT_OK once the user confirms the paired band.
 */
class DeviceConnectionActivity : BaseActivity(), SelectDeviceFragment.OnFragmentInteractionListener,
    ConnectionFragment.OnConnectedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the current step, so only a fresh start
        // adds the first one.
        if (savedInstanceState == null) show(SelectDeviceFragment.newInstance())
    }

    fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }

    override fun onSmartbandSelected(version: BandVersion) {
        show(BandInstructionFragment.newInstance(version))
    }

    override fun onWearDeviceSelected() {
        show(ConnectWatchFragment())
    }

    fun onBandChosen(address: String) {
        show(BandConnectionConnectToSelectedDeviceFragment.getInstance(address))
    }

    override fun onCancel() {
        finish()
    }

    override fun onConnected() {
        // RESULT_OK marks a paired device; finishing through onCancel or Back leaves the default
        // cancelled result.
        setResult(RESULT_OK)
        finish()
    }

    /**
     * A ConnectionFragment step cancels its attempt first; other steps go straight to the default
     * back handling.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        (supportFragmentManager.findFragmentById(android.R.id.content) as? ConnectionFragment)?.cancelConnectionProcess()
        super.onBackPressed()
    }
}
