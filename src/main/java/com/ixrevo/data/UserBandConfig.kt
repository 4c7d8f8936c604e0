package com.ixrevo.data

/** What the band reports as enabled, sent to the server when it changes. */
data class UserBandConfig(var enabledEvents: MutableList<String> = mutableListOf(), var pedometers: String = "")
