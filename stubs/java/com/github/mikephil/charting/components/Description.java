// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting), written from the app's callers.
package com.github.mikephil.charting.components;

/**
 * Chart description. The stand-in chart never draws one, so turning it off changes nothing.
 */
public class Description {

    public void setEnabled(boolean enabled) {
    }
}
