// Stand-in for the MPAndroidChart library, written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.CandleStickChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import java.util.ArrayList;
import java.util.List;

/**
 * Candles over the x axis and the left y axis, a legend of the data sets above. It shows a window of the
 * axes' ranges, sized by the visible ranges and the zoom; a drag scrolls it and a tap selects the nearest
 * candle. The right axis and pinch zoom are kept as set and not drawn or handled.
 */
public class CandleStickChart extends Chart<CandleData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ChartAnimator animator = new ChartAnimator();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private CandleStickChartRenderer renderer = new CandleStickChartRenderer(this, animator, viewPortHandler);
    private OnChartValueSelectedListener listener;
    private boolean drawBorders;
    private int borderColor = Color.BLACK;
    private boolean pinchZoom = true;
    private final float[] extraOffsets = new float[4];
    /**
     * Unlimited by default here, unlike MPAndroidChart, which starts this distance at 500 dp.
     */
    private float maxHighlightDistance = Float.MAX_VALUE;
    private float visibleXMin;
    private float visibleXMax = Float.MAX_VALUE;
    private float visibleYMin;
    private float visibleYMax = Float.MAX_VALUE;
    private float zoomX = 1f;
    private float zoomY = 1f;
    private float viewX;
    private float viewY;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public CandleStickChart(Context context) {
        this(context, null);
    }

    public CandleStickChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CandleStickChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public CandleStickChartRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(CandleStickChartRenderer renderer) {
        this.renderer = renderer;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /** In dp, added around the content. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    /**
     * Returns the distance in dp, as it was set, while MPAndroidChart's getter gives it converted
     * to pixels.
     */
    public float getMaxHighlightDistance() {
        return maxHighlightDistance;
    }

    /** In dp: a tap further than this from every candle selects nothing. */
    public void setMaxHighlightDistance(float distance) {
        maxHighlightDistance = distance;
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXMax = range;
    }

    public void setVisibleXRangeMinimum(float range) {
        visibleXMin = range;
    }

    public void setVisibleYRangeMaximum(float range, YAxis.AxisDependency axis) {
        // This setter and setVisibleYRangeMinimum ignore the axis argument, and the range always
        // limits the left axis; MPAndroidChart applies it to the given axis.
        visibleYMax = range;
    }

    public void setVisibleYRangeMinimum(float range, YAxis.AxisDependency axis) {
        visibleYMin = range;
    }

    /** Shows the axes' ranges divided by these factors, within the visible ranges, keeping the window's centre. */
    public void zoomToCenter(float scaleX, float scaleY) {
        // The factors set the zoom outright here, while MPAndroidChart multiplies the current zoom
        // by them.
        float width = windowWidth();
        zoomX = scaleX;
        zoomY = scaleY;
        viewX += (width - windowWidth()) / 2;
        invalidate();
    }

    /** Puts the window's left edge at x and its middle at y. */
    public void moveViewTo(float x, float y, YAxis.AxisDependency axis) {
        // The axis argument is ignored, and y is always read on the left axis, unlike
        // MPAndroidChart, which uses the given axis.
        viewX = x;
        viewY = y;
        invalidate();
    }

    /** Forgets a drag in progress. */
    public void resetTracking() {
        dragging = false;
    }

    private static float clamp(float v, float low, float high) {
        return Math.max(low, Math.min(high, v));
    }

    private float windowWidth() {
        return clamp(xAxis.mAxisRange / zoomX, visibleXMin, visibleXMax);
    }

    private float windowHeight() {
        return clamp(axisLeft.mAxisRange / zoomY, visibleYMin, visibleYMax);
    }

    /** Keeps the window inside the axes' ranges and hands it to the view port. */
    private void placeWindow() {
        float width = windowWidth(), height = windowHeight();
        viewX = clamp(viewX, xAxis.mAxisMinimum, xAxis.mAxisMinimum + xAxis.mAxisRange - width);
        float low = clamp(viewY - height / 2, axisLeft.mAxisMinimum, axisLeft.mAxisMinimum + axisLeft.mAxisRange - height);
        viewY = low + height / 2;
        viewPortHandler.setWindow(viewX, viewX + width, low, low + height, axisLeft.isInverted());
    }

    @Override
    protected void drawChart(Canvas c) {
        float d = density();
        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (CandleDataSet set : mData.getDataSets()) {
            colors.add(set.getIncreasingColor());
            labels.add(set.getLabel());
        }
        float top = extraOffsets[1] * d;
        top += getLegend().draw(c, top, getWidth(), colors, labels, d);
        float text = xAxis.getTextSize() * d;
        RectF content = viewPortHandler.getContentRect();
        content.set(extraOffsets[0] * d + axisLeft.labelWidth(d), top + axisLeft.getTextSize() * d / 2,
                getWidth() - extraOffsets[2] * d - text, getHeight() - extraOffsets[3] * d - text * 1.5f);
        placeWindow();
        xAxis.draw(c, viewPortHandler, d);
        axisLeft.draw(c, viewPortHandler, d);
        c.save();
        c.clipRect(content);
        renderer.drawData(c);
        c.restore();
        if (drawBorders) {
            Paint border = new Paint();
            border.setStyle(Paint.Style.STROKE);
            border.setColor(borderColor);
            c.drawRect(content, border);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        RectF content = viewPortHandler.getContentRect();
        if (mData == null || content.isEmpty()) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                dragging = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!dragging && Math.hypot(e.getX() - downX, e.getY() - downY) < slop) break;
                dragging = true;
                viewX -= (e.getX() - lastX) / content.width() * windowWidth();
                float dy = (e.getY() - lastY) / content.height() * windowHeight();
                viewY += axisLeft.isInverted() ? -dy : dy;
                lastX = e.getX();
                lastY = e.getY();
                invalidate();
                break;
            // A release ends the drag at once, and a double tap does not zoom; MPAndroidChart by
            // default lets a drag coast and slow down after release, and zooms on a double tap.
            case MotionEvent.ACTION_UP:
                if (!dragging) select(e.getX(), e.getY());
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    /** Tells the listener of the candle nearest to the tap, within the highlight distance, or of none. */
    private void select(float x, float y) {
        if (listener == null) return;
        float best = maxHighlightDistance * density();
        CandleEntry hit = null;
        for (CandleDataSet set : mData.getDataSets()) {
            for (CandleEntry e : set.getEntries()) {
                float a = viewPortHandler.pixelY(e.getHigh()), b = viewPortHandler.pixelY(e.getLow());
                float dy = Math.max(0, Math.max(Math.min(a, b) - y, y - Math.max(a, b)));
                float distance = (float) Math.hypot(x - viewPortHandler.pixelX(e.getX()), dy);
                if (distance <= best) {
                    best = distance;
                    hit = e;
                }
            }
        }
        if (hit == null) listener.onNothingSelected();
        else listener.onValueSelected(hit, new Highlight());
    }
}
