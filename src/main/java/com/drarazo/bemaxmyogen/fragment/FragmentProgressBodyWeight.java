/*
 * Charts the user's body weight across logged workouts as a cyan line, and offers a dialog to set
 * the current weight when there is nothing to chart. updateView asks the database for the distinct
 * workout dates in the period chosen by the host ActivityMain. It keeps the histories that carry a
 * user weight, converts each one to the saved exercise weight unit and plots one point per record.
 * The millis list is shared with the x-axis formatter, which turns point indexes back into dates.
 * The dialog writes the new weight to the current user, then calls updateView again to redraw.
 */
package com.drarazo.bemaxmyogen.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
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
import com.drarazo.bemaxmyogen.OnControlledClickListener;
import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.db.DatabaseHelper;
import com.drarazo.bemaxmyogen.model.CurrentUser;
import com.drarazo.bemaxmyogen.model.WorkoutHistory;
import com.drarazo.bemaxmyogen.utils.SharedPrefManager;
import com.drarazo.bemaxmyogen.utils.Utils;

import java.util.ArrayList;

public class FragmentProgressBodyWeight extends Fragment {
    private View v;
    private DatabaseHelper dbHelper;
    private int count;
    private float largestWeight;
    /**
     * Dates of the plotted points, indexed the same as the chart's x values. The axis formatter
     * reads this list whenever the chart draws, so it is a field that updateView clears and
     * refills on each run.
     */
    ArrayList<Long> millis = new ArrayList<>();
    /**
     * Unit chosen in the weight dialog. It is seeded from the stored user's unit and changed by
     * the radio listener, with 1 paired with the lb button and 0 with kg.
     */
    private int userWeightUnit;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_progress_item, container, false);
        // The helper comes from the host activity, so the fragment must be attached to
        // ActivityMain. updateView runs only after v is inflated, because it finds every widget
        // through v.
        dbHelper = ((ActivityMain) getActivity()).getDbHelper();
        updateView();
        return v;
    }

    public void updateView() {
        // Resets both accumulators first; otherwise dates and the maximum from an earlier call
        // would carry into this chart.
        millis.clear();
        largestWeight = 0;
        final int graphType = ((ActivityMain) getActivity()).getGraphType();
        ArrayList<Long> milliList = dbHelper.getDistinctDateWithoutNextForWorkHistory(graphType);
        ArrayList<WorkoutHistory> list = new ArrayList<>();
        // Each distinct date yields one WorkoutHistory. Records whose user weight is null or empty
        // are skipped, so a date with no weighed workout produces no point.
        for (int i=0; i<milliList.size(); i++) {
            WorkoutHistory wh = dbHelper.getWorkoutHistoryByDate(milliList.get(i));
            if (wh.getUserWeight()!=null&&!wh.getUserWeight().equals("")) {
                list.add(wh);
            }
        }
        final LineChart lineChart = (LineChart) v.findViewById(R.id.chart);
        lineChart.invalidate();
        ArrayList<Entry> entries = new ArrayList<Entry>();

        // The listener is attached on every refresh, but the button is visible only in the empty
        // state below, where it opens the weight dialog.
        v.findViewById(R.id.btn).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                showWeightDialog();
            }
        });
        // No logged body-weight: fall back to the current user's weight for today
        if (list.size()==0 && dbHelper.getCurentUser().getWeight() != null && !dbHelper.getCurentUser().getWeight().equals("")) {
            double userW = Double.parseDouble(dbHelper.getCurentUser().getWeight());
            double tempWeight;
            final int savedWeightUnit = SharedPrefManager.getExerciseWeightUnit(SharedPrefManager.getSharedPref(getActivity()));
            // Converts only when the profile unit differs from the saved exercise unit. The
            // synthetic record is then tagged with the saved unit, so the plotting loop does not
            // convert it a second time.
            if (dbHelper.getCurentUser().getWeightUnit() != savedWeightUnit) {
                tempWeight = Utils.convertUnit(userW, savedWeightUnit);
            } else {
                tempWeight = userW;
            }
            WorkoutHistory wh = new WorkoutHistory();
            wh.setDate(Utils.getDateToday());
            wh.setUserWeight(String.valueOf(tempWeight));
            wh.setUserWeightUnit(savedWeightUnit);
            list.add(wh);
        }
        // Still empty here means there is neither a logged weight nor a stored profile weight.
        if (list.size()==0) {
            v.findViewById(R.id.empty).setVisibility(View.VISIBLE);
            // graphType 0 gets the "yet" wording; any other value gets the "selected period"
            // wording.
            if (graphType == 0) {
                ((TextView) v.findViewById(R.id.empty)).setText("You haven't logged workouts with\nyour body-weight yet");
            } else {
                ((TextView) v.findViewById(R.id.empty)).setText("You haven't logged workouts with\nyour body-weight for selected\nperiod of time.");
            }
            v.findViewById(R.id.btn).setVisibility(View.VISIBLE);
            lineChart.setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.btn).setVisibility(View.GONE);
            lineChart.setVisibility(View.VISIBLE);
            v.findViewById(R.id.empty).setVisibility(View.GONE);
            double userW;
            double tempWeight;
            final int savedWeightUnit = SharedPrefManager.getExerciseWeightUnit(SharedPrefManager.getSharedPref(getActivity()));
            // Each record becomes a point at x = its list position, not its time, so points are
            // evenly spaced whatever the gap between dates. millis keeps the real date at the same
            // index.
            for (int i=0; i<list.size(); i++) {
                WorkoutHistory wh = list.get(i);
                userW = Double.parseDouble(wh.getUserWeight());
                if (wh.getUserWeightUnit() != savedWeightUnit) {
                    tempWeight = Utils.convertUnit(userW, savedWeightUnit);
                } else {
                    tempWeight = userW;
                }
                entries.add(new Entry(i, (float) tempWeight));
                millis.add(list.get(i).getDate());
                // Tracks the peak plotted value; for example, 78.5, 80.2 and 79.0 leave
                // largestWeight at 80.2.
                if (largestWeight < (float) tempWeight) {
                    largestWeight = (float) tempWeight;
                }
            }
            // Caps the x-axis labels at six: 3 records give 3 labels, and 10 records give 6.
            count = millis.size();
            if (millis.size() > 6){
                count = 6;
            }
            LineDataSet set = new LineDataSet(entries, "");
            set.setLineWidth(3f);
            set.setColor(Color.CYAN);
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
            // A granularity of 1 keeps labels on whole indexes, so each label maps to exactly one
            // entry of millis.
            xAxis.setGranularity(1f);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // The cast truncates, so 2.0 reads millis index 2. A value outside 0..size-1,
                    // such as -0.5 or size, returns an empty label instead of reading past the
                    // list.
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
            // The y axis spans 0 to the largest plotted value plus 10; a peak of 80.2 gives
            // 0..90.2.
            leftAxis.setAxisMinimum(0);
            leftAxis.setAxisMaximum(largestWeight + 10);
        }
    }

    private void showWeightDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View promptView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_user_weight, null);
        final EditText etWeight = (EditText) promptView.findViewById(R.id.et_weight);
        RadioGroup rg = (RadioGroup) promptView.findViewById(R.id.rg_weight);
        final CurrentUser user = dbHelper.getCurentUser();
        userWeightUnit = user.getWeightUnit();
        // Pre-fills the field with the stored weight formatted by Utils.format, or with 80 for
        // unit 0 and 180 otherwise. Either way, the radio button matching the unit is checked.
        if (user.getWeight()!=null&&!user.getWeight().equals("")) {
            etWeight.setText(Utils.format.format(Double.parseDouble(user.getWeight())));
            if (userWeightUnit==0){
                rg.check(R.id.rd_kg);
            } else {
                rg.check(R.id.rd_lb);
            }
        } else {
            if (userWeightUnit==0){
                etWeight.setText("80");
                rg.check(R.id.rd_kg);
            } else {
                etWeight.setText("180");
                rg.check(R.id.rd_lb);
            }
        }
        // Keeps userWeightUnit in step with the radios, because this is the unit passed to the
        // database on OK.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rd_lb) {
                    userWeightUnit = 1;
                } else {
                    userWeightUnit = 0;
                }
            }
        });
        promptView.findViewById(R.id.minus).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // Steps down by 0.2. A result below zero clears the field, and an empty field is
                // left unchanged; after each rewrite the caret moves to the end.
                String tempText = Utils.getDecimalText(etWeight.getText());
                double tempWeight;
                if (!tempText.equals("")) {
                    tempWeight = Double.parseDouble(tempText) - 0.2;
                    if (tempWeight >= 0) {
                        etWeight.setText(Utils.format.format(tempWeight));
                        etWeight.setSelection(etWeight.getText().length());
                    } else {
                        etWeight.setText("");
                    }
                }
            }
        });
        promptView.findViewById(R.id.plus).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // Steps up by 0.2, so 80 becomes 80.2. An empty field starts at 0.2.
                String tempText = Utils.getDecimalText(etWeight.getText());
                double tempWeight;
                if (!tempText.equals("")) {
                    tempWeight = Double.parseDouble(tempText) + 0.2;
                    etWeight.setText(Utils.format.format(tempWeight));
                    etWeight.setSelection(etWeight.getText().length());
                } else {
                    tempWeight = 0.2;
                    etWeight.setText(Utils.format.format(tempWeight));
                }
            }
        });

        builder.setView(promptView);
        // The dialog is created before the cancel and OK listeners, because both capture it in
        // order to dismiss it.
        final Dialog dialog = builder.create();
        promptView.findViewById(R.id.cancel).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                dialog.dismiss();
            }
        });
        promptView.findViewById(R.id.ok).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                String etWeightVal = Utils.getDecimalText(etWeight.getText());
                // An empty field saves nothing, but the chart is still refreshed and the dialog is
                // still closed.
                if (!etWeightVal.equals("")) {
                    // Cap the entered weight per unit
                    if (rg.getCheckedRadioButtonId() == R.id.rd_lb) {
                        if (Double.parseDouble(etWeightVal) > 500) {
                            etWeightVal = String.valueOf(500);
                        }
                    } else {
                        if (Double.parseDouble(etWeightVal) > 225) {
                            etWeightVal = String.valueOf(225);
                        }
                    }
                    dbHelper.updateCurrentUserWeight(etWeightVal, userWeightUnit, user.getId());
                }
                // Redraws after saving, so a first weight replaces the empty message with a
                // one-point chart for today.
                updateView();
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        // Window features must be requested before the dialog's content is installed, so this call
        // comes before show().
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }
}
