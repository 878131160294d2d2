// Stand-in for MPAndroidChart's LineDataSet (com.github.mikephil.charting), written from the app's callers.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * The points of one line with its colour and width. The stand-in chart draws neither circles nor
 * values, so the switches for them change nothing.
 */
public class LineDataSet {
    private final List<Entry> mEntries;
    private int mColor = Color.BLACK;
    private float mLineWidth = 1f;

    public LineDataSet(List<Entry> entries, String label) {
        mEntries = entries;
    }

    public List<Entry> getEntries() {
        return mEntries;
    }

    /**
     * Width in dp.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setDrawCircles(boolean enabled) {
    }

    public void setDrawCircleHole(boolean enabled) {
    }

    public void setDrawValues(boolean enabled) {
    }
}
