// Stand-in for the MPAndroidChart library, written from the app's calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws a CandleStickChart's candles inside its content area. */
public class CandleStickChartRenderer {
    protected final CandleStickChart mChart;
    protected final ChartAnimator mAnimator;
    protected final ViewPortHandler mViewPortHandler;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CandleStickChartRenderer(CandleStickChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
    }

    public void drawData(Canvas c) {
        for (CandleDataSet set : mChart.getData().getDataSets()) drawDataSet(c, set);
    }

    /** In the set's increasing colour and style: a line from low to high and a body from open to close, 0.6 of a unit wide. */
    protected void drawDataSet(Canvas c, CandleDataSet set) {
        ViewPortHandler h = mViewPortHandler;
        mRenderPaint.setColor(set.getIncreasingColor());
        mRenderPaint.setStyle(set.getIncreasingPaintStyle());
        float half = h.pixelX(0.3f) - h.pixelX(0);
        for (CandleEntry e : set.getEntries()) {
            float x = h.pixelX(e.getX()), open = h.pixelY(e.getOpen()), close = h.pixelY(e.getClose());
            c.drawLine(x, h.pixelY(e.getHigh()), x, h.pixelY(e.getLow()), mRenderPaint);
            c.drawRect(x - half, Math.min(open, close), x + half, Math.max(Math.max(open, close), Math.min(open, close) + 2), mRenderPaint);
        }
    }
}
