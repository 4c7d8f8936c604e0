package com.ixrevo.data

import android.content.Context
import com.ixrevo.services.model.MedicationDetectionColor
import com.ixrevo.services.model.StatisticsRes

/** The medication intakes of one detection colour, drawn as one candle data set; color and label are resource ids. */
class MedicationIntakeSetModel(
    val medicationSetList: List<StatisticsRes>,
    val medicationDetectionColor: MedicationDetectionColor,
    val color: Int,
    private val label: Int
) {
    fun getLabelStr(context: Context): String = context.getString(label)
}
