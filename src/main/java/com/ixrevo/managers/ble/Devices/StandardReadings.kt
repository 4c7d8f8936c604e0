package com.ixrevo.managers.ble.Devices

import java.util.Calendar
import java.util.Date
import java.util.UUID
import kotlin.math.pow

/* Field decoding of the standard Bluetooth SIG measurement characteristics (little endian). */

fun uuid16(short: Int): UUID = UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", short))

fun ByteArray.u8(i: Int) = this[i].toInt() and 0xFF

fun ByteArray.u16(i: Int) = u8(i) or (u8(i + 1) shl 8)

/** The 16-bit SFLOAT: a 4-bit exponent over a 12-bit mantissa; null for NaN, NRes and the infinities. */
fun ByteArray.sfloat(i: Int): Float? {
    val raw = u16(i)
    var mantissa = raw and 0x0FFF
    if (mantissa in 0x07FE..0x0802) return null
    if (mantissa >= 0x0800) mantissa -= 0x1000
    val exponent = (raw shr 12).let { if (it >= 8) it - 16 else it }
    return (mantissa * 10.0.pow(exponent)).toFloat()
}

/** The 7-byte Date Time in the phone's zone; null when the year is 0 (not known). */
fun ByteArray.dateTime(i: Int): Date? = if (u16(i) == 0) null else Calendar.getInstance().apply {
    clear()
    set(u16(i), u8(i + 2) - 1, u8(i + 3), u8(i + 4), u8(i + 5), u8(i + 6))
}.time
