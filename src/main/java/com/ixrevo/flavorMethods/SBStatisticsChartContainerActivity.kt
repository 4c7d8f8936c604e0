/*
 * Opens the statistics chart container and sets up its content. open stores the chosen statistic
 * type in the intent under "sctype". setUIFlavor parses that extra with Gson into a new chart
 * fragment's view model, hooks up the toolbar and places the fragment in the container.
 * setGlucometerChartToolbar adds a manual-entry action to a chart toolbar that opens the manual
 * glucometer screen.
 */
package com.ixrevo.flavorMethods

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixrevo.constants.extensions.putObject
import com.ixrevo.safebeing.R
import com.ixrevo.services.model.StatisticsMenuConfig
import com.ixrevo.smokebeat.databinding.ToolbarBinding
import com.ixrevo.ui.StatisticsChartActivityFragment
import com.ixrevo.ui.StatisticsChartContainerActivity
import com.ixrevo.ui.manualglucometer.ManualGlucometerActivity
import com.ixrevo.utils.extensions.replaceFragment
import com.ixrevo.utils.extensions.setGone

/**
 * The context must be an Activity, or the cast throws. With CLEAR_TOP and SINGLE_TOP, an existing
 * instance in the task is brought forward and the activities above it are removed. A negative
 * request code means no result is delivered back.
 */
fun StatisticsChartContainerActivity.Companion.open(context: Context, type: StatisticsMenuConfig.StatType) {
    val activity = context as Activity
    val intent = Intent(activity, StatisticsChartContainerActivity::class.java)
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
    // This key must match the one setUIFlavor reads.
    intent.putObject("sctype", type)
    activity.startActivityForResult(intent, -1, null)
}

fun StatisticsChartContainerActivity.setUIFlavor() {

    val fragment = StatisticsChartActivityFragment()
    val viewModel = fragment.viewModel
    // With no extras the statistics type stays null. Otherwise the "sctype" string is parsed with
    // Gson into a StatType.
    viewModel.statisticsType = intent.extras?.let { extras ->
        val type = object : TypeToken<StatisticsMenuConfig.StatType>(){}.type
        Gson().fromJson<StatisticsMenuConfig.StatType>(extras.getString("sctype"), type)
    }

    // The toolbar is set up only when the fragment's binding has one. The toolbarBinding passed in
    // is asserted non-null.
    fragment.setViewReadyToSetToolbar { _, toolbarBinding ->
        fragment.binding.toolbar?.let { toolbar ->
            toolbarBinding!!.setGone(false)
            setUpToolbar(toolbarBinding = toolbar, overrideBack = false)
        }
    }
    // The activity keeps a reference to the fragment it places in fragment_container.
    presentedFragment = fragment
    replaceFragment(presentedFragment!!, R.id.fragment_container)
}

fun StatisticsChartActivityFragment.setGlucometerChartToolbar(toolbarBinding: ToolbarBinding) {
    // The status text is shown with the manual-entry label, and tapping it opens
    // ManualGlucometerActivity.
    toolbarBinding.statusText.text = requireContext().getString(R.string.manual_entry)
    toolbarBinding.statusText.visibility = View.VISIBLE
    toolbarBinding.statusText.setOnClickListener {
        val intent = Intent(requireActivity(), ManualGlucometerActivity::class.java)
        startActivity(intent)
    }
}
