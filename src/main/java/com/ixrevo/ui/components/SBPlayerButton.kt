/*
 * An image button that toggles between a play and a stop icon: each tap flips isPlaying, which
 * redraws the icon, and then passes the new state to the registered handler.
 */
package com.ixrevo.ui.components

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.ixrevo.safebeing.R
import kotlin.properties.Delegates

class SBPlayerButton : AppCompatImageView {

    /**
     * The observer runs on every assignment, even when the value is unchanged, and redraws the
     * icon.
     */
    var isPlaying by Delegates.observable(false) { _, _, _ ->
        refreshView()
    }

    init {
        // Observable does not fire for the initial false, so this call draws the play icon at
        // construction.
        setup()
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    fun setup() {
        refreshView()
    }

    fun setOnTogglePlayListener(handler: (Boolean) -> Unit) {
        setOnClickListener {
            isPlaying = !isPlaying
            handler(isPlaying)
        }
    }

    private fun refreshView() {
        val icon = if (isPlaying) {
            ContextCompat.getDrawable(context, R.drawable.stop)
        } else {
            ContextCompat.getDrawable(context, R.drawable.play)
        }

        setImageDrawable(icon)
    }
}
