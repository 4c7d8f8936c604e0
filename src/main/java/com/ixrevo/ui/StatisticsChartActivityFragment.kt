package com.ixrevo.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.ixrevo.flavorMethods.setGlucometerChartToolbar
import com.ixrevo.services.model.StatisticsMenuConfig
import com.ixrevo.smokebeat.databinding.ActivityStatisticsChartFragmentBinding
import com.ixrevo.smokebeat.databinding.ToolbarBinding
import com.ixrevo.utils.ProgressBarDialog
import com.ixrevo.utils.Resolving
import com.ixrevo.utils.extensions.formatted
import com.ixrevo.utils.extensions.title
import com.ixrevo.viewModels.StatisticsChartViewModel

/** The chart screen of one statistics type, one tab per period; its host sets the type on viewModel and the toolbar through the ready callback. */
class StatisticsChartActivityFragment : Fragment() {
    val viewModel: StatisticsChartViewModel by Resolving(StatisticsChartViewModel::class.java)
    lateinit var binding: ActivityStatisticsChartFragmentBinding
    private var onViewReady: ((Any?, ToolbarBinding?) -> Unit)? = null
    private val progressBarDialog by lazy { ProgressBarDialog(requireContext()) }

    fun setViewReadyToSetToolbar(callback: (Any?, ToolbarBinding?) -> Unit) {
        onViewReady = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActivityStatisticsChartFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady?.invoke(this, binding.toolbar)
        viewModel.statisticsType?.let {
            binding.toolbar.titleText.text = it.title(requireContext())
            binding.toolbar.titleText.visibility = View.VISIBLE
            if (it == StatisticsMenuConfig.StatType.GLUCOMETER) setGlucometerChartToolbar(binding.toolbar)
        }
        binding.candleChart.medicationCandleChartClickCallback = { entry ->
            Toast.makeText(requireContext(), entry.item.date.formatted("MMM d, h:mm a"), Toast.LENGTH_SHORT).show()
        }
        viewModel.isLoading.observe(viewLifecycleOwner) { if (it) progressBarDialog.showDialog() else progressBarDialog.hideDialog() }
        viewModel.chartData.observe(viewLifecycleOwner) { binding.candleChart.setData(it, viewModel.tab.chartPeriod) }
        StatisticsChartViewModel.Tab.values().forEach { binding.tabLayout.addTab(binding.tabLayout.newTab().setText(it.title(requireContext()))) }
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewModel.tab = StatisticsChartViewModel.Tab.init(tab.position) ?: return
                viewModel.getChartData()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        viewModel.getChartData()
    }
}
