/*
 * Replaces the chart's candle drawing with one rounded rectangle per entry, spanning its open and
 * close values, in the set's increasing colour and paint style.
 */
package com.ixrevo.ui.components

import android.graphics.Canvas
import android.graphics.RectF
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.CandleStickChart
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.renderer.CandleStickChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

/** Draws each intake as a rounded mark in its set's colour, without the wick. */
class SBCandleChartRenderer(chart: CandleStickChart, animator: ChartAnimator, viewPortHandler: ViewPortHandler) :
    CandleStickChartRenderer(chart, animator, viewPortHandler) {

    override fun drawDataSet(c: Canvas, set: CandleDataSet) {
        val h = mViewPortHandler
        mRenderPaint.color = set.increasingColor
        mRenderPaint.style = set.increasingPaintStyle
        // Half-width in pixels of 0.3 x units, so each mark is 0.6 of one x unit wide.
        val half = h.pixelX(0.3f) - h.pixelX(0f)
        for (e in set.entries) {
            val x = h.pixelX(e.x)
            val top = minOf(h.pixelY(e.open), h.pixelY(e.close))
            // Keeps a mark at least two thirds of its half-width tall, so a short entry still
            // shows. For example, half = 30 px gives at least 20 px.
            val bottom = maxOf(h.pixelY(e.open), h.pixelY(e.close), top + 2 * half / 3)
            c.drawRoundRect(RectF(x - half, top, x + half, bottom), half / 2, half / 2, mRenderPaint)
        }
    }
}
