package com.ixrevo.ui

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixrevo.MyApp
import com.ixrevo.configuration.Configuration
import com.ixrevo.configuration.UserConfig
import com.ixrevo.network.NetworkSender
import com.ixrevo.safebeing.R
import com.ixrevo.smokebeat.databinding.ActivityRegistrationSmokePreferencesBinding

/**
 * The first questions after a device is set up: the hand that wears the band. Continue marks the
 * user data as stored, loads the band info and central config, and opens the main screen.
 */
class FirstQuestionerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityRegistrationSmokePreferencesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val userConfig = Configuration.getInstance().userConfig
        val hand = object : SettingsParameter.TwoChoices(getString(R.string.hand_in_use),
            UserConfig.LEFT, UserConfig.RIGHT, getString(R.string.smoking_left), getString(R.string.smoking_right)) {
            override fun store() {
                answer?.let { userConfig.storeUserWatchHand(it) }
            }
        }.apply { answer = userConfig.getUserWatchHand() }
        binding.settingsList.layoutManager = LinearLayoutManager(this)
        binding.settingsList.adapter = SettingsAdapter(listOf(hand), this)

        binding.continueButton.setOnClickListener {
            userConfig.storeUserDataSet()
            NetworkSender.getInstance().getBandDeviceInfo(this)
            NetworkSender.getInstance().getUserCentralConfig(MyApp.instance)
            startActivity(Intent(this, MainActivityNew::class.java))
            finish()
        }
    }
}
