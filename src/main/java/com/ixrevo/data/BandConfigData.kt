/*
 * Immutable name/value string pair, equal when both fields match.
 */
package com.ixrevo.data

data class BandConfigData(val name: String, val value: String)
