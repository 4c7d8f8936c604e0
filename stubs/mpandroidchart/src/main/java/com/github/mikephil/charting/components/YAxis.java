// Stand-in for the MPAndroidChart library, written from the app's calls.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Drawn at the left; spaceTop is kept as set. */
public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT }

    private boolean inverted;
    private boolean drawGridLines = true;
    private float spaceTop;

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    public void setSpaceTop(float spaceTop) {
        this.spaceTop = spaceTop;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    /** The widest label plus a margin, or 0 when the axis is off. */
    public float labelWidth(float density) {
        float step = labelStep(), width = 0;
        if (!isEnabled() || !(step > 0)) return 0;
        Paint text = textPaint(density);
        for (float v = mAxisMinimum; v <= mAxisMaximum; v += step) width = Math.max(width, text.measureText(label(v)));
        return width + text.getTextSize() / 2;
    }

    /** A label right of the content's left edge at each label step, with a grid line if on. */
    public void draw(Canvas c, ViewPortHandler handler, float density) {
        float step = labelStep();
        if (!isEnabled() || !(step > 0)) return;
        Paint text = textPaint(density);
        text.setTextAlign(Paint.Align.RIGHT);
        Paint grid = gridPaint();
        RectF r = handler.getContentRect();
        for (float v = mAxisMinimum; v <= mAxisMaximum; v += step) {
            float y = handler.pixelY(v);
            if (y < r.top || y > r.bottom) continue;
            if (drawGridLines) c.drawLine(r.left, y, r.right, y, grid);
            c.drawText(label(v), r.left - text.getTextSize() / 4, y + text.getTextSize() / 3, text);
        }
    }
}
