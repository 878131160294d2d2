/*
 * Tests the progress screen. It stays empty until three days are saved, then shows a pager of six
 * pages, five lifts and body weight, each with a line chart. Workouts come from
 * HistoryCalendarTest's helpers and are sometimes edited in the database, and the charts' points,
 * axis top and label formatter are compared with the stored rows. The period picked from the
 * toolbar title, backed by a spinner, decides which days the charts and the database queries keep,
 * and must hold across reopening and across pages.
 */
package com.drarazo.bemaxmyogen.fragment;

import android.app.Dialog;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarazo.bemaxmyogen.ActivityMain;
import com.drarazo.bemaxmyogen.AppRunner;
import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.db.DatabaseHelper;
import com.drarazo.bemaxmyogen.model.ExerciseType;
import com.drarazo.bemaxmyogen.model.WorkoutHistory;
import com.drarazo.bemaxmyogen.utils.Utils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.drarazo.bemaxmyogen.fragment.HistoryCalendarTest.daysAgo;
import static com.drarazo.bemaxmyogen.fragment.HistoryCalendarTest.saveWorkout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

    private static final int SQUAT = ExerciseType.SQUAT.getId();

    /**
     * Passes through the home tab first, so each call reopens the progress tab even when it is
     * already showing.
     */
    private static void openProgress(ActivityMain main) {
        AppRunner.click(main, R.id.tab_home);
        AppRunner.click(main, R.id.tab_progress);
    }

    private static String title(ActivityMain main) {
        return ((TextView) main.findViewById(R.id.toolbar_tv_title)).getText().toString();
    }

    /** Shows page i of the progress pager and returns that page's view. */
    private static View page(ActivityMain main, int i) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(i, false);
        AppRunner.idle();
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private static List<Entry> points(View page) {
        LineChart chart = page.findViewById(R.id.chart);
        // A hidden chart counts as no points, so an empty period reads as an empty list instead of
        // failing on missing data.
        return chart.getVisibility() == View.VISIBLE ? chart.getData().getDataSet().getEntries() : new ArrayList<Entry>();
    }

    private static double squatWeight(ActivityMain main, long day) {
        // Reads the stored weight of the day's first history row, which the squat chart's points
        // are checked against.
        return main.getDbHelper().getWorkoutHistoryListByDate(day).get(0).getWeight();
    }

    private static List<Long> dates(List<WorkoutHistory> rows) {
        List<Long> dates = new ArrayList<>();
        for (WorkoutHistory row : rows) {
            dates.add(row.getDate());
        }
        return dates;
    }

    @Test
    public void progressShowsGraphUntilThreeDaysThenSixPagesPlottingSavedWeights() {
        ActivityMain main = AppRunner.onboardedMain();
        saveWorkout(main, daysAgo(2), 5);
        saveWorkout(main, daysAgo(1), 5);
        openProgress(main);
        assertEquals("Graph", title(main));
        // Two saved days are not enough: the title reads Graph, with the empty view shown and the
        // pager holder gone.
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.holder).getVisibility());

        saveWorkout(main, Utils.getDateToday(), 5);
        openProgress(main);
        // The third day brings the pager, titled with the default period, 30 days.
        assertEquals("30 days", title(main));
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(6, ((ViewGroup) main.findViewById(R.id.indicator)).getChildCount());
        assertEquals("Squat", ((TextView) main.findViewById(R.id.title)).getText().toString());
        List<Entry> squat = points(page(main, 0));
        long[] days = {daysAgo(2), daysAgo(1), Utils.getDateToday()};
        assertEquals(3, squat.size());
        for (int i = 0; i < 3; i++) {
            // x is the point's index, 0 to 2, not its date; y is the weight stored for that day.
            assertEquals(i, squat.get(i).getX(), 0);
            assertEquals(squatWeight(main, days[i]), squat.get(i).getY(), 0.001);
        }
        page(main, 4);
        assertEquals("Barbell Row", ((TextView) main.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void periodChosenFromTheTitleRedrawsTheGraphAndIsKept() {
        ActivityMain main = AppRunner.onboardedMain();
        saveWorkout(main, daysAgo(60), 5);
        saveWorkout(main, daysAgo(20), 5);
        saveWorkout(main, daysAgo(10), 5);
        openProgress(main);
        // The default 30 days keeps the workouts of 20 and 10 days ago, so 2 squat points.
        assertEquals(2, points(page(main, 0)).size());

        AppRunner.click(main, R.id.toolbar_tv_title);
        ListPopupWindow periods = shadowOf(main.getApplication()).getLatestListPopupWindow();
        assertTrue(periods.isShowing());
        // Item 2 of the period list is 3 months, which brings back the workout of 60 days ago: 3
        // points.
        periods.performItemClick(2);
        AppRunner.idle();
        assertEquals("3 months", title(main));
        assertEquals(3, points(page(main, 0)).size());

        openProgress(main);
        assertEquals("3 months", title(main));
        // The choice is kept: reopening shows the same title and spinner position 2.
        assertEquals(2, ((Spinner) main.findViewById(R.id.sp_graph)).getSelectedItemPosition());
        assertEquals(3, points(page(main, 0)).size());
    }

    /** A period chosen on Squat also holds on Bench, the neighbour kept alive, once it is selected. */
    @Test
    public void periodChosenOnOnePageAlsoHoldsOnTheNeighbouringPage() {
        ActivityMain main = AppRunner.onboardedMain();
        saveWorkout(main, daysAgo(60), 5, 5, 5);    // A: Squat, Bench, Row
        saveWorkout(main, daysAgo(20), 5, 5, 5);    // B
        saveWorkout(main, daysAgo(10), 5, 5, 5);    // A
        openProgress(main);
        AppRunner.click(main, R.id.toolbar_tv_title);
        shadowOf(main.getApplication()).getLatestListPopupWindow().performItemClick(0);
        AppRunner.idle();
        // Item 0 is All; bench, on page 1, is in A only, so it has 2 points, days 60 and 10,
        // though its page was not the one showing.
        assertEquals(2, points(page(main, 1)).size());
    }

    /** The y axis tops the heaviest point of the period shown, also after a period with heavier lifts was shown. */
    @Test
    public void yAxisFollowsTheHeaviestLiftOfThePeriodShown() {
        ActivityMain main = AppRunner.onboardedMain();
        // The third row gets a single tick, which in B is the deadlift's only set.
        for (int day : new int[]{60, 50, 20, 10}) {
            saveWorkout(main, daysAgo(day), 5, 5, 1);    // A, B, A, B
        }
        // Day 50 is a B workout and its rows are raised to 500, so under All the deadlift axis
        // tops at 510, ten above the heaviest point.
        for (WorkoutHistory row : main.getDbHelper().getWorkoutHistoryListByDate(daysAgo(50))) {
            main.getDbHelper().updateWeightById(row.getId(), "500");
        }
        openProgress(main);
        AppRunner.click(main, R.id.toolbar_tv_title);
        shadowOf(main.getApplication()).getLatestListPopupWindow().performItemClick(0);
        AppRunner.idle();
        assertEquals(510, axisTop(page(main, 2)), 0);
        AppRunner.click(main, R.id.toolbar_tv_title);
        // Item 3 is 30 days, which keeps only day 10, a B workout; deadlift and OH press then have
        // one point each, and the axis must drop to that point plus 10 instead of keeping 510.
        shadowOf(main.getApplication()).getLatestListPopupWindow().performItemClick(3);
        AppRunner.idle();
        for (int i = 2; i <= 3; i++) {    // Deadlift, redrawn; OH Press, drawn for All beside it
            View lift = page(main, i);
            assertEquals(1, points(lift).size());
            assertEquals(points(lift).get(0).getY() + 10, axisTop(lift), 0);
        }
    }

    private static float axisTop(View page) {
        return ((LineChart) page.findViewById(R.id.chart)).getAxisLeft().getAxisMaximum();
    }

    @Test
    public void bodyWeightPageAsksForTheWeightWhenNoneIsKnownAndPlotsIt() {
        ActivityMain main = AppRunner.onboardedMain();
        saveWorkout(main, daysAgo(3), 5);
        saveWorkout(main, daysAgo(2), 5);
        saveWorkout(main, daysAgo(1), 5);
        openProgress(main);
        View body = page(main, 5);
        // With no body weight known, the body page shows its empty view and an add button.
        assertEquals(View.VISIBLE, body.findViewById(R.id.empty).getVisibility());
        assertEquals(View.VISIBLE, body.findViewById(R.id.btn).getVisibility());

        // A weight begun with its decimal point counts as empty: - leaves it, + starts at 0.2, OK saves nothing.
        body.findViewById(R.id.btn).performClick();
        AppRunner.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText weight = dialog.findViewById(R.id.et_weight);
        for (int id : new int[]{R.id.minus, R.id.plus}) {
            weight.setText(".");
            dialog.findViewById(id).performClick();
            AppRunner.idle();
        }
        assertEquals("0.2", weight.getText().toString());
        weight.setText(".");
        dialog.findViewById(R.id.ok).performClick();
        AppRunner.idle();
        assertEquals(View.VISIBLE, body.findViewById(R.id.btn).getVisibility());

        body.findViewById(R.id.btn).performClick();
        AppRunner.idle();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_weight)).setText("80");
        dialog.findViewById(R.id.rd_kg).performClick();
        AppRunner.idle();
        dialog.findViewById(R.id.ok).performClick();
        AppRunner.idle();
        List<Entry> weights = points(body);
        assertEquals(1, weights.size());
        // 80 kg is about 176.4 lb, which the 5 lb step brings to 175.
        assertEquals(175, weights.get(0).getY(), 0); // 80 kg in lb, the default unit, on its 5 lb step
        // Once a weight is stored, the add button is gone.
        assertEquals(View.GONE, body.findViewById(R.id.btn).getVisibility());
    }

    /** Which saved days each period keeps: All, 6 months, 3 months, 30 days, for the lift rows and the body-weight dates. */
    @Test
    public void graphPeriodsKeepTheirDays() {
        ActivityMain main = AppRunner.onboardedMain();
        // Offsets 200, 120, 60 and 10 fall one per band: beyond six months, inside six months but
        // not three, inside three months but not 30 days, and inside 30 days.
        long[] days = {daysAgo(200), daysAgo(120), daysAgo(60), daysAgo(10)};
        for (long day : days) {
            saveWorkout(main, day, 5);
        }
        DatabaseHelper db = main.getDbHelper();
        List<List<Long>> kept = Arrays.asList(
                Arrays.asList(days[0], days[1], days[2], days[3]),
                Arrays.asList(days[1], days[2], days[3]),
                Arrays.asList(days[2], days[3]),
                Arrays.asList(days[3]));
        // graphType follows the period list, 0 All, 1 six months, 2 three months and 3 thirty
        // days, and each longer period keeps every day a shorter one keeps; the squat rows and the
        // body-weight dates must agree.
        for (int graphType = 0; graphType < 4; graphType++) {
            assertEquals(kept.get(graphType), dates(db.getWorkoutHistoryListByExerType(SQUAT, graphType)));
            assertEquals(kept.get(graphType), db.getDistinctDateWithoutNextForWorkHistory(graphType));
        }
    }

    /** A lift counts once saved with a set logged (deadlift: its one set); skipped lifts and unsaved days do not. */
    @Test
    public void onlySavedLiftsWithALoggedSetArePlotted() {
        ActivityMain main = AppRunner.onboardedMain();
        saveWorkout(main, daysAgo(3), 1, 0, 0);    // A: Squat one set, Bench and Row skipped
        saveWorkout(main, daysAgo(2), 0, 0, 1);    // B: Squat and OH Press skipped, Deadlift done
        main.showWorkoutFragment(daysAgo(1));      // logged but never saved
        AppRunner.idle();
        ((ViewGroup) main.findViewById(R.id.holder)).getChildAt(0).findViewById(R.id.circle_1).performClick();
        AppRunner.idle();
        main.onBackPressed();
        AppRunner.idle();

        DatabaseHelper db = main.getDbHelper();
        // Under All, squat appears only on day 3, with its one set, and deadlift only on day 2;
        // day 1, logged but never saved, counts for neither.
        assertEquals(Arrays.asList(daysAgo(3)), dates(db.getWorkoutHistoryListByExerType(SQUAT, 0)));
        assertEquals(Arrays.asList(daysAgo(2)), dates(db.getWorkoutHistoryListByExerType(ExerciseType.DEADLIFT.getId(), 0)));
        assertEquals(0, db.getWorkoutHistoryListByExerType(ExerciseType.BENCH_PRESS.getId(), 0).size());
        assertEquals(0, db.getWorkoutHistoryListByExerType(ExerciseType.OVERHEAD_PRESS.getId(), 0).size());
        assertEquals(0, db.getWorkoutHistoryListByExerType(ExerciseType.BARBELL_ROW.getId(), 0).size());
    }

    /** x labels: "d MMM" per point index, with the year (after a space) for another year, and none off the points. */
    @Test
    public void xLabelsAreTheDatesOfThePoints() {
        ActivityMain main = AppRunner.onboardedMain();
        // 400 days back lies in another year, so its label carries the year.
        long[] days = {daysAgo(400), daysAgo(5), daysAgo(1)};
        for (long day : days) {
            saveWorkout(main, day, 5);
        }
        openProgress(main);
        AppRunner.click(main, R.id.toolbar_tv_title);
        ((Spinner) main.findViewById(R.id.sp_graph)).setSelection(0);
        AppRunner.idle();
        LineChart chart = page(main, 0).findViewById(R.id.chart);
        com.github.mikephil.charting.components.XAxis x = chart.getXAxis();
        assertEquals(label(days[0]), x.getValueFormatter().getFormattedValue(0, x));
        // 1.5 reads as index 1, while -0.5 and 3, one past the last point, get no label.
        assertEquals(label(days[1]), x.getValueFormatter().getFormattedValue(1.5f, x));
        assertEquals(label(days[2]), x.getValueFormatter().getFormattedValue(2, x));
        assertEquals("", x.getValueFormatter().getFormattedValue(3, x));
        assertEquals("", x.getValueFormatter().getFormattedValue(-0.5f, x));
        // One x label per point.
        assertEquals(3, x.getLabelCount());
    }

    private static String label(long day) {
        // A date in the current year is formatted "d MMM"; any other year gets " d MMM yyyy", with
        // a leading space.
        boolean thisYear = new SimpleDateFormat("yyyy").format(new Date(day)).equals(new SimpleDateFormat("yyyy").format(new Date()));
        return new SimpleDateFormat(thisYear ? "d MMM" : " d MMM yyyy").format(new Date(day));
    }
}
