// Stand-in for the MPAndroidChart library, written from the app's calls.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /** One column a label step: a grid line at its left edge and its label centred under it. */
    public void draw(Canvas c, ViewPortHandler handler, float density) {
        float step = labelStep();
        if (!isEnabled() || !(step > 0)) return;
        Paint text = textPaint(density);
        text.setTextAlign(Paint.Align.CENTER);
        Paint grid = gridPaint();
        RectF r = handler.getContentRect();
        for (float v = mAxisMinimum; v < mAxisMaximum; v += step) {
            float left = handler.pixelX(v), mid = handler.pixelX(v + step / 2);
            if (left >= r.left && left <= r.right) c.drawLine(left, r.top, left, r.bottom, grid);
            if (mid >= r.left && mid <= r.right) c.drawText(label(v), mid, r.bottom + text.getTextSize() * 1.2f, text);
        }
    }
}
