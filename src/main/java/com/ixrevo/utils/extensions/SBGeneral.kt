/*
 * Stateless helpers for connectivity checks, weight and glucose unit conversion, statistics-type
 * lookups and labels, fixed flavor flags and main-thread dispatch. The statistics helpers chain: a
 * server type string becomes a StatType, from which its devices, brand prompt and title are read.
 */
package com.ixrevo.utils.extensions

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper

import com.ixrevo.configuration.Configuration
import com.ixrevo.managers.ble.Constants.BLEDevice
import com.ixrevo.safebeing.R
import com.ixrevo.services.model.AppStatisticsTypeUnits
import com.ixrevo.services.model.GlucometerUnits
import com.ixrevo.services.model.StatisticsMenuConfig
import com.ixrevo.services.model.UserAppStatisticsTypes
import com.ixrevo.services.model.WeightUnits

import java.util.Locale
import java.util.NoSuchElementException

/**
 * True only when the active network has a cellular, Wi-Fi or Ethernet transport; no active network
 * yields null capabilities and so false.
 */
fun Context.isOnline(): Boolean {
    val cm = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val capabilities = cm.getNetworkCapabilities(cm.activeNetwork)

    if (capabilities != null) {
        when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                return true
            }

            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                return true
            }

            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                return true
            }
        }
    }

    return false
}

/**
 * Converts only when the units differ: LBS input is multiplied into kilograms, any other input
 * into pounds, e.g. 10 LBS for a KG user gives 4.53592.
 */
fun convertedWeightMeasurement(
    valueUnit: WeightUnits,
    userUnits: WeightUnits,
    value: Float
): Float = if (valueUnit != userUnits)
    if (valueUnit == WeightUnits.LBS)
        (value * 0.453592).toFloat()
    else
        (value * 2.2046244201837775).toFloat()
else value

/**
 * Factor 18: a reading of 180 in MG_DL for an MMOL_L user becomes 10, and 10 in MMOL_L becomes
 * 180.
 */
fun convertedGlucoMeasurement(
    valueUnit: GlucometerUnits,
    userUnits: GlucometerUnits,
    value: Float
): Float? = if (valueUnit != userUnits)
    if (valueUnit == GlucometerUnits.MG_DL)
        value / 18
    else
        value * 18
else value

/**
 * Lowercased with Locale.ROOT so the device locale cannot alter matching; an unmatched string
 * yields null instead of a NoSuchElementException.
 */
val UserAppStatisticsTypes.statType: StatisticsMenuConfig.StatType?
    get() = try {
        StatisticsMenuConfig.StatType.init(statisticsType.lowercase(Locale.ROOT)).get()
    } catch (e: NoSuchElementException) {
        null
    }

/**
 * WS_HESLEY sits between WS and WS_INDIE only while the kitchen scale is enabled; listOfNotNull
 * drops the null and keeps the order. Types without devices give an empty list.
 */
val StatisticsMenuConfig.StatType.bleDevices: List<BLEDevice>
    get() = when (this) {
        StatisticsMenuConfig.StatType.WEIGHT -> listOfNotNull(
            BLEDevice.WS,
            if (Configuration.getInstance().generealConfig.isKitchenScaleEnabled) BLEDevice.WS_HESLEY else null,
            BLEDevice.WS_INDIE
        )

        StatisticsMenuConfig.StatType.BLOOD_PRESSURE -> listOf(BLEDevice.BP)

        StatisticsMenuConfig.StatType.SPO2 ->
            listOf(BLEDevice.INDIE_PULSE_OXIMETER, BLEDevice.AND_PULSE_OXIMETER)

        StatisticsMenuConfig.StatType.GLUCOMETER ->
            listOf(BLEDevice.INDIE_GLUCOMETER, BLEDevice.ACCUCHEK_GUIDE_GLUCOMETER)

        else -> emptyList()
    }


/**
 * Types without a brand question, blood pressure included, fall back to the framework's
 * unknownName string.
 */
val StatisticsMenuConfig.StatType.whatBrandStr: Int
    get() = when (this) {
        StatisticsMenuConfig.StatType.WEIGHT -> R.string.what_scale_brand
        StatisticsMenuConfig.StatType.SPO2 -> R.string.what_brand_spo2
        StatisticsMenuConfig.StatType.GLUCOMETER -> R.string.what_glucometer_brand
        else -> android.R.string.unknownName
    }

/**
 * No else branch, so every StatType value must be listed; a new value stops this compiling until
 * it has a title.
 */
fun StatisticsMenuConfig.StatType.title(context: Context): String = when (this) {
    StatisticsMenuConfig.StatType.WEIGHT -> context.getString(R.string.weight)
    StatisticsMenuConfig.StatType.BLOOD_PRESSURE -> context.getString(R.string.blood_pressure)
    StatisticsMenuConfig.StatType.SPO2 -> context.getString(R.string.spo2)
    StatisticsMenuConfig.StatType.GLUCOMETER -> context.getString(R.string.glucometer)
    StatisticsMenuConfig.StatType.SMOKING -> context.getString(R.string.smoking)
    StatisticsMenuConfig.StatType.SLEEP -> context.getString(R.string.sleep)
    StatisticsMenuConfig.StatType.STEPS -> context.getString(R.string.mobility)
    StatisticsMenuConfig.StatType.LIQUIDS -> context.getString(R.string.fluid_intake)
    StatisticsMenuConfig.StatType.MEDICATION -> context.getString(R.string.medication)
    StatisticsMenuConfig.StatType.PULSE -> context.getString(R.string.pulse)
    StatisticsMenuConfig.StatType.SLEEP_QUALITY -> context.getString(R.string.sleep_quality)
    StatisticsMenuConfig.StatType.HEARTRATE -> context.getString(R.string.heartrate)
}

/**
 * Symbols are literals; counted units use lowercased localized words, and TIMES has an empty
 * label.
 */
fun AppStatisticsTypeUnits.formattedValue(context: Context): String = when (this) {
    AppStatisticsTypeUnits.KG -> "Kg"
    AppStatisticsTypeUnits.LBS -> "lbS"
    AppStatisticsTypeUnits.MMHG -> "mmHg"
    AppStatisticsTypeUnits.KPA -> "kPa"
    AppStatisticsTypeUnits.BPM -> "bpm"
    AppStatisticsTypeUnits.STEPS -> context.getString(R.string.mobility).lowercase()
    AppStatisticsTypeUnits.HOURS -> context.getString(R.string.hours).lowercase()
    AppStatisticsTypeUnits.CUPS -> context.getString(R.string.cups).lowercase()
    AppStatisticsTypeUnits.PERCENT -> "%"
    AppStatisticsTypeUnits.CIGARETTES -> context.getString(R.string.cigarettes).lowercase()
    AppStatisticsTypeUnits.CELSIUS -> "°C"
    AppStatisticsTypeUnits.FAHRENHEIT -> "°F"
    AppStatisticsTypeUnits.MG_DL -> "mg/dl"
    AppStatisticsTypeUnits.MMOL_L -> "mmol/l"
    AppStatisticsTypeUnits.TIMES -> ""
}

/**
 * Fixed values, so this build always acts as the patient flavor.
 */
val isCaretakerFlavor: Boolean
    get() = false
val isPatientFlavor: Boolean
    get() = true

/**
 * Posts to the main looper's queue, so the action runs later even when this is already called on
 * the main thread.
 */
fun ui(action: () -> Unit) {
    Handler(Looper.getMainLooper()).post { action() }
}
