/*
 * Smoking tabs with a title resource and a day span (1, 7, 30); init maps a tab position to the
 * constant at that declaration index, or null when out of range.
 */
package com.ixrevo.constants

import android.content.Context
import com.ixrevo.safebeing.R

/** The tabs of the smoking screens, in tab order. */
enum class SmokingPeriod(private val title: Int, private val amountDay: Int) {
    DAILY(R.string.daily, 1),
    WEEKLY(R.string.weekly, 7),
    MONTHLY(R.string.monthly, 30);

    fun getTitle(context: Context): String = context.getString(title)

    fun getAmountDay(): Int = amountDay

    companion object {
        fun init(position: Int): SmokingPeriod? = values().getOrNull(position)
    }
}
