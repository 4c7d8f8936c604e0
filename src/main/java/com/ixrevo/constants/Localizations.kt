package com.ixrevo.constants

object Localizations {
    /** Date format of the from/to parameters of the statistics requests. */
    const val date_Y_M_D = "yyyy-MM-dd"
}
