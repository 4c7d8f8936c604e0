/*
 * Exposes to JavaScript the user id and statistics type fixed at construction, plus three
 * date-range strings the page can write and read back. Each range value starts as null and keeps
 * whatever the page last set; the setters store it without parsing or checks. Being open,
 * subclasses may override the range accessors.
 */
package com.ixrevo.ui

import android.content.Context
import android.webkit.JavascriptInterface

/** The "android" bridge of the statistics web page: whose statistics, of which type, and the chosen date range. */
open class WebAppInterface(context: Context, private val userId: Long, private val statisticsType: String) {
    private var fromDate: String? = null
    private var toDate: String? = null
    private var range: String? = null

    @JavascriptInterface
    fun getUserId() = userId

    @JavascriptInterface
    fun getStatisticsType() = statisticsType

    @JavascriptInterface
    open fun getFromDate(): String? = fromDate

    @JavascriptInterface
    open fun setFromDate(fromDate: String?) {
        this.fromDate = fromDate
    }

    @JavascriptInterface
    open fun getToDate(): String? = toDate

    @JavascriptInterface
    open fun setToDate(toDate: String?) {
        this.toDate = toDate
    }

    @JavascriptInterface
    open fun getRange(): String? = range

    @JavascriptInterface
    open fun setRange(range: String?) {
        this.range = range
    }
}
