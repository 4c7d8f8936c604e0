/*
 * Builds and shows an AlertDialog at once. One helper has a title and OK; the other has OK and
 * Cancel. Only OK forwards to the listener, while Cancel just closes.
 */
package com.ixrevo.ui.utils

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

fun showDialogOK(context: Context, message: String, title: String, listener: (DialogInterface, Int) -> Unit) {
    AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok) { dialog, which -> listener(dialog, which) }
        .show()
}

fun showDialogOKorCancel(context: Context, message: String, listener: (DialogInterface, Int) -> Unit) {
    AlertDialog.Builder(context)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok) { dialog, which -> listener(dialog, which) }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}
