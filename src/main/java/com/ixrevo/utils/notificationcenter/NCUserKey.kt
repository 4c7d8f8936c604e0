package com.ixrevo.utils.notificationcenter

/** The name of an app-wide notification; the known ones are in Keys.kt. */
data class NCUserKey(val value: String) {
    companion object
}
