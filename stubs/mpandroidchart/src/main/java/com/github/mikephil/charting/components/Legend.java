// Stand-in for the MPAndroidChart library, written from the app's calls.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import java.util.List;

/** A row of colour boxes and labels from the top left. */
public class Legend extends ComponentBase {
    public enum LegendHorizontalAlignment { LEFT }

    public enum LegendVerticalAlignment { TOP }

    public enum LegendOrientation { HORIZONTAL }

    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.TOP;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean drawInside;
    private boolean wordWrapEnabled;

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        verticalAlignment = alignment;
    }

    public LegendOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public void setDrawInside(boolean inside) {
        drawInside = inside;
    }

    public boolean isWordWrapEnabled() {
        return wordWrapEnabled;
    }

    public void setWordWrapEnabled(boolean enabled) {
        wordWrapEnabled = enabled;
    }

    /**
     * Draws one item a label, coloured by index, wrapping at width if word wrap is on. Returns the height
     * the chart keeps for it: 0 when off or drawn inside.
     */
    public float draw(Canvas c, float top, float width, List<Integer> colors, List<String> labels, float density) {
        if (!isEnabled() || labels.isEmpty()) return 0;
        Paint p = textPaint(density);
        float s = p.getTextSize(), x = 0, y = top;
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i) == null ? "" : labels.get(i);
            float w = s * 2.4f + p.measureText(label);
            if (wordWrapEnabled && x > 0 && x + w > width) {
                x = 0;
                y += s * 1.5f;
            }
            p.setColor(colors.get(i % colors.size()));
            c.drawRect(x, y + s * 0.2f, x + s, y + s * 1.2f, p);
            p.setColor(Color.BLACK);
            c.drawText(label, x + s * 1.4f, y + s, p);
            x += w;
        }
        return drawInside ? 0 : y + s * 1.5f - top;
    }
}
