// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting), written from the app's callers.
package com.github.mikephil.charting.components;

/**
 * A y axis. The chart draws the left one; the right one is never drawn.
 */
public class YAxis extends AxisBase {
}
