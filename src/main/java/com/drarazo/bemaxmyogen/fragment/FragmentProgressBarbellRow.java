/*
 * Draws a line chart of the weight logged in each barbell row workout for the period set by the
 * activity's graph type, or shows a message when there are none. onCreateView keeps the inflated
 * view and the database helper, then calls updateView, which the parent pager also calls when this
 * page is selected. Each refresh refills millis in step with the chart entries, so the x-axis
 * formatter can turn a point's index back into its workout date.
 */
package com.drarazo.bemaxmyogen.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.drarazo.bemaxmyogen.ActivityMain;
import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.db.DatabaseHelper;
import com.drarazo.bemaxmyogen.model.ExerciseType;
import com.drarazo.bemaxmyogen.model.WorkoutHistory;
import com.drarazo.bemaxmyogen.utils.Utils;

import java.util.ArrayList;

public class FragmentProgressBarbellRow extends Fragment {

    private DatabaseHelper dbHelper;
    private View v;
    /**
     * Number of x-axis labels requested, never more than 6.
     */
    private int count;
    private float largestWeight;
    /**
     * One workout date per chart entry at the same index. The formatter reads this field at draw
     * time, so it sees the list from the latest refresh.
     */
    ArrayList<Long> millis = new ArrayList<>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_progress_item, container, false);

        dbHelper = ((ActivityMain) getActivity()).getDbHelper();
        updateView();

        return v;
    }

    /**
     * Re-queries the database for the current graph type and rebuilds the chart. It relies on v
     * from onCreateView, so it works only after the view is inflated.
     */
    public void updateView() {
        int graphType = ((ActivityMain) getActivity()).getGraphType();
        ArrayList<WorkoutHistory> workoutHistoryList = dbHelper.
                getWorkoutHistoryListByExerType(ExerciseType.BARBELL_ROW.getId(),
                        graphType);
        LineChart chart = (LineChart) v.findViewById(R.id.chart);
        chart.invalidate();
        ArrayList<Entry> entries = new ArrayList<>();
        // Cleared before refilling so dates from an earlier period do not shift the index-to-date
        // mapping.
        millis.clear();
        largestWeight = 0;
        if (workoutHistoryList.size() == 0) {
            v.findViewById(R.id.empty).setVisibility(View.VISIBLE);
            if (graphType == 0) { // default, a.k.a., all data
                ((TextView) v.findViewById(R.id.empty)).setText(
                        "You haven't logged workouts with\n" +
                                "barbell row exercises yet. Log a new\n" +
                                "workout with barbell row to view\n" +
                                "graphs of your progress.");
            } else {
                ((TextView) v.findViewById(R.id.empty)).setText(
                        "You haven't logged workouts with\n" +
                                "barbell row for selected period of\n" +
                                "time.");
            }
            chart.setVisibility(View.GONE);
        } else {
            chart.setVisibility(View.VISIBLE);
            v.findViewById(R.id.empty).setVisibility(View.GONE);
            for (int i = 0; i < workoutHistoryList.size(); i++) {
                // The x value is the list index rather than the date, so points are evenly spaced
                // however many days lie between workouts.
                entries.add(new Entry(i, (float) workoutHistoryList.get(i).getWeight()));
                millis.add(workoutHistoryList.get(i).getDate());
                float weight = (float) workoutHistoryList.get(i).getWeight();
                // largestWeight is reset at the top of each refresh, so it is the highest value of
                // this period.
                if (largestWeight < weight) {
                    largestWeight = weight;
                }
            }
            count = millis.size();
            // Caps the labels: 10 workouts give 6 labels, 4 workouts give 4.
            if (millis.size() > 6) {
                count = 6;
            }
            // The label is left empty because the legend is disabled below.
            LineDataSet dataSet = new LineDataSet(entries, "");
            dataSet.setLineWidth(3f);
            dataSet.setColor(Color.YELLOW);
            dataSet.setDrawCircles(false);
            dataSet.setDrawValues(false);
            dataSet.setDrawCircleHole(false);

            LineData data = new LineData(dataSet);
            data.setValueTextColor(Color.WHITE);
            data.setValueTextSize(9f);

            chart.getDescription().setEnabled(false);
            chart.getLegend().setEnabled(false);
            chart.setTouchEnabled(true);
            chart.setData(data);
            chart.getAxisRight().setEnabled(false);
            chart.setDrawGridBackground(false);

            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setLabelCount(count);
            // A step of 1 keeps labels on whole indices, so each label maps to a single entry.
            xAxis.setGranularity(1f);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    int val = (int) value;
                    // Truncates to an index and returns an empty label outside the data. With 3
                    // entries, 2.0 gives the third date and 3.0 gives an empty label; -0.5
                    // truncates to 0 but fails the value check.
                    return (val < millis.size() && value >= 0) ? Utils.getFormattedDateForHistory(millis.
                            get(val)) :
                            "";
                }
            });

            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.removeAllLimitLines();
            leftAxis.setAxisMinimum(0f);
            // The axis runs from 0 to 10 above the heaviest weight, so a top weight of 80 gives a
            // maximum of 90.
            leftAxis.setAxisMaximum(largestWeight + 10);
        }
    }
}
