/*
 * Wraps one Dialog, built per instance, that shows only a ProgressBar on a transparent, titleless
 * window which back presses and outside taps cannot close. Show and hide first check isShowing, so
 * repeated calls do nothing.
 */
package com.ixrevo.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar

/** A modal spinner shown while a request runs. */
class ProgressBarDialog(context: Context) {

    private val dialog = Dialog(context).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(ProgressBar(context))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
    }

    fun showDialog() {
        if (!dialog.isShowing) dialog.show()
    }

    fun hideDialog() {
        if (dialog.isShowing) dialog.dismiss()
    }
}
