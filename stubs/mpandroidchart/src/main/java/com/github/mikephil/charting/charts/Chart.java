// Stand-in for the MPAndroidChart library, written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;

/** A view that keeps its data and draws it, or the no-data text while it has none. */
public abstract class Chart<T> extends View {
    protected T mData;
    private Description description;
    private final Legend legend = new Legend();
    private String noDataText = "";
    private int noDataTextColor = Color.BLACK;

    protected Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public void clear() {
        setData(null);
    }

    public Description getDescription() {
        // This stub returns null here until setDescription is called, unlike MPAndroidChart, which
        // creates a Description for every chart by default.
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
    }

    protected float density() {
        return getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas c) {
        if (mData != null) {
            drawChart(c);
            return;
        }
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(noDataTextColor);
        p.setTextSize(12 * density());
        p.setTextAlign(Paint.Align.CENTER);
        c.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, p);
    }

    protected abstract void drawChart(Canvas c);
}
