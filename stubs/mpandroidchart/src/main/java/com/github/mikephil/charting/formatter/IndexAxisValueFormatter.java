// Stand-in for the MPAndroidChart library, written from the app's calls.
package com.github.mikephil.charting.formatter;

import java.util.Collection;

/** Labels value i with the i-th string, rounding the value; values outside the list get "". */
public class IndexAxisValueFormatter extends ValueFormatter {
    private final String[] values;

    public IndexAxisValueFormatter(Collection<String> values) {
        this.values = values.toArray(new String[0]);
    }

    @Override
    public String getFormattedValue(float value) {
        int i = Math.round(value);
        return i >= 0 && i < values.length ? values[i] : "";
    }
}
