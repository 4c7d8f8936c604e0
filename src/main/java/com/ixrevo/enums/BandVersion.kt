package com.ixrevo.enums

enum class BandVersion {
    V1, V2;

    companion object {
        /** The band reports device version 1 for the first hardware; anything else is V2. */
        fun fromVersion(version: Int): BandVersion = if (version == 1) V1 else V2
    }
}
