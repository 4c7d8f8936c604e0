/*
 * Fetches medication statistics for the tab's period and publishes them on chartData as a map from
 * each of four colours to an intake set, with isLoading set around the request. Callers set
 * statisticsType and tab before getChartData. Any other type, or a missing body, gives four empty
 * sets, while a failed request leaves chartData as it was.
 */
package com.ixrevo.viewModels

import android.content.Context
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixrevo.configuration.UserConfig
import com.ixrevo.constants.Localizations
import com.ixrevo.data.MedicationIntakeSetModel
import com.ixrevo.flavorMethods.patientCreationTime
import com.ixrevo.flavorMethods.patientID
import com.ixrevo.network.NetworkManager
import com.ixrevo.safebeing.R
import com.ixrevo.services.model.MedicationDetectionColor
import com.ixrevo.services.model.StatisticsListRes
import com.ixrevo.services.model.StatisticsMenuConfig
import com.ixrevo.services.model.StatisticsRes
import com.ixrevo.ui.components.SBPeriodChart
import com.ixrevo.utils.extensions.formatted
import com.ixrevo.utils.extensions.subtractDays
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Date
import java.util.EnumMap

/** Loads the patient's medication intakes of the period of [tab], split into the chart's colour sets. */
class StatisticsChartViewModel(private val networkManager: NetworkManager, userConfiguration: UserConfig) : ViewModel() {
    val userConfig = userConfiguration
    var statisticsType: StatisticsMenuConfig.StatType? = null
    var tab = Tab.LAST_WEEK
    val isLoading = MutableLiveData(false)
    val chartData = MutableLiveData<EnumMap<MedicationDetectionColor, MedicationIntakeSetModel>>()

    /** One entry a day, today's column last: days with intakes are taken (green), the others missed (red); other types have no intakes. */
    fun getChartData() {
        // A null or non-medication type publishes empty sets at once, with no request and
        // isLoading untouched.
        if (statisticsType != StatisticsMenuConfig.StatType.MEDICATION) return chartData.setValue(sets(emptyList()))
        isLoading.value = true
        // Going back period - 1 days makes today the last of period days: for LAST_MONTH on the
        // 31st of a 31-day month, the start is the 1st. maxOf keeps the start no earlier than the
        // patient's creation.
        val from = maxOf(Date().subtractDays(tab.period - 1), patientCreationTime).formatted(Localizations.date_Y_M_D)
        networkManager.patientApiWrapper.getPatientMedicationStats(patientID, from, Date().formatted(Localizations.date_Y_M_D),
            object : Callback<StatisticsListRes> {
                override fun onResponse(call: Call<StatisticsListRes>, response: Response<StatisticsListRes>) {
                    // Retrofit delivers callbacks on the main thread on Android, which setValue
                    // requires.
                    isLoading.value = false
                    // An unsuccessful response has no body, so it publishes empty sets.
                    chartData.value = sets(response.body()?.statistics.orEmpty())
                }

                override fun onFailure(call: Call<StatisticsListRes>, t: Throwable) {
                    isLoading.value = false
                }
            })
    }

    private fun sets(intakes: List<StatisticsRes>) = EnumMap<MedicationDetectionColor, MedicationIntakeSetModel>(MedicationDetectionColor::class.java).apply {
        // A null or zero count is missed: counts 2, 0 and null give one taken and two missed.
        val (taken, missed) = intakes.partition { (it.count ?: 0) > 0 }
        put(MedicationDetectionColor.GREEN, MedicationIntakeSetModel(taken, MedicationDetectionColor.GREEN, R.color.green, R.string.medication_taken))
        // The grey and yellow sets are always empty but present, so every colour has a key.
        put(MedicationDetectionColor.GREY, MedicationIntakeSetModel(emptyList(), MedicationDetectionColor.GREY, R.color.light_grey, R.string.medication_unknown))
        put(MedicationDetectionColor.RED, MedicationIntakeSetModel(missed, MedicationDetectionColor.RED, android.R.color.holo_red_dark, R.string.medication_missed))
        put(MedicationDetectionColor.YELLOW, MedicationIntakeSetModel(emptyList(), MedicationDetectionColor.YELLOW, android.R.color.holo_orange_light, R.string.medication_late))
    }

    enum class Tab(val period: Int, @StringRes private val titleRes: Int, val chartPeriod: SBPeriodChart) {
        LAST_WEEK(SBPeriodChart.LAST_WEEK.periods, R.string.last_week, SBPeriodChart.LAST_WEEK),
        LAST_MONTH(31, R.string.last_month, SBPeriodChart.LAST_MONTH),
        LAST_6_MONTH(183, R.string.last_6_months, SBPeriodChart.LAST_6_MONTH);

        fun title(context: Context): String = context.getString(titleRes)

        companion object {
            // The position follows declaration order (0 week, 1 month, 2 six months); out of range
            // gives null.
            fun init(position: Int) = values().getOrNull(position)
        }
    }
}
