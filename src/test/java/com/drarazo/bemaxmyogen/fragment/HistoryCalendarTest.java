/*
 * Exercises the main screen's history list, calendar and video list against workouts saved through
 * the workout screen itself. saveWorkout and daysAgo build the data, and ProgressTest reuses both.
 * The tests read rows straight from the adapters and use toolbar menu items, touch swipes and item
 * clicks to check where each tap leads and which intent it starts.
 */
package com.drarazo.bemaxmyogen.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarazo.bemaxmyogen.ActivityMain;
import com.drarazo.bemaxmyogen.AppRunner;
import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryCalendarTest {

    /**
     * The five set circles of a workout row, in order, so a count of n ticks the first n of them.
     */
    private static final int[] CIRCLES = {R.id.circle_1, R.id.circle_2, R.id.circle_3, R.id.circle_4, R.id.circle_5};

    /**
     * Logs and saves a workout through the workout screen: today's through the FAB, another day's through
     * showWorkoutFragment. Row i gets its first sets[i] circles ticked once ("5"); then FINISH.
     */
    static void saveWorkout(ActivityMain main, long day, int... sets) {
        // Today's workout opens from the FAB, while any other day goes through
        // showWorkoutFragment.
        if (day == Utils.getDateToday()) {
            main.findViewById(R.id.fab).performClick();
        } else {
            main.showWorkoutFragment(day);
        }
        AppRunner.idle();
        LinearLayout rows = main.findViewById(R.id.holder);
        // sets holds one entry per row from the top; rows past sets.length get no ticks, and a
        // count above 5 would run past CIRCLES.
        for (int i = 0; i < sets.length; i++) {
            for (int c = 0; c < sets[i]; c++) {
                rows.getChildAt(i).findViewById(CIRCLES[c]).performClick();
                AppRunner.idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the 1 s result timer
        AppRunner.click(main, R.id.btn_finish);
    }

    /**
     * Steps back whole days from today's date through Calendar, which carries across month and
     * year ends; a negative n gives days ahead, so daysAgo(-1) is tomorrow.
     */
    static long daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Utils.getDateToday());
        c.add(Calendar.DATE, -n);
        return c.getTimeInMillis();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(ListView lv, int position) {
        // Builds a fresh row from the adapter instead of reading a laid-out child, so rows off
        // screen can be checked too.
        return lv.getAdapter().getView(position, null, lv);
    }

    /** Day labels count whole days: a workout a month ago, on the same day of the month, is not "Today". */
    @Test
    public void dayLabelsCountWholeDaysAcrossMonths() {
        // One month back keeps the same day of the month, the case a day-of-month comparison would
        // mistake for today; such a day is labelled by its weekday alone, and its full date adds
        // the day and month.
        Calendar monthAgo = Calendar.getInstance();
        monthAgo.setTimeInMillis(Utils.getDateToday());
        monthAgo.add(Calendar.MONTH, -1);
        assertEquals(android.text.format.DateFormat.format("E", monthAgo).toString(),
                Utils.getFormattedDayForHistory(monthAgo.getTimeInMillis()));
        assertEquals(android.text.format.DateFormat.format("E, d MMM", monthAgo).toString(),
                Utils.getFormattedDate(monthAgo.getTimeInMillis(), true));
        assertEquals("Yesterday", Utils.getFormattedDayForHistory(daysAgo(1)));
        assertEquals("Tomorrow", Utils.getFormattedDayForHistory(daysAgo(-1)));
    }

    @Test
    public void historyListsSavedDaysOldestFirstAndOpensTheTappedOne() {
        ActivityMain main = AppRunner.onboardedMain();
        AppRunner.click(main, R.id.tab_history);
        // With nothing saved, the empty view is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());

        // Today ticks 5 sets on the first lift, none on the second and 2 on the third; yesterday
        // ticks only the first lift.
        saveWorkout(main, Utils.getDateToday(), 5, 0, 2);
        saveWorkout(main, daysAgo(1), 5);
        main.showWorkoutFragment(daysAgo(-1)); // tomorrow: one set logged, not saved
        AppRunner.idle();
        ((LinearLayout) main.findViewById(R.id.holder)).getChildAt(0).findViewById(R.id.circle_1).performClick();
        AppRunner.idle();
        main.onBackPressed();
        AppRunner.idle();
        ListView lv = main.findViewById(R.id.listview);
        assertEquals(View.GONE, main.findViewById(R.id.empty).getVisibility());
        // Three rows in date order, yesterday, today and tomorrow, the logged but unsaved tomorrow
        // included and last.
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("Tomorrow", text(row(lv, 2), R.id.day));
        View first = row(lv, 0);
        assertEquals("Yesterday", text(first, R.id.day));
        assertEquals(Utils.getFormattedDateForHistory(daysAgo(1)), text(first, R.id.date));
        View today = row(lv, 1);
        assertEquals("Today", text(today, R.id.day));
        assertEquals("Squat", text(today, R.id.name_1));
        assertEquals("5x5", text(today, R.id.rep_1));
        assertEquals("Skipped", text(today, R.id.rep_2));
        assertEquals("Skipped", text(today, R.id.rep_3));
        assertTrue(text(today, R.id.weight_1).endsWith("lb"));

        // Tapping yesterday opens its workout with the button reading SAVE, against FINISH for the
        // unsaved day opened from the calendar test.
        lv.performItemClick(first, 0, 0);
        AppRunner.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentWorkout);
        assertEquals(daysAgo(1), main.getCalendarDate());
        assertEquals("SAVE", text(main, R.id.btn_finish));

        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // Notes go through the toolbar: the notes item opens the field and the done item stores
        // the text.
        main.onOptionsItemSelected(menu.findItem(R.id.action_notes));
        AppRunner.idle();
        ((TextView) main.findViewById(R.id.notes)).setText("Heavy day");
        main.onOptionsItemSelected(menu.findItem(R.id.action_done));
        AppRunner.idle();
        main.onBackPressed();
        AppRunner.idle();
        lv = main.findViewById(R.id.listview);
        // Only yesterday's row, whose workout got the note, shows its notes view.
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.notes).getVisibility());
        assertEquals(View.GONE, row(lv, 1).findViewById(R.id.notes).getVisibility());
    }

    /** A row has room for "Yesterday" on one line, and the list's end scrolls clear of the + button. */
    @Test
    public void historyRowFitsYesterdayAndTheListEndsAboveTheAddButton() {
        ActivityMain main = AppRunner.onboardedMain();
        saveWorkout(main, daysAgo(1), 5);
        AppRunner.click(main, R.id.tab_history);
        ListView lv = main.findViewById(R.id.listview);
        TextView day = lv.getChildAt(0).findViewById(R.id.day);
        assertEquals("Yesterday", day.getText().toString());
        // A single line means the day column is wide enough for "Yesterday".
        assertEquals(1, day.getLineCount());
        int[] list = new int[2];
        int[] fab = new int[2];
        lv.getLocationInWindow(list);
        main.findViewById(R.id.fab).getLocationInWindow(fab);
        // In window coordinates, the list's bottom minus its bottom padding must not pass the
        // FAB's top; with clipToPadding off, rows still scroll through that padding.
        assertTrue(list[1] + lv.getHeight() - lv.getPaddingBottom() <= fab[1]);
        assertFalse(lv.getClipToPadding());
    }

    /**
     * A down, a midpoint move and an up at y 50, 10 ms apart, make one horizontal drag from fromX
     * to toX.
     */
    private static void swipe(View v, float fromX, float toX) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 50, 0));
        AppRunner.idle();
    }

    /**
     * Returns the first cell whose item equals the day-of-month text and fails the test if there
     * is none.
     */
    private static int dayCell(GridView grid, String day) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (day.equals(grid.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no cell " + day);
    }

    @Test
    public void calendarMarksWorkoutDaysSwipesMonthsOpensDaysAndHasNotesAndShare() {
        ActivityMain main = AppRunner.onboardedMain();
        saveWorkout(main, Utils.getDateToday(), 5);
        AppRunner.click(main, R.id.tab_calendar);
        assertEquals("Calendar", text(main, R.id.toolbar_tv_title));
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(Utils.getDateToday());
        // %tB gives the full name of the current month.
        assertEquals(String.format("%tB", month), text(main, R.id.month));
        GridView header = main.findViewById(R.id.calendar_days_grid);
        // The header grid holds the seven weekday names, starting with Sunday.
        assertEquals(7, header.getAdapter().getCount());
        assertEquals("Sun", header.getAdapter().getItem(0));
        GridView grid = main.findViewById(R.id.calendar_grid);
        String today = String.valueOf(month.get(Calendar.DAY_OF_MONTH));
        int green = main.getResources().getColor(R.color.green);
        // Today has a saved workout, so its cell's background is the green colour.
        assertEquals(green, ((ColorDrawable) grid.getAdapter().getView(dayCell(grid, today), null, grid).findViewById(R.id.date).getBackground()).getColor());

        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_notes).isVisible());
        assertTrue(menu.findItem(R.id.action_share_icon).isVisible());
        // Share starts a chooser that wraps a SEND intent whose stream ends in image.png.
        main.onOptionsItemSelected(menu.findItem(R.id.action_share_icon));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("image.png"));

        // A right-to-left swipe from x 300 to 20 moves to the next month; month is then set to day
        // 1 of that month, the date the tapped first cell should open.
        swipe(grid, 300, 20);
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, 1);
        assertTrue(text(main, R.id.month).startsWith(String.format("%tB", month)));
        int first = dayCell(grid, "1");
        grid.performItemClick(grid.getAdapter().getView(first, null, grid), first, first);
        AppRunner.idle();
        // Nothing is saved on that day, so its workout opens with FINISH.
        assertEquals(month.getTimeInMillis(), main.getCalendarDate());
        assertEquals("FINISH", text(main, R.id.btn_finish));

        main.onBackPressed();
        AppRunner.idle();
        // Back on the calendar, its notes item opens the note history fragment.
        main.onOptionsItemSelected(menu.findItem(R.id.action_notes));
        AppRunner.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentNoteHistory);
    }

    @Test
    public void videosListsFiveTitledThumbnailsAndATapWatchesTheVideo() {
        ActivityMain main = AppRunner.onboardedMain();
        AppRunner.click(main, R.id.tab_video);
        ListView lv = main.findViewById(R.id.listview);
        // Five videos are listed; row 2, the third, is drawn from video3.
        assertEquals(5, lv.getAdapter().getCount());
        View row = row(lv, 2);
        assertEquals("How to Deadlift by Myogen", text(row, R.id.title));
        assertEquals(R.drawable.video3, shadowOf(((android.widget.ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        lv.performItemClick(row, 2, 2);
        Intent watch = shadowOf(main).getNextStartedActivity();
        // A tap starts a VIEW intent carrying that video's web address.
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("http://www.youtube.com/watch?v=C38AGVxRxtY", watch.getDataString());
    }
}
