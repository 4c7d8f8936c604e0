package com.ixrevo.utils.extensions

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar

/** A snackbar over the activity's content, or a toast when the context is no activity. */
fun Context.snack(message: String) {
    val root = (this as? Activity)?.findViewById<View>(android.R.id.content)
    if (root != null) Snackbar.make(root, message, Snackbar.LENGTH_LONG).show()
    else Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}
