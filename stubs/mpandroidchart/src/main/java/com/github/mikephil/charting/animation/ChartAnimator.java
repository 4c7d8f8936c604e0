// Stand-in for the MPAndroidChart library, written from the app's calls.
package com.github.mikephil.charting.animation;

/** Handed to renderers; the stand-in draws without animation. */
public class ChartAnimator {
}
