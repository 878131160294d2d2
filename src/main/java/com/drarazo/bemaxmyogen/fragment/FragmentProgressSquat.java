/*
 * Shows squat progress as a blue line of logged weights for the period picked in the host
 * ActivityMain, or an explanatory message when there is nothing to plot. updateView queries the
 * records through the database helper and maps each one to a chart point at its list index. It
 * saves the record's date in millis so the x-axis formatter can print dates under those indexes.
 * onCreateView obtains the helper and runs the first update, and updateView can be called again to
 * rebuild the chart.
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

public class FragmentProgressSquat extends Fragment {
    private View v;
    private DatabaseHelper dbHelper;
    private int count;
    private float largestWeight;
    /**
     * Parallel to the chart entries: element i is the date for x = i. The formatter reads it
     * whenever labels are drawn, so it is reset and refilled on each update.
     */
    ArrayList<Long> millis = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_progress_item, container, false);
        // Only works when hosted by ActivityMain. updateView depends on v, so it has to run after
        // inflation.
        dbHelper = ((ActivityMain) getActivity()).getDbHelper();
        updateView();
        return v;
    }

    public void updateView() {
        final int graphType = ((ActivityMain) getActivity()).getGraphType();
        ArrayList<WorkoutHistory> list = dbHelper.getWorkoutHistoryListByExerType(ExerciseType.SQUAT.getId(), graphType);
        final LineChart lineChart = (LineChart) v.findViewById(R.id.chart);
        lineChart.invalidate();
        ArrayList<Entry> entries = new ArrayList<Entry>();
        // Starts each update with no stale dates and a zero maximum.
        millis.clear();
        largestWeight = 0;
        if (list.size()==0) {
            v.findViewById(R.id.empty).setVisibility(View.VISIBLE);
            // Chooses between the never-logged message for graphType 0 and the selected-period
            // message for any other value.
            if (graphType == 0) {
                ((TextView) v.findViewById(R.id.empty)).setText("You haven't logged workouts with\nsquat exercises yet. Log a new\nworkout with squat to view graphs\nof your progress.");
            } else {
                ((TextView) v.findViewById(R.id.empty)).setText("You haven't logged workouts with\nsquat for selected period of time.");
            }
            lineChart.setVisibility(View.GONE);
        } else {
            lineChart.setVisibility(View.VISIBLE);
            v.findViewById(R.id.empty).setVisibility(View.GONE);
            // Uses the index as x, so points are equidistant regardless of dates. For example,
            // 100, 110 and 105 plot at x = 0, 1, 2, and largestWeight ends at 110.
            for (int i=0; i<list.size(); i++){
                entries.add(new Entry(i, (float) list.get(i).getWeight()));
                millis.add(list.get(i).getDate());
                if (largestWeight < (float) list.get(i).getWeight()) {
                    largestWeight = (float) list.get(i).getWeight();
                }
            }
            // Label count is the number of records up to a limit of six: 5 records give 5, and 20
            // give 6.
            count = millis.size();
            if (millis.size() > 6){
                count = 6;
            }
            LineDataSet set = new LineDataSet(entries, "");
            set.setLineWidth(3f);
            set.setColor(Color.BLUE);
            set.setDrawCircles(false);
            set.setDrawValues(false);
            set.setDrawCircleHole(false);
            LineData data = new LineData(set);
            data.setValueTextColor(Color.WHITE);
            data.setValueTextSize(9f);
            lineChart.getDescription().setEnabled(false);
            lineChart.getLegend().setEnabled(false);
            lineChart.setTouchEnabled(true);
            lineChart.setData(data);
            lineChart.getAxisRight().setEnabled(false);
            lineChart.setDrawGridBackground(false);
            XAxis xAxis = lineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setLabelCount(count);
            xAxis.setGranularity(1f);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // The cast drops the fraction, so 4.0 reads millis index 4. A negative value
                    // or an index past the end returns an empty label.
                    int val = (int)value;
                    if (val<millis.size()&&value>=0) {
                        return Utils.getFormattedDateForHistory(millis.get(val));
                    } else {
                        return "";
                    }
                }
            });
            YAxis leftAxis=lineChart.getAxisLeft();
            leftAxis.removeAllLimitLines();
            leftAxis.setAxisMinimum(0);
            // The y axis runs from 0 to the peak plus 10; a peak of 110 gives 0..120.
            leftAxis.setAxisMaximum(largestWeight + 10);
        }
    }
}
