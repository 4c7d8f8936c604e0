// Stand-in for the MPAndroidChart library, written from the app's calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;
import java.util.List;

/** What a PieChart draws: slices, their colours by index, and the size of their value text. */
public interface IPieDataSet {
    List<PieEntry> getEntries();

    List<Integer> getColors();

    float getValueTextSize();
}
