// Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting), written from the app's callers.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Settings shared by the x axis and the y axes. LineChart reads them when it draws.
 */
public class AxisBase {
    private boolean mEnabled = true;
    private int mLabelCount = 6;
    private float mGranularity = 0f;
    private IAxisValueFormatter mValueFormatter;
    // NaN means "not set": the chart then uses the range of the data.
    private float mAxisMinimum = Float.NaN;
    private float mAxisMaximum = Float.NaN;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * The stand-in chart draws no grid lines.
     */
    public void setDrawGridLines(boolean enabled) {
    }

    /**
     * The stand-in chart draws no limit lines, so there are none to remove.
     */
    public void removeAllLimitLines() {
    }

    /**
     * Largest number of labels drawn along the axis.
     */
    public void setLabelCount(int count) {
        mLabelCount = count;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    /**
     * Labels are spaced by a whole multiple of this step (0 = any step).
     */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public float getGranularity() {
        return mGranularity;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }
}
