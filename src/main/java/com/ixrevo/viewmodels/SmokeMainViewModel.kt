/*
 * Chains two requests: the daily cigarette goal, then the smoking statistics of the monthly
 * window. It then posts totals and goal percentages for the daily, weekly and monthly windows on
 * smokingData. A failed goal request still fetches statistics with no goal, which makes every
 * percentage 0. postValue lets the callbacks run on any thread.
 */
package com.ixrevo.viewmodels

import androidx.lifecycle.MutableLiveData

import com.ixrevo.configuration.UserConfig
import com.ixrevo.constants.SmokingPeriod
import com.ixrevo.network.NetworkManager
import com.ixrevo.services.model.SmokeTreatmentConfigUserRes
import com.ixrevo.services.model.StatisticsListRes
import com.ixrevo.services.model.StatisticsRes
import com.ixrevo.utils.GeneralUtils
import com.ixrevo.utils.extensions.startOfDay
import com.ixrevo.utils.extensions.subtractDays

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.Date

/** Cigarettes smoked in a period, and that count as a percentage of the goal for the period. */
data class SmokingProgress(val cigSmoked: Int?, val percentSmoked: Int?)

data class SmokingData(val dailySmoked: SmokingProgress?, val weeklySmoked: SmokingProgress?, val monthlySmoked: SmokingProgress?)

class SmokeMainViewModel(
    private val networkManager: NetworkManager,
    private val userConfiguration: UserConfig
) {
    val smokingData = MutableLiveData<SmokingData?>()

    /**
     * Reads the daily goal, then the smoking statistics of the last 30 days, and sums them for
     * each period. A failed statistics request posts the data held before.
     */
    fun getSmokingData() {
        networkManager.userApiWrapper.getSmokingConfig(userId = userConfiguration.userId,
            object : Callback<SmokeTreatmentConfigUserRes> {
                override fun onResponse(call: Call<SmokeTreatmentConfigUserRes>, response: Response<SmokeTreatmentConfigUserRes>) {
                    // An unsuccessful response has no body, so the goal is null, as on failure.
                    getStatistics(response.body()?.dailyGoal)
                }

                override fun onFailure(call: Call<SmokeTreatmentConfigUserRes>, t: Throwable) {
                    getStatistics(null)
                }
            })
    }

    private fun getStatistics(dailyGoal: Int?) {
        // One request over the monthly window serves all three periods, each filtered from it in
        // progress.
        val days = SmokingPeriod.MONTHLY.getAmountDay()
        // With N days, the range runs from N - 1 days back through today, N calendar days
        // inclusive.
        networkManager.patientApiWrapper.getPatientSmokingStats(userConfiguration.userId,
            GeneralUtils.getDateXDaysBack(days - 1), GeneralUtils.getDateXDaysBack(0),
            object : Callback<StatisticsListRes> {
                override fun onResponse(call: Call<StatisticsListRes>, response: Response<StatisticsListRes>) {
                    val stats = response.body()?.statistics
                    // Reposting the held value notifies observers again without changing the data;
                    // it is null before the first success.
                    if (!response.isSuccessful || stats == null) return smokingData.postValue(smokingData.value)
                    smokingData.postValue(SmokingData(
                        progress(stats, SmokingPeriod.DAILY, dailyGoal),
                        progress(stats, SmokingPeriod.WEEKLY, dailyGoal),
                        progress(stats, SmokingPeriod.MONTHLY, dailyGoal)
                    ))
                }

                override fun onFailure(call: Call<StatisticsListRes>, t: Throwable) {
                    smokingData.postValue(smokingData.value)
                }
            })
    }

    private fun progress(stats: List<StatisticsRes>, period: SmokingPeriod, dailyGoal: Int?): SmokingProgress {
        val days = period.getAmountDay()
        // The start is midnight today minus days - 1, so a one-day period covers today only;
        // entries on or after it count.
        val from = Date().startOfDay().subtractDays(days - 1)
        val smoked = stats.filter { !it.date.before(from) }.sumOf { it.count ?: 0 }
        val goal = (dailyGoal ?: 0) * days
        // Worked example: a daily goal of 10 over a 7-day period makes 70, and 35 smoked gives 50.
        // Division truncates, can exceed 100, and no goal gives 0.
        return SmokingProgress(smoked, if (goal > 0) smoked * 100 / goal else 0)
    }
}
