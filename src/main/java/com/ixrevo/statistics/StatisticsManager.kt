package com.ixrevo.statistics

/** Share of cigarettes smoked per place, as shown by the location pie chart. */
object StatisticsManager {
    val smokingStatistics = SmokingStatistics()

    class SmokingStatistics(var home: Float = 0f, var work: Float = 0f, var commuting: Float = 0f, var other: Float = 0f)
}
