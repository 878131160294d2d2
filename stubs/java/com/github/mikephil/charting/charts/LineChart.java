// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting), written from the app's callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Draws one data set as a line between the left axis minimum and maximum, with the left axis
 * range written at its ends and the x labels from the x axis formatter along the bottom. There is
 * no touch handling, grid, legend or description.
 */
public class LineChart extends View {
    private static final DecimalFormat Y_LABEL_FORMAT = new DecimalFormat("0.#");

    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData mData;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mAxisPaint.setColor(Color.GRAY);
        mAxisPaint.setStrokeWidth(density);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(10 * density);
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * The stand-in has no gestures.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    /**
     * The stand-in never fills a grid background.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, while MPAndroidChart's charts draw their no-data
        // text when the data is null.
        if (mData == null || mData.getDataSet() == null || mData.getDataSet().getEntries().isEmpty()) {
            return;
        }
        // Only the single data set from getDataSet is drawn; MPAndroidChart's LineChart draws
        // every data set in its LineData.
        LineDataSet set = mData.getDataSet();
        List<Entry> entries = set.getEntries();
        float density = getResources().getDisplayMetrics().density;

        float xMin = entries.get(0).getX();
        float xMax = xMin;
        float dataYMin = entries.get(0).getY();
        float dataYMax = dataYMin;
        for (Entry e : entries) {
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
            dataYMin = Math.min(dataYMin, e.getY());
            dataYMax = Math.max(dataYMax, e.getY());
        }
        float yMin = Float.isNaN(mAxisLeft.getAxisMinimum()) ? dataYMin : mAxisLeft.getAxisMinimum();
        float yMax = Float.isNaN(mAxisLeft.getAxisMaximum()) ? dataYMax : mAxisLeft.getAxisMaximum();
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }

        // Plot area: room for the y labels on the left and the x labels at the bottom.
        float textSize = mTextPaint.getTextSize();
        String yMinLabel = Y_LABEL_FORMAT.format(yMin);
        String yMaxLabel = Y_LABEL_FORMAT.format(yMax);
        float left = getPaddingLeft();
        if (mAxisLeft.isEnabled()) {
            left += Math.max(mTextPaint.measureText(yMinLabel), mTextPaint.measureText(yMaxLabel)) + 4 * density;
        }
        float right = getWidth() - getPaddingRight() - 16 * density;
        float top = getPaddingTop() + textSize;
        float bottom = getHeight() - getPaddingBottom() - textSize - 6 * density;
        if (right <= left || bottom <= top) {
            return;
        }

        // Axis lines and the left axis range.
        canvas.drawLine(left, top, left, bottom, mAxisPaint);
        canvas.drawLine(left, bottom, right, bottom, mAxisPaint);
        if (mAxisLeft.isEnabled()) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(yMaxLabel, left - 2 * density, top + textSize / 3, mTextPaint);
            canvas.drawText(yMinLabel, left - 2 * density, bottom + textSize / 3, mTextPaint);
        }

        // The line, in entry order.
        mLinePaint.setColor(set.getColor());
        mLinePaint.setStrokeWidth(set.getLineWidth() * density);
        if (entries.size() == 1) {
            canvas.drawPoint(toPixelX(entries.get(0).getX(), xMin, xMax, left, right),
                    toPixelY(entries.get(0).getY(), yMin, yMax, top, bottom), mLinePaint);
        } else {
            Path path = new Path();
            for (int i = 0; i < entries.size(); i++) {
                float px = toPixelX(entries.get(i).getX(), xMin, xMax, left, right);
                float py = toPixelY(entries.get(i).getY(), yMin, yMax, top, bottom);
                if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            canvas.drawPath(path, mLinePaint);
        }

        // X labels: at most getLabelCount() of them, spaced by a whole multiple of the granularity.
        if (!mXAxis.isEnabled()) {
            return;
        }
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float range = xMax - xMin;
        float step = mXAxis.getLabelCount() > 1 ? range / (mXAxis.getLabelCount() - 1) : range;
        float granularity = mXAxis.getGranularity();
        if (granularity > 0) {
            step = (float) Math.ceil(step / granularity) * granularity;
            step = Math.max(step, granularity);
        }
        int labels = step > 0 ? (int) Math.floor(range / step + 0.001f) + 1 : 1;
        for (int k = 0; k < labels; k++) {
            float value = xMin + k * step;
            String label = mXAxis.getValueFormatter() != null
                    ? mXAxis.getValueFormatter().getFormattedValue(value, mXAxis) : Y_LABEL_FORMAT.format(value);
            float half = mTextPaint.measureText(label) / 2;
            float px = toPixelX(value, xMin, xMax, left, right);
            px = Math.max(half, Math.min(getWidth() - half, px));
            canvas.drawText(label, px, bottom + 4 * density + textSize, mTextPaint);
        }
    }

    private static float toPixelX(float x, float xMin, float xMax, float left, float right) {
        if (xMax == xMin) {
            return (left + right) / 2;
        }
        return left + (x - xMin) / (xMax - xMin) * (right - left);
    }

    private static float toPixelY(float y, float yMin, float yMax, float top, float bottom) {
        return bottom - (y - yMin) / (yMax - yMin) * (bottom - top);
    }
}
