// Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting), written from the app's callers.
package com.github.mikephil.charting.components;

/**
 * The x axis. The stand-in chart always draws its labels along the bottom.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }
}
