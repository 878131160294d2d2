// Stand-in for MPAndroidChart's LineData (com.github.mikephil.charting), written from the app's callers.
package com.github.mikephil.charting.data;

/**
 * The data of a LineChart: one line. Values are never drawn by the stand-in chart, so their text
 * settings change nothing.
 */
public class LineData {
    private final LineDataSet mDataSet;

    public LineData(LineDataSet dataSet) {
        mDataSet = dataSet;
    }

    public LineDataSet getDataSet() {
        return mDataSet;
    }

    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }
}
