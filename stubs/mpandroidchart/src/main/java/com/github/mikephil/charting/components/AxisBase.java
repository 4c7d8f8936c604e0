// Stand-in for the MPAndroidChart library, written from the app's calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Paint;
import com.github.mikephil.charting.formatter.ValueFormatter;

/** An axis over [mAxisMinimum, mAxisMaximum]; the chart reads mAxisRange as its length. */
public abstract class AxisBase extends ComponentBase {
    public float mAxisMinimum;
    public float mAxisMaximum;
    public float mAxisRange;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private int labelCount = 6;
    private ValueFormatter valueFormatter;

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
        mAxisRange = Math.abs(mAxisMaximum - min);
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - mAxisMinimum);
    }

    public float getGranularity() {
        return granularity;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    public ValueFormatter getValueFormatter() {
        // Null until a formatter is set, unlike MPAndroidChart, which hands back a default
        // formatter here, so label() prints raw floats.
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The range over the label count, and no less than the granularity when that is on. */
    protected float labelStep() {
        // The range is split evenly, not rounded to a round interval as MPAndroidChart's axis
        // renderer does.
        float step = mAxisRange / Math.max(labelCount, 1);
        return granularityEnabled ? Math.max(step, granularity) : step;
    }

    protected String label(float value) {
        return valueFormatter == null ? String.valueOf(value) : valueFormatter.getFormattedValue(value);
    }

    protected static Paint gridPaint() {
        Paint p = new Paint();
        p.setColor(Color.LTGRAY);
        return p;
    }
}
