/*
 * Notification keys as extension properties on NCUserKey's companion. Each read builds a new
 * NCUserKey, and as a data class, equal strings make equal map keys.
 */
package com.ixrevo.utils.notificationcenter

val NCUserKey.Companion.reloadMainScreen get() = NCUserKey("com.safebeing.reloadMainScreen")
val NCUserKey.Companion.firmwareUpdateCheckEnd get() = NCUserKey("com.safebeing.firmwareUpdateCheckEnd")
val NCUserKey.Companion.forgetBP get() = NCUserKey("com.safebeing.forgetBP")
val NCUserKey.Companion.forgetWS get() = NCUserKey("com.safebeing.forgetWS")
val NCUserKey.Companion.forgetPulseOximeter get() = NCUserKey("com.safebeing.forgetPulseOximeter")
val NCUserKey.Companion.forgetGlucometer get() = NCUserKey("com.safebeing.forgetGlucometer")
