/*
 * Shows the user's smoked-cigarette progress for daily, weekly and monthly periods, along with the
 * band battery level and step count. When the view is created, it registers observers, builds one
 * tab per SmokingPeriod, wires listeners, requests data from the view model and paints the
 * battery. Data flows from viewModel.smokingData into updateSmokingProgress, which reads the
 * selected tab position to choose the period. Each emission of ObserverCenter.updateSmokingData
 * triggers a refetch. Reporting a cigarette shows a progress dialog that stays up until the
 * smokingData observer hides it on its next emission.
 */
package com.ixrevo.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.google.android.material.tabs.TabLayout
import com.ixrevo.MyApp
import com.ixrevo.communication.CommunicationManager
import com.ixrevo.configuration.Configuration
import com.ixrevo.constants.icon
import com.ixrevo.constants.ObserverCenter
import com.ixrevo.constants.PrefsHelper
import com.ixrevo.constants.SmokingPeriod
import com.ixrevo.managers.LocalDbManager
import com.ixrevo.managers.SbdnManager
import com.ixrevo.safebeing.R
import com.ixrevo.smokebeat.databinding.FragmentSmokeMainBinding
import com.ixrevo.utils.GeneralUtils
import com.ixrevo.utils.ProgressBarDialog
import com.ixrevo.utils.Resolving
import com.ixrevo.utils.extensions.isOnline
import com.ixrevo.utils.extensions.snack
import com.ixrevo.viewmodels.SmokeMainViewModel

import ixrevo.com.comutils.bluetooth.model.RemoteDeviceInfo

class SmokeMainFragment : StatisticsFragmentBase() {

    private val viewModel: SmokeMainViewModel by Resolving(SmokeMainViewModel::class.java)
    /**
     * Lazy because requireContext only works once the fragment is attached, so the dialog is built
     * on first use rather than at construction.
     */
    private val progressBarDialog by lazy { ProgressBarDialog(requireContext()) }
    /**
     * Assigned in onCreateView, so any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentSmokeMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSmokeMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUp()
    }

    /**
     * The tab listener is added after setUI selects tab 0, so that initial selection does not call
     * updateSmokingProgress; the first render comes from the smokingData observer instead.
     */
    private fun setUp() {
        setObservers()
        setUI()
        setListeners()
        getSmokingData()
        batteryUpdate()
    }

    private fun setUI() {
        // Tabs are added in enum order, so a tab's position equals the index that
        // SmokingPeriod.init maps back to a period.
        SmokingPeriod.values().forEach { period ->
            binding.tabLayout.addTab(
                binding.tabLayout.newTab().setText(period.getTitle(requireContext()))
            )
        }
        binding.tabLayout.getTabAt(0)?.select()

        // Falls back to the generic band drawable when no band type is stored or its icon lookup
        // yields null.
        binding.bandAndSteps.batteryIcon.setImageDrawable(
            PrefsHelper.bandType?.icon(true)
                ?: ContextCompat.getDrawable(MyApp.instance, R.drawable.ic_band_svg)
        )
    }

    private fun setListeners() {
        binding.reportCigaretteBtn.setOnClickListener {
            // Reporting needs a connection; when offline, a snackbar is shown and no dialog opens.
            if (!requireContext().isOnline()) {
                requireContext().snack(getString(R.string.not_internet_connection))
                return@setOnClickListener
            }
            (activity as? BaseActivity)?.showDialog(
                getString(R.string.report),
                getString(R.string.didt_notice),
                { dialog, _ ->
                    progressBarDialog.showDialog()
                    // Records the report with the current time in epoch milliseconds.
                    SbdnManager.addSbdn(System.currentTimeMillis())
                    dialog.dismiss()
                },
                { dialog, _ ->
                    dialog.dismiss()
                },
                getString(R.string.yes),
                getString(R.string.no),
                true
            )
        }

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // If SmokingPeriod.init returns null for the position, the displayed values are left
            // unchanged.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateSmokingProgress(
                    SmokingPeriod.init(binding.tabLayout.selectedTabPosition) ?: return
                )
            }
        })

        binding.bandAndSteps.batteryIcon.setOnLongClickListener {
            if (Configuration.getInstance().generealConfig.showLog()) {
                startActivity(Intent(activity, DebugStatusActivity::class.java) )
            }
            // Returning false leaves the long press unconsumed, whether or not the debug screen
            // opened.
            false
        }
    }

    //region get data

    private fun getSmokingData() {
        viewModel.getSmokingData()
    }

    //endregion

    //region UI updates

    private fun updateSmokingProgress(selectedTab: SmokingPeriod) {
        // Before any data has arrived, nothing is drawn.
        val value = viewModel.smokingData.value ?: return
        with(binding) {
            when (selectedTab) {
                SmokingPeriod.DAILY -> {
                    // If dailySmoked is null, the text is cleared, the progress drops to 0 and the
                    // spoken description uses 0 cigarettes.
                    textviewProgress.text = value.dailySmoked?.cigSmoked?.toString()
                    circularProgressbar.progress = value.dailySmoked?.percentSmoked ?: 0
                    textviewProgress.contentDescription = String.format(getString(R.string.accbt_smoked_cig), value.dailySmoked?.cigSmoked ?: 0)
                }
                SmokingPeriod.WEEKLY -> {
                    textviewProgress.text = value.weeklySmoked?.cigSmoked?.toString()
                    circularProgressbar.progress = value.weeklySmoked?.percentSmoked ?: 0
                    textviewProgress.contentDescription = String.format(getString(R.string.accbt_smoked_cig), value.weeklySmoked?.cigSmoked ?: 0)
                }
                SmokingPeriod.MONTHLY -> {
                    textviewProgress.text = value.monthlySmoked?.cigSmoked?.toString()
                    circularProgressbar.progress = value.monthlySmoked?.percentSmoked ?: 0
                    textviewProgress.contentDescription = String.format(getString(R.string.accbt_smoked_cig), value.monthlySmoked?.cigSmoked ?: 0)
                }
            }
        }
    }


    //endregion

    //region observers

    private fun setObservers() {
        observeSmokingData()
        observeForUpdateSmokingData()
    }

    private fun observeSmokingData() {
        viewModel.smokingData.observe(viewLifecycleOwner) { res ->
            progressBarDialog.hideDialog()
            // The period is read from the tab that is selected when the data arrives, not when it
            // was requested.
            updateSmokingProgress(
                SmokingPeriod.init(binding.tabLayout.selectedTabPosition) ?: return@observe
            )
        }
    }

    private fun observeForUpdateSmokingData() {
        // Each emission only refetches; the new values reach the screen through
        // observeSmokingData.
        ObserverCenter.updateSmokingData.observe(viewLifecycleOwner) {
            getSmokingData()
        }
    }

    //endregion

    override fun batteryUpdate() {
        // Band connections use the stored last battery reading, wear connections ask the remote
        // device, and anything else counts as 0.
        val batteryLevel = when {
            CommunicationManager.getInstance().isBandCommunication -> PrefsHelper.bandLastBattery
                ?: 0
            CommunicationManager.getInstance().isWearCommunication -> RemoteDeviceInfo.getBatteryLevel()
            else -> 0
        }
        // A level of 0 is treated as unavailable: the text is cleared and set to red.
        if (batteryLevel == 0) {
            this.batteryNotAvailable()
        } else if (CommunicationManager.getInstance().isCommunicationDefined) {
            binding.bandAndSteps.txtViewBatLevel.visibility = View.VISIBLE
            binding.bandAndSteps.txtViewBatLevel.text =
                (if (batteryLevel > 0) batteryLevel.toString()
                else "") + "%"
            // For example, 75 is drawn in primaryColor, while 60 or below, such as 40, is drawn in
            // red.
            binding.bandAndSteps.txtViewBatLevel.setTextColor(if (batteryLevel > 60) resources.getColor(
                R.color.primaryColor
            ) else Color.RED)
        }
        // Built from whatever text is currently shown, so it reads an empty value when the battery
        // is unavailable.
        binding.bandAndSteps.txtViewBatLevel.contentDescription =
            String.format(
                getString(R.string.band_battry_lvl),
                binding.bandAndSteps.txtViewBatLevel.text
            )

        // The icon's description is only refreshed for positive levels; otherwise it keeps its
        // previous value.
        if (batteryLevel > 0) {
            binding.bandAndSteps.batteryIcon.contentDescription =
                String.format(
                    getString(R.string.band_battry_lvl),
                    binding.bandAndSteps.txtViewBatLevel.text
                )
        }
    }

    private fun batteryNotAvailable() {
        with(binding.bandAndSteps) {
            txtViewBatLevel.text = ""
            txtViewBatLevel.setTextColor(Color.RED)
        }
    }

    override fun setStepCounterToUi() {
        if (!Configuration.getInstance().userConfig.isWheelchair) {
            // The step count is the value of the first returned event, or 0 when the list is
            // empty.
            val dailyEventList = LocalDbManager.getInstance().getTodayDailyEvents(8)
            val steps = if (dailyEventList.isNotEmpty()) dailyEventList[0].value else 0
            binding.bandAndSteps.steps.text = GeneralUtils.getNumberWithApostrophe(steps)
            // For example, 1200 steps switches the text to 24dip; the size is never set back, so
            // it stays reduced after later smaller counts.
            if (steps > 999)
                binding.bandAndSteps.steps.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
        } else {
            // Wheelchair users always see "0" steps.
            binding.bandAndSteps.steps.text = "0"
        }
        binding.bandAndSteps.steps.contentDescription =
            String.format(getString(R.string.nb_steps), binding.bandAndSteps.steps.text)
    }

    override fun refreshData() {}
}
