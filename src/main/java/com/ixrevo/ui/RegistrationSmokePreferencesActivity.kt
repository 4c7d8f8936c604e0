/*
 * Shows the smoking-preference step of registration as a list of settings rows built from the view
 * model's smoking data, and returns RESULT_OK once the edits are saved. Setup registers observers
 * for the loading flag and the data before asking the view model to load, so the progress dialog
 * and the list react to that request. Each row's store() writes its answer back into the same
 * smokingData value, and the continue button then calls updateSmokeConfig.
 */
package com.ixrevo.ui

import android.app.Activity
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixrevo.configuration.Configuration
import com.ixrevo.safebeing.R
import com.ixrevo.services.model.Hand
import com.ixrevo.smokebeat.databinding.ActivityRegistrationSmokePreferencesBinding
import com.ixrevo.utils.ProgressBarDialog
import com.ixrevo.utils.Resolving
import com.ixrevo.viewmodels.RegistrationSmokePreferencesViewModel

class RegistrationSmokePreferencesActivity : BaseActivity() {

    lateinit var binding: ActivityRegistrationSmokePreferencesBinding
    internal val viewModel by Resolving(RegistrationSmokePreferencesViewModel::class.java)
    private val progressBarDialog: ProgressBarDialog by lazy {
        ProgressBarDialog(this)
    }
    /**
     * Rows handed to SettingsAdapter; the data observer appends to this list on every emission of
     * smokingData and never clears it.
     */
    private val arrayList = ArrayList<SettingsParameter>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_registration_smoke_preferences)

        setup()
    }

    private fun setup() {
        setObservers()
        getConfig()
        setListeners()
    }

    private fun getConfig() {
        viewModel.getSmokingData()
    }

    private fun setListeners() {
        binding.continueButton.setOnClickListener {
            // The result is set and the screen is closed only inside the callback given to
            // updateSmokeConfig, so the caller gets RESULT_OK only after that callback runs.
            viewModel.updateSmokeConfig {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    private fun setObservers() {
        observeLoadingState()
        observeConfigData()
    }

    private fun observeLoadingState() {
        viewModel.isLoading.observe(this) {
            if (it) {
                progressBarDialog.showDialog()
            } else {
                progressBarDialog.hideDialog()
            }
        }
    }

    private fun observeConfigData() {
        // Each emission builds four rows, three sliders capped at the configured maxCigPerDay and
        // a left/right hand choice, then installs a new SettingsAdapter over arrayList and adds a
        // divider decoration.
        viewModel.smokingData.observe(this) { config ->
            arrayList.add(object :
                SettingsParameter.SliderSettings(
                    getString(R.string.yr_daily_smoking_goal),
                    Configuration.getInstance().generealConfig.maxCigPerDay) {
                override fun store() {
                    answer?.let {
                        // toIntOrNull turns a non-numeric answer into null, so "12" stores 12
                        // while "abc" stores null in dailyGoal.
                        viewModel.smokingData.value?.dailyGoal = it.toIntOrNull()
                    }
                }
            }.apply {
                // Rows are disabled when the config sets isDisableUserSetting; a null config or a
                // null flag leaves them enabled.
                isEnabled = !(config?.isDisableUserSetting ?: false)
                // Unlike the other sliders, the daily goal always gets an answer, "0" when the
                // config or its dailyGoal is null.
                answer = (config?.dailyGoal ?: 0).toString()
            })

            arrayList.add(object :
                SettingsParameter.SliderSettings(getString(R.string.average_cig_perd_day), Configuration.getInstance().generealConfig.maxCigPerDay) {
                override fun store() {
                    answer?.let {
                        viewModel.smokingData.value?.averageCigarettesPerDay = it.toIntOrNull()
                    }
                }
            }.apply {
                isEnabled = !(config?.isDisableUserSetting ?: false)
                // With no stored average the answer is not touched, so the row keeps whatever
                // initial answer it was created with.
                config?.averageCigarettesPerDay?.also { answer = it.toString() }
            })

            arrayList.add(object :
                SettingsParameter.SliderSettings(getString(R.string.alert_cig_nb), Configuration.getInstance().generealConfig.maxCigPerDay) {
                override fun store() {
                    answer?.let {
                        viewModel.smokingData.value?.alertAfterCigaretteNo = it.toIntOrNull()
                    }
                }
            }.apply {
                isEnabled = !(config?.isDisableUserSetting ?: false)
                config?.alertAfterCigaretteNo?.also { answer = it.toString() }
            })

            arrayList.add(object :
                SettingsParameter.TwoChoices(getString(R.string.hand_in_use),
                    Hand.LEFT.value, Hand.RIGHT.value, getString(R.string.smoking_left), getString(R.string.smoking_right)) {
                override fun store() {
                    answer?.let {
                        viewModel.smokingData.value?.hand = Hand.fromValue(it)
                        // The chosen hand is saved in the user configuration as well, not only in
                        // smokingData.
                        Configuration.getInstance().userConfig.storeUserWatchHand(it)
                    }
                }
            }.apply {
                answer = config?.hand?.value ?: Hand.LEFT.value
                // The hand is written into smokingData while the row is built, so LEFT is recorded
                // even if store() never runs for this row.
                viewModel.smokingData.value?.hand = config?.hand ?: Hand.LEFT
            })

            val linearLayoutManager = LinearLayoutManager(this)
            binding.settingsList.adapter = SettingsAdapter(arrayList, this)
            binding.settingsList.layoutManager = linearLayoutManager
            binding.settingsList.setHasFixedSize(true)
            val dividerItemDecoration = DividerItemDecoration(this, linearLayoutManager.orientation)
            binding.settingsList.addItemDecoration(dividerItemDecoration)
        }
    }
}
