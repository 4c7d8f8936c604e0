/*
 * Shows statistics charts split into tabs. newInstance stores the menu config's stat type in the
 * arguments, and onCreate parses it back with Gson into the view model. Once the view exists,
 * setup registers the loading observer, builds one tab per Tab value, attaches listeners and
 * requests the first chart. After that, tab selection and the unit switch both route through
 * updateChart, which maps the selected position to a Tab and requests data again. The loading
 * state drives a progress dialog.
 */
package com.ixrevo.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixrevo.constants.extensions.putObject
import com.ixrevo.services.model.StatisticsMenuConfig
import com.ixrevo.smokebeat.databinding.FragmentStatisticsChartBinding
import com.ixrevo.utils.ProgressBarDialog
import com.ixrevo.utils.Resolving
import com.ixrevo.viewModels.StatisticsChartViewModel

class StatisticsChartFragment : Fragment() {

    lateinit var binding: FragmentStatisticsChartBinding

    private val viewModel by Resolving(StatisticsChartViewModel::class.java)

    /**
     * Lazy, so requireContext is only called when the dialog is first needed, after the fragment
     * is attached.
     */
    private val progressBarDialog: ProgressBarDialog by lazy {
        ProgressBarDialog(requireContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Yields null when the arguments or the SCFS key are missing, and the view model then
        // receives null.
        val statisticsType = arguments?.getString(SCFS)?.let {
            val type = object : TypeToken<StatisticsMenuConfig.StatType>() {}.type

            return@let Gson().fromJson<StatisticsMenuConfig.StatType>(it, type)
        }
        viewModel.statisticsType = statisticsType
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = FragmentStatisticsChartBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setup()
    }

    private fun setup() {
        // Tabs are built before listeners are attached, so selecting tab 0 does not trigger
        // updateChart; the first load comes from getData instead.
        setObservers()
        setUpTabs()
        setUpListeners()

        getData()
    }

    private fun setUpTabs() {
        StatisticsChartViewModel.Tab.values().forEach {
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(it.title(requireContext())))
        }

        binding.tabLayout.getTabAt(0)?.select()

    }

    private fun setUpListeners() {
        // Any toggle reloads the chart; the checked state is not read here.
        binding.unitSwitch.setOnCheckedChangeListener { _, _ -> updateChart() }
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateChart()
            }

            // Reselecting the current tab does nothing, so it causes no reload.
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

        })
    }

    fun updateChart() {
        // selectedTabPosition is -1 when no tab is selected, and the view model then keeps its tab.
        viewModel.tab = StatisticsChartViewModel.Tab.init(binding.tabLayout.selectedTabPosition) ?: return
        viewModel.getChartData()
    }

    /**
     * Requests data for whatever tab the view model already holds.
     */
    private fun getData() {
        viewModel.getChartData()
    }

    private fun setObservers() {
        observeData()
        observeLoading()
    }

    private fun observeLoading() {
        viewModel.isLoading.observe(viewLifecycleOwner) {
            // true shows the dialog and false hides it.
            if (it) progressBarDialog.showDialog() else progressBarDialog.hideDialog()
        }
    }

    private fun observeData() {

    }

    companion object {
        private const val SCFS = "scfs"

        @JvmStatic
        fun newInstance(config: StatisticsMenuConfig): StatisticsChartFragment {
            return StatisticsChartFragment().apply {
                arguments = Bundle().apply {
                    // With no statistics type the key is left out, and onCreate then passes null
                    // to the view model.
                    config.statisticsType?.let { putObject(SCFS, it) }
                }
            }
        }
    }
}
