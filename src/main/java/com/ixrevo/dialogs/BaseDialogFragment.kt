package com.ixrevo.dialogs

import android.graphics.Point
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * A dialog sized against the screen when it starts: [getDialogWidthCoefficient] of the width
 * unless [setDialogParameters] is overridden.
 */
abstract class BaseDialogFragment : DialogFragment() {

    protected abstract fun getDialogWidthCoefficient(): Float

    protected abstract fun isCancelableOnClickOutside(): Boolean

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(isCancelableOnClickOutside())
        val metrics = resources.displayMetrics
        setDialogParameters(Point(metrics.widthPixels, metrics.heightPixels), getDialogWidthCoefficient())
    }

    protected open fun setDialogParameters(size: Point, dialogWidthCoefficient: Float) {
        setDialogParameters((size.x * dialogWidthCoefficient).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    protected fun setDialogParameters(width: Int, height: Int) {
        dialog?.window?.setLayout(width, height)
    }
}
