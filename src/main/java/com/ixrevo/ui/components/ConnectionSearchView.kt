/*
 * Inflates the three-dot layout into itself. On animateSignal, it starts an endless fade between
 * 20% and full opacity on each dot.
 */
package com.ixrevo.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import com.ixrevo.smokebeat.databinding.ConnectionSearchViewBinding

/** Three signal dots; animateSignal pulses them one after the other, as a search in progress. */
class ConnectionSearchView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val binding = ConnectionSearchViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun animateSignal() {
        listOf(binding.signal1, binding.signal2, binding.signal3).forEachIndexed { i, dot ->
            dot.startAnimation(AlphaAnimation(0.2f, 1f).apply {
                duration = 600
                // Staggers the dots by 200 ms each (0, 200 and 400 ms), so with 600 ms fades the
                // pulse appears to travel across them.
                startOffset = i * 200L
                repeatMode = Animation.REVERSE
                repeatCount = Animation.INFINITE
            })
        }
    }
}
