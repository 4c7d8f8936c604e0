package com.ixrevo.constants

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.ixrevo.MyApp
import com.ixrevo.safebeing.R
import com.ixrevo.services.model.BandType

/** The band's icon; variant is the form drawn on the smoking screen. */
fun BandType.icon(variant: Boolean): Drawable? = ContextCompat.getDrawable(
    MyApp.instance,
    if (variant) R.drawable.ic_band_svg else R.drawable.band_icon
)
