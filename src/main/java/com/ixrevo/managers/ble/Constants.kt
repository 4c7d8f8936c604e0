/*
 * Gives each supported third-party BLE device a brand name and a colour, and getDrawable turns
 * that colour into the device's icon.
 */
package com.ixrevo.managers.ble

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

class Constants {

    /** The third-party BLE devices the app pairs. Each shows as a plain square of its own colour. */
    enum class BLEDevice(val brand: String, private val color: Int) {
        BP("A&D", 0xFFC62828.toInt()),
        WS("A&D", 0xFF1565C0.toInt()),
        WS_INDIE("Indie Health", 0xFF42A5F5.toInt()),
        WS_HESLEY("Hesley", 0xFF00838F.toInt()),
        INDIE_PULSE_OXIMETER("Indie Health", 0xFF6A1B9A.toInt()),
        AND_PULSE_OXIMETER("A&D", 0xFFAB47BC.toInt()),
        INDIE_GLUCOMETER("Indie Health", 0xFF2E7D32.toInt()),
        ONETOUCH_VERIO_REFLECT_GLUCOMETER("OneTouch Verio Reflect", 0xFF66BB6A.toInt()),
        ACCUCHEK_GUIDE_GLUCOMETER("Accu-Chek Guide", 0xFFF9A825.toInt());

        /**
         * Builds a new 96 by 96 GradientDrawable on each call, filled with the entry's colour; the
         * 0xFF top byte of every colour makes it fully opaque.
         */
        fun getDrawable(): Drawable? = GradientDrawable().apply { setColor(color); setSize(96, 96) }
    }
}
