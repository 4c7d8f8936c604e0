// Stand-in for the MPAndroidChart library, written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Slices clockwise from the top, each with its value (or share of the total) and, if on, its label; a legend above. */
public class PieChart extends Chart<PieData> {
    private boolean drawEntryLabels = true;
    private boolean usePercentValues;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    @Override
    protected void drawChart(Canvas c) {
        IPieDataSet set = mData.getDataSet();
        List<PieEntry> entries = set.getEntries();
        List<Integer> colors = set.getColors();
        List<String> labels = new ArrayList<>();
        float total = 0;
        for (PieEntry e : entries) {
            labels.add(e.getLabel());
            total += e.getY();
        }
        float density = density();
        // The legend is always drawn across the top, whatever its alignment settings, while
        // MPAndroidChart places it by those settings.
        float top = getLegend().draw(c, 0, getWidth(), colors, labels, density);
        if (!(total > 0)) return;
        float r = Math.min(getWidth(), getHeight() - top) * 0.45f, cx = getWidth() / 2f, cy = (getHeight() + top) / 2f;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        Paint slice = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextSize(set.getValueTextSize() * density);
        text.setTextAlign(Paint.Align.CENTER);
        float angle = -90;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = 360 * e.getY() / total;
            if (sweep <= 0) continue;
            slice.setColor(colors.get(i % colors.size()));
            // Each slice is a full wedge with no centre hole, unlike MPAndroidChart's PieChart,
            // which draws a hole by default.
            c.drawArc(oval, angle, sweep, true, slice);
            double mid = Math.toRadians(angle + sweep / 2);
            float x = cx + (float) Math.cos(mid) * r * 0.6f, y = cy + (float) Math.sin(mid) * r * 0.6f;
            c.drawText(usePercentValues ? String.format(Locale.getDefault(), "%.1f %%", 100 * e.getY() / total)
                    : String.valueOf(e.getY()), x, y, text);
            if (drawEntryLabels && e.getLabel() != null) c.drawText(e.getLabel(), x, y + text.getTextSize(), text);
            angle += sweep;
        }
    }
}
