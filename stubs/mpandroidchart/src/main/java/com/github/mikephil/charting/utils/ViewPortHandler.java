// Stand-in for the MPAndroidChart library, written from the app's calls.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The content area in pixels and the window of values it shows; maps values to pixels. */
public class ViewPortHandler {
    private final RectF content = new RectF();
    private float xLow;
    private float xHigh;
    private float yLow;
    private float yHigh;
    private boolean yInverted;

    public RectF getContentRect() {
        return content;
    }

    /** Shows x in [xLow, xHigh] and y in [yLow, yHigh], with yLow at the bottom or, inverted, at the top. */
    public void setWindow(float xLow, float xHigh, float yLow, float yHigh, boolean yInverted) {
        this.xLow = xLow;
        this.xHigh = xHigh;
        this.yLow = yLow;
        this.yHigh = yHigh;
        this.yInverted = yInverted;
    }

    public float pixelX(float x) {
        return content.left + (x - xLow) / (xHigh - xLow) * content.width();
    }

    public float pixelY(float y) {
        float offset = (y - yLow) / (yHigh - yLow) * content.height();
        return yInverted ? content.top + offset : content.bottom - offset;
    }
}
