/*
 * Plots medication intakes as MPAndroidChart candles, one column per day and hours 0 to 24 down an
 * inverted left axis. setData is the entry point. It first builds date labels and a column count
 * for the chosen period (last week, last month or last six months). It then has createSet turn
 * each of four color groups into a CandleDataSet, and createSet asks createEntries to place each
 * intake at the centre of its day column. After that setData fixes the x range to exactly the
 * column count, limits how much is visible, scrolls to the latest day and installs the custom
 * renderer. Taps on a candle are passed on through medicationCandleChartClickCallback.
 */
package com.ixrevo.ui.components

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.CandleStickChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.ixrevo.data.MedicationIntakeSetModel
import com.ixrevo.safebeing.R
import com.ixrevo.services.model.MedicationDetectionColor
import com.ixrevo.utils.extensions.formatted
import com.ixrevo.utils.extensions.startOfDay
import com.ixrevo.utils.extensions.subtractDays
import java.util.Calendar
import java.util.Date
import java.util.EnumMap
import kotlin.math.floor
import timber.log.Timber

class CandleMedicationChart : CandleStickChart {
    /**
     * Receives the tapped entry from the selection listener installed in setData.
     */
    lateinit var medicationCandleChartClickCallback: ((MedicationCandleEntry) -> Unit)

    /**
     * Every constructor runs the same setup, so the axes and legend are configured before any data
     * arrives.
     */
    constructor(context: Context) : super(context) {
        setEmptyData()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setEmptyData()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        setEmptyData()
    }

    private fun setEmptyData() {
        // Shown until setData supplies data.
        setNoDataText(context.getString(R.string.no_data))
        setNoDataTextColor(Color.BLACK)
        setChart()
    }

    private fun setChart() {
        description = null

        setDrawBorders(true)
        setBorderColor(ContextCompat.getColor(context, R.color.light_grey))

        // Adds 8 extra units below the plot, beneath the bottom x labels.
        setExtraOffsets(0f, 0f, 0f, 8f)

        // A tap farther than 30 from any candle selects nothing.
        maxHighlightDistance = 30f
        setPinchZoom(false)

        xAxis.let {
            it.position = XAxis.XAxisPosition.BOTTOM
            it.textSize = 14f
            // Granularity 1 keeps x labels on whole indices, one per day column.
            it.granularity = 1f
            it.isGranularityEnabled = true
        }

        axisLeft.let {
            // Inverted, so hour 0 is at the top and 24 at the bottom of the 0 to 24 range.
            it.isInverted = true
            it.spaceTop = 0.35f
            it.axisMinimum = 0f
            it.axisMaximum = 24f
            it.setDrawGridLines(true)
            it.textSize = 14f
            it.isGranularityEnabled = true
            it.valueFormatter = HourValueFormatter()
            it.labelCount = 24
        }

        axisRight.isEnabled = false

        legend.let {
            it.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
            it.verticalAlignment = Legend.LegendVerticalAlignment.TOP
            it.orientation = Legend.LegendOrientation.HORIZONTAL
            it.setDrawInside(false)
            it.isWordWrapEnabled = true
            it.textSize = 14f
        }
    }

    /**
     * Places each intake in the centre of its day column by counting whole days back from noon
     * today. With xAxisCount 7, an intake today gives 7-1-0+0.5 = 6.5. One yesterday spans 1 day
     * 12 hours, floors to 1, and gives 5.5; a clock change of an hour in between keeps the count.
     */
    private fun createEntries(
        medicationIntakeSetModel: MedicationIntakeSetModel,
        numberOfDays: Int, xAxisCount: Int
    ): List<MedicationCandleEntry> {
        // Noon today is the reference point. Milliseconds are left as they are, which the floor
        // below absorbs.
        val rightNow = Calendar.getInstance()
        rightNow.set(Calendar.HOUR_OF_DAY, 12)
        rightNow.set(Calendar.MINUTE, 0)
        rightNow.set(Calendar.SECOND, 0)

        val medicationCandleList =
            medicationIntakeSetModel.medicationSetList.map {
                // Milliseconds from the start of the intake's day to noon today.
                val distance =
                    rightNow.timeInMillis - it.date.startOfDay().time
                val daysCount =
                    floor((distance / 1000F / 3600 / 24).toDouble())
                // Only x is computed here. The intake item and the group's color go along with the
                // entry, so the click callback can read them.
                MedicationCandleEntry(
                    xAxisCount - 1 - daysCount.toFloat()
                            + 0.5F,
                    it,
                    medicationIntakeSetModel.medicationDetectionColor
                )
            }

        return medicationCandleList
    }


    private fun createSet(
        medicationIntakeSetModel: MedicationIntakeSetModel,
        xCount: Int,
        period: SBPeriodChart
    ): CandleDataSet {
        // Each period goes through the same entry builder. xCount, the number of columns set up in
        // setData, decides where each entry lands.
        val dataSet =
            CandleDataSet(
                when (period) {
                    SBPeriodChart.LAST_WEEK -> {
                        createEntries(medicationIntakeSetModel, 6, xCount)
                    }

                    SBPeriodChart.LAST_MONTH -> {
                        createEntries(medicationIntakeSetModel, 30, xCount)
                    }

                    else -> {
                        createEntries(medicationIntakeSetModel, 180, xCount)
                    }
                },
                medicationIntakeSetModel.getLabelStr(context)
            )
        dataSet.setDrawValues(false)
        dataSet.setDrawIcons(false)
        dataSet.axisDependency = YAxis.AxisDependency.LEFT
        // Each color group paints its candles filled in its own resource color.
        dataSet.increasingColor = context.getColor(medicationIntakeSetModel.color)
        dataSet.increasingPaintStyle = Paint.Style.FILL

        return dataSet
    }

    fun setData(
        dataMap: EnumMap<MedicationDetectionColor, MedicationIntakeSetModel>,
        period: SBPeriodChart
    ) {
        // Clears the previous data and touch tracking, so repeated calls start fresh.
        resetTracking()
        clear()

        // The listener is replaced on every call. Deselecting does nothing.
        setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry, h: Highlight) {
                // Every entry is built by createEntries, so the cast holds. The callback must be
                // assigned before the first tap.
                medicationCandleChartClickCallback(e as MedicationCandleEntry)
            }

            override fun onNothingSelected() {}
        })


        // Dates for each column, oldest first. xCount ends up as their number.
        val xAxisDateLabel = mutableListOf<Date>()
        var xCount = 0

        when (period) {
            is SBPeriodChart.LAST_WEEK -> {
                run {
                    // With periods 7 there are 7 labels, from 6 days ago through today, and x runs
                    // from 0 to 7.
                    xAxis.labelCount = period.periods
                    xAxis.axisMinimum = 0f
                    xAxis.mAxisMaximum = period.periods.toFloat()

                    // Oldest day first and today last, matching x = xCount-1-daysAgo in
                    // createEntries.
                    for (i in period.periods - 1 downTo 0)
                        xAxisDateLabel.add(Date().subtractDays(i))

                    xAxis.valueFormatter =
                        IndexAxisValueFormatter(xAxisDateLabel.map {
                            val weekDay = it.formatted("E")
                            // A weekday text longer than three characters is cut to its first
                            // three plus a dot, so a five-character name becomes three letters and
                            // a dot.
                            if (weekDay.count() > 3) "${weekDay.take(3)}." else weekDay
                        })

                    xCount = xAxisDateLabel.size
                }
            }

            is SBPeriodChart.LAST_MONTH -> {
                // 31 columns, from 30 days ago through today.
                xAxis.labelCount = 31
                xAxis.axisMinimum = 0f
                xAxis.mAxisMaximum = 31.toFloat()


                for (i in 30 downTo 0)
                    xAxisDateLabel.add(Date().subtractDays(i))

                Timber.i("xAxisDateLabel $xAxisDateLabel")

                xAxis.valueFormatter =
                    IndexAxisValueFormatter(xAxisDateLabel.mapIndexed { index, date ->
                        var format = "d"
                        if (index == 0)
                            format = "MM/d"
                        else {

                            // Index is at least 1 in this branch, so the previous date always
                            // exists.
                            val lastDate = xAxisDateLabel.getOrNull(index - 1)
                            if (lastDate != null) {
                                val previousMonth = Calendar.getInstance().apply { this.time = lastDate }.get(
                                    Calendar.MONTH
                                )
                                val month = Calendar.getInstance().apply { this.time = date }.get(
                                    Calendar.MONTH
                                )
                                format = if (previousMonth != month)
                                    "MM/d"
                                else
                                    "d"
                            }
                        }

                        date.formatted(format)
                    })

                xCount = xAxisDateLabel.size
            }

            is SBPeriodChart.LAST_6_MONTH -> {
                xAxis.axisMinimum = 0f
                // Adds one date per day from six months ago until the date passes tomorrow at this
                // time, so the last label is today. For six months spanning 183 days this gives
                // 184 columns.
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DAY_OF_YEAR, 1)
                val target = calendar.time

                val minus6Mont = Calendar.getInstance()
                minus6Mont.add(Calendar.MONTH, -6)

                while (target.after(minus6Mont.time)) {
                    val date = minus6Mont.time
                    xAxisDateLabel.add(date)
                    minus6Mont.add(Calendar.DAY_OF_YEAR, 1)
                }

                xAxis.labelCount = xAxisDateLabel.size
                xAxis.axisMinimum = 0f
                xAxis.mAxisMaximum = xAxisDateLabel.size.toFloat()
                xCount = xAxisDateLabel.size
                Timber.i("xAxisDateLabel ${xAxisDateLabel.last()}")

                xAxis.valueFormatter =
                    IndexAxisValueFormatter(xAxisDateLabel.map {
                        it.formatted("MM/d")
                    })
            }
        }

        // Groups are drawn in this fixed order. All four must be in the map, or the !! throws.
        val modelList = arrayListOf(
            dataMap[MedicationDetectionColor.GREEN]!!,
            dataMap[MedicationDetectionColor.GREY]!!,
            dataMap[MedicationDetectionColor.RED]!!,
            dataMap[MedicationDetectionColor.YELLOW]!!
        ).map { createSet(it, xCount, period) }


        data = CandleData(modelList)

        // Total entries over all four sets, used below to pick the vertical scroll target.
        val visibleEntryCount = data.entryCount

        // Writing the axis fields directly fixes x from 0 to xCount, overriding the range taken
        // from the data. For a week that is 0 to 7, with candles at 0.5 through 6.5.
        xAxis.mAxisMinimum = 0f
        xAxis.mAxisMaximum = +xCount.toFloat()
        xAxis.mAxisRange = xAxis.mAxisMaximum


        // Between 4 and 7 day columns are visible at once, so the month and six-month views scroll
        // sideways.
        val maxVisible = 7f
        val minVisible = 4f
        setVisibleXRangeMaximum(maxVisible)
        setVisibleXRangeMinimum(minVisible)

        // The visible hour window is between 4 and 14 of the 24 hours.
        val yMax = 14f
        val yMin = 4f
        setVisibleYRangeMaximum(yMax, YAxis.AxisDependency.LEFT)
        setVisibleYRangeMinimum(yMin.coerceAtMost(24f), YAxis.AxisDependency.LEFT)
        zoomToCenter(0f, 0f)

        // Scrolls to the right end so today's column is in view. The vertical target comes from
        // the largest y in the data plus 5, negated, or is fixed at -24 when there are no entries.
        moveViewTo(
            xAxis.mAxisMaximum,
            if (visibleEntryCount > 0)
                (-data.yMax + 5).toFloat()
            else
                -24f,
            YAxis.AxisDependency.LEFT
        )

        // The custom renderer is created again on every call, after the data and viewport are set.
        renderer = SBCandleChartRenderer(this, animator, viewPortHandler)
        invalidate()
    }

    /**
     * 7.0 becomes "07:00" and 7.9 truncates to "07:00". 24 gives an empty label, so the bottom
     * edge has no text.
     */
    inner class HourValueFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            val intValue = value.toInt()
            if (intValue == 24) return ""
            return "${intValue.toString().padStart(2, '0')}:00"
        }
    }
}
