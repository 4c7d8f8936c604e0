package com.ixrevo.ui

import android.content.Context
import android.graphics.Color
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog

/** One choice of a [SheetMenu]. */
class SheetButton(val title: String, val style: Style, val action: () -> Unit) {
    enum class Style { DEFAULT, CANCEL }
}

/** A bottom sheet with a title and a list of buttons; a tap closes it and runs the button's action. */
class SheetMenu private constructor(private val title: String) {
    private val buttons = mutableListOf<SheetButton>()

    fun addButton(title: String, action: () -> Unit) = addButton(title, SheetButton.Style.DEFAULT, action)

    fun addButton(title: String, style: SheetButton.Style, action: () -> Unit): SheetMenu {
        buttons.add(SheetButton(title, style, action))
        return this
    }

    fun build(context: Context): BottomSheetDialog {
        val dialog = BottomSheetDialog(context)
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
            addView(TextView(context).apply { text = title })
        }
        buttons.forEach { button ->
            list.addView(Button(context).apply {
                text = button.title
                if (button.style == SheetButton.Style.CANCEL) setTextColor(Color.RED)
                setOnClickListener {
                    dialog.dismiss()
                    button.action()
                }
            })
        }
        dialog.setContentView(list)
        dialog.show()
        return dialog
    }

    companion object {
        fun create(title: String) = SheetMenu(title)
    }
}
