/*
 * View helpers: visibility switched between GONE and VISIBLE only, never INVISIBLE; a dp-to-pixel
 * conversion using the system density, truncated; and a fragment replacement committed without the
 * back stack.
 */
package com.ixrevo.utils.extensions

import android.content.res.Resources
import android.view.View
import androidx.annotation.IdRes
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

fun View.setGone(gone: Boolean) {
    visibility = if (gone) View.GONE else View.VISIBLE
}

fun ViewDataBinding.setGone(gone: Boolean) = root.setGone(gone)

var View.isGone: Boolean
    get() = visibility == View.GONE
    /**
     * Renamed because the plain setter would share the JVM signature of the setGone(View, boolean)
     * extension.
     */
    @JvmName("setIsGone") set(value) = setGone(value)

val Int.toDp: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

fun FragmentActivity.replaceFragment(fragment: Fragment, @IdRes containerId: Int) {
    supportFragmentManager.beginTransaction().replace(containerId, fragment).commit()
}
