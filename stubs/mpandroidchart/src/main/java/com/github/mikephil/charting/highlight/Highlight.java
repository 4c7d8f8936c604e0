// Stand-in for the MPAndroidChart library, written from the app's calls.
package com.github.mikephil.charting.highlight;

/** Handed to OnChartValueSelectedListener with the selected entry. */
public class Highlight {
}
