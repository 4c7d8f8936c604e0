package com.ixrevo.utils.extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Parses dateStr with the English-language format, or gives null when it does not match. */
fun Date.init(dateStr: String, format: String): Date? =
    runCatching { SimpleDateFormat(format, Locale.ENGLISH).parse(dateStr) }.getOrNull()

fun Date.formatted(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(this)

fun Date.startOfDay(): Date = Calendar.getInstance().apply {
    time = this@startOfDay
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}.time

fun Date.subtractDays(days: Int): Date = Calendar.getInstance().apply {
    time = this@subtractDays
    add(Calendar.DAY_OF_YEAR, -days)
}.time

@JvmName("subtractDaysFrom")
fun subtractDays(date: Date, days: Int): Date = date.subtractDays(days)

fun Date.isToday(): Boolean {
    val day = Calendar.getInstance().apply { time = this@isToday }
    val today = Calendar.getInstance()
    return day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
}

/** Reads a server time, UTC text such as "2024-01-04T15:05:00", or gives null when it does not match. */
fun String.toUtc(): Date? = runCatching {
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(this)
}.getOrNull()
