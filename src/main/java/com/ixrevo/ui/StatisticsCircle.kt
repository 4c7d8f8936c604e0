/*
 * Compound view showing a circle image with main, secondary and bottom text, all scaled from one
 * size attribute. The XML constructor inflates the layout, gives the circle and root the
 * attribute's size, and divides that size by minimalCircleSize to get a multiplier. The multiplier
 * scales the bottom text once and the main text on every change. A text watcher picks the main
 * text size from the incoming length, so long values shrink.
 */
package com.ixrevo.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixrevo.safebeing.R
import ixrevo.com.comutils.extensions.toPixel

class StatisticsCircle : ConstraintLayout {

    lateinit var mainText: TextView
    lateinit var secondaryText: TextView
    lateinit var bottomText: TextView
    lateinit var circleView: ImageView

    /**
     * Baseline size at which the multiplier is 1.
     */
    val minimalCircleSize:Int = 120.toPixel(context)
    private var multiplier:Float = 1f

    private lateinit var topView:View

    constructor(context: Context, attributes: AttributeSet) : super(context, attributes) {
        inflate(context, R.layout.statistics_circle, this)

        topView =findViewById(R.id.circle_root)
        circleView = findViewById(R.id.statistics_circle_circle_view)
        mainText = findViewById(R.id.statistics_circle_mainText)
        secondaryText = findViewById(R.id.statistics_circle_secondaryText)
        bottomText = findViewById(R.id.statistics_circle_bottomText)

        val attr = context.obtainStyledAttributes(attributes, com.ixrevo.smokebeat.R.styleable.StatisticsCircle)

        // Without the attribute this falls back to circleView.width, which is still 0 before
        // layout, giving zero sizes and a multiplier of 0.
        val itemSize = attr.getDimension(com.ixrevo.smokebeat.R.styleable.StatisticsCircle_sizeForStatCircle, circleView.width.toFloat())
        val itemWidth = itemSize.toInt()
        circleView.layoutParams.width = itemWidth
        circleView.layoutParams.height = itemWidth
        topView.layoutParams.width = itemWidth

        // For example, an itemSize twice minimalCircleSize gives a multiplier of 2, so the bottom
        // text becomes 28sp.
        multiplier = itemSize / minimalCircleSize.toFloat()
        bottomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14* multiplier)

        // Set before the watcher is added, so the initial text keeps the layout's size rather than
        // the length rule.
        mainText.text = attr.getText(com.ixrevo.smokebeat.R.styleable.StatisticsCircle_mainText)

        mainText.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // after is the new text length: up to 5 gives 36, 6–7 gives 28, 8–10 gives 24, and
                // 11 or more gives 18, each times the multiplier; 7 chars at multiplier 2 gives
                // 56sp.
                val value = when{
                    after <= 5 -> 36f
                    6 <= after && after < 8 -> 28f
                    8 <= after && after < 11 -> 24f
                    else ->  18f
                }
                mainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, value * multiplier)
            }
            override fun afterTextChanged(s: Editable?) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        secondaryText.text = attr.getText(com.ixrevo.smokebeat.R.styleable.StatisticsCircle_secondaryText)

        bottomText.text = attr.getText(com.ixrevo.smokebeat.R.styleable.StatisticsCircle_bottomText)
        // Recycled after the last attribute read; attr must not be used past this point.
        attr.recycle()
    }

}
