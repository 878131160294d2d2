// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting), written from the app's callers.
package com.github.mikephil.charting.components;

/**
 * Chart legend. The stand-in chart never draws one, so turning it off changes nothing.
 */
public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
