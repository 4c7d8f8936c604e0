/*
 * Unit enums become labels built from their constant names: lowercased, with underscores turned
 * into slashes. The remaining functions forward to the two-argument conversion functions and to
 * StatType and UserAppStatisticsTypes properties, giving getter-style and plain-function call
 * forms.
 */
package com.ixrevo.utils.extensions

import com.ixrevo.services.model.GlucometerUnits
import com.ixrevo.services.model.MeasurementUnits
import com.ixrevo.services.model.StatisticsMenuConfig.StatType
import com.ixrevo.services.model.UserAppStatisticsTypes
import com.ixrevo.services.model.WeightUnits

/* Unit labels, and the call forms some screens use for the helpers in SBGeneral.kt. */

/** MG_DL gives "mg/dl", KG gives "kg". */
private fun Enum<*>.unitLabel() = name.lowercase().replace('_', '/')

fun WeightUnits.getFormattedValue(): String = unitLabel()

fun GlucometerUnits.getFormattedValue(): String = unitLabel()

fun MeasurementUnits.getFormattedValue(): String? = unitLabel()

fun WeightUnits.convertedWeightMeasurement(userUnits: WeightUnits, value: Float) =
    convertedWeightMeasurement(this, userUnits, value)

fun GlucometerUnits.convertedGlucoMeasurement(userUnits: GlucometerUnits, value: Float) =
    convertedGlucoMeasurement(this, userUnits, value)

fun UserAppStatisticsTypes.getStatType() = statType

fun StatType.getBleDevices() = bleDevices

/**
 * Without this name the function would clash on the JVM with the extension StatType.getBleDevices,
 * which also compiles to a static getBleDevices(StatType).
 */
@JvmName("bleDevicesOf")
fun getBleDevices(statType: StatType) = statType.bleDevices

fun StatType.getWhatBrandStr() = whatBrandStr
