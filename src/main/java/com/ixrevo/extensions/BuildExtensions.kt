/*
 * Picks USER for the "safebeing" build flavor and CARETAKER for every other flavor.
 */
package com.ixrevo.extensions

import com.ixrevo.smokebeat.BuildConfig
import com.ixrevo.services.model.AppType

fun getAppTypeByFlavor() = if (BuildConfig.FLAVOR == "safebeing") AppType.USER else AppType.CARETAKER
