/*
 * Draws a pie chart of how smoking is split between home, work, commuting and other locations. The
 * constructor inflates the layout and reads the four values from
 * StatisticsManager.smokingStatistics once. It builds a single data set coloured from chartColors,
 * shown as percentages with entry labels hidden. Later statistic changes are not reflected unless
 * the view is rebuilt.
 */
package com.ixrevo.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.ixrevo.safebeing.R
import com.ixrevo.statistics.StatisticsManager

class SmokingLocationDistributonView : ConstraintLayout {

    private val chart: PieChart

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        inflate(context, R.layout.smoking_location_distribution_view, this)

        chart = findViewById(R.id.location_pie_chart)

        val dataset: PieDataSet = PieDataSet(listOf(
            PieEntry(StatisticsManager.smokingStatistics.home, context.getString(R.string.home)),
            PieEntry(StatisticsManager.smokingStatistics.work, context.getString(R.string.work)),
            PieEntry(StatisticsManager.smokingStatistics.commuting, context.getString(R.string.commuting)),
            PieEntry(StatisticsManager.smokingStatistics.other, context.getString(R.string.other))
        ), null)

        // Colours are applied in entry order, so the first goes to home, the second to work, and
        // so on.
        dataset.colors = chartColors.asList()
        chart.setDrawEntryLabels(false)
        dataset.valueTextSize = 20f
        chart.data = PieData(dataset)
        chart.description = null
        chart.setUsePercentValues(true)
    }

    /**
     * Property initializers run right after the super call and before the constructor body, so
     * this array is already filled when the constructor reads it.
     */
    val chartColors = intArrayOf(
        Color.rgb(10, 173, 204),
        Color.rgb(239, 64, 48),
        Color.rgb(136, 180, 187),
        Color.rgb(82, 208, 77),
        Color.rgb(42, 109, 130))
}
