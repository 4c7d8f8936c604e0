// Stand-in for the MPAndroidChart library, written from the app's calls.
package com.github.mikephil.charting.data;

import java.util.List;

public class CandleData {
    private final List<CandleDataSet> dataSets;

    public CandleData(List<CandleDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<CandleDataSet> getDataSets() {
        return dataSets;
    }

    public int getEntryCount() {
        int count = 0;
        for (CandleDataSet set : dataSets) count += set.getEntries().size();
        return count;
    }

    /** The highest candle top; -Float.MAX_VALUE with no entries. */
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (CandleDataSet set : dataSets)
            for (CandleEntry e : set.getEntries()) max = Math.max(max, e.getHigh());
        return max;
    }
}
