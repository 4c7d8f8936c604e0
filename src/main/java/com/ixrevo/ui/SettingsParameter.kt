package com.ixrevo.ui

import androidx.annotation.DrawableRes
import com.ixrevo.MyApp

/**
 * One row of a settings list shown by [SettingsAdapter]. The row keeps the user's [answer] as
 * text, and [store] saves it; each kind of row is one nested class.
 */
abstract class SettingsParameter(val title: String) {
    var answer: String? = null
    var isEnabled = true

    abstract fun store()

    /** A group header. */
    abstract class Section(title: String) : SettingsParameter(title)

    /** A pick of two: the answer is [code1] or [code2], shown as [answer1] and [answer2]. */
    abstract class TwoChoices(
        title: String, val code1: String, val code2: String, val answer1: String, val answer2: String
    ) : SettingsParameter(title)

    /** An on/off switch; the answer is "true" or "false". */
    abstract class SwitchSettings(title: String, val details: String? = null) : SettingsParameter(title)

    /** A row that does something when tapped, showing [actonName] at its end. */
    abstract class ActionSettings(title: String, var actonName: String?, val details: String? = null) :
        SettingsParameter(title)

    /** A row that does something when tapped, showing an image at its end. */
    abstract class ActionSettingsDrawable(title: String, @DrawableRes val drawableId: Int) : SettingsParameter(title)

    /** A number typed in; [details] may hold a placeholder for the answer. */
    abstract class NumberTextInput(title: String, val details: String, val hint: String? = null) :
        SettingsParameter(title)

    /** A value from 0 to [max] picked on a slider. */
    abstract class SliderSettings(title: String, val max: Int) : SettingsParameter(title)

    companion object {
        /** The state of the location setting and permissions, as the app reports it to the server. */
        fun getLocationPermissions(): String? = (MyApp.instance as MyApp).permissions["Location"]
    }
}
