package com.ixrevo.ui.components

import com.github.mikephil.charting.data.CandleEntry
import com.ixrevo.services.model.MedicationDetectionColor
import com.ixrevo.services.model.StatisticsRes
import java.util.Calendar

/** One intake in its day column x, as a short candle from its hour of day to half an hour later. */
class MedicationCandleEntry(x: Float, val item: StatisticsRes, val color: MedicationDetectionColor) :
    CandleEntry(x, hourOf(item) + 0.5f, hourOf(item), hourOf(item), hourOf(item) + 0.5f)

private fun hourOf(item: StatisticsRes) = Calendar.getInstance().run {
    time = item.date
    get(Calendar.HOUR_OF_DAY) + get(Calendar.MINUTE) / 60f
}
