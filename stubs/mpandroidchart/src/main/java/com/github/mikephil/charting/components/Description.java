// Stand-in for the MPAndroidChart library, written from the app's calls.
package com.github.mikephil.charting.components;

/** A chart's description; the app only clears it, and the stand-in draws none. */
public class Description {
}
