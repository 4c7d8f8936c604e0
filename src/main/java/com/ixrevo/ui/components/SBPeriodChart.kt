package com.ixrevo.ui.components

/** The span a medication chart shows, one column per day. */
sealed class SBPeriodChart {
    object LAST_WEEK : SBPeriodChart() {
        const val periods = 7
    }

    object LAST_MONTH : SBPeriodChart()
    object LAST_6_MONTH : SBPeriodChart()
}
