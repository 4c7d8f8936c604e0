/*
 * An image button with a fixed update icon that spins while isLoading is true. Taps reach the
 * action only when it is not loading. Setting isLoading starts or cancels the shared
 * rotateAnimation, and setup draws the icon once at construction.
 */
package com.ixrevo.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.ixrevo.safebeing.R
import kotlin.properties.Delegates

class SBUpdateButton : AppCompatImageView {
    val rotateAnimation: RotateAnimation
    var isLoading by Delegates.observable(false) { _, _, _ ->
        updateState()
    }

    init {
        // The animation makes one full turn per second about the view centre and repeats until it
        // is cancelled.
        rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f).apply {
            interpolator = LinearInterpolator()
            duration = 1000
            repeatCount = Animation.INFINITE
        }
        setup()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun updateState() {
        if (isLoading) {
            startAnimation(rotateAnimation)
            return
        }
        // Cancelling ends the animation that startAnimation attached to this view, which stops the
        // spin.
        rotateAnimation.cancel()
    }

    fun setOnTapListener(action: () -> Unit) {
        setOnClickListener {
            when (isLoading) {
                true -> {
                    // Taps are dropped while loading, so no new action starts while the button
                    // shows one in progress.
                    return@setOnClickListener
                }
                false -> {
                    action()
                }
            }
        }
    }

    private fun setup() {
        setImageDrawable(ContextCompat.getDrawable(context, R.drawable.update_band))
    }
}
