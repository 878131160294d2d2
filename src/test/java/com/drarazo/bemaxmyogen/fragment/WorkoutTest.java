/*
 * Robolectric tests for Home and the workout screen. They cover logging sets, next weights, the
 * rest timer, the working-weight and body-weight dialogs, finishing, date moves through the month
 * dialog, A/B switching, deletion, notes and sharing. Rule tests cover which workout and which
 * date come next and how the set counter cycles. setUp gives each test a fresh onboarded
 * ActivityMain, its DatabaseHelper and today's date key, and the tests then drive the screen
 * through taps, menu items and dialog buttons. Expected weights are built from the stored starting
 * weights and increments and formatted by kg() in the current unit, so they hold in either unit.
 */
package com.drarazo.bemaxmyogen.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarazo.bemaxmyogen.ActivityMain;
import com.drarazo.bemaxmyogen.AppRunner;
import com.drarazo.bemaxmyogen.BroadcastService;
import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.db.DatabaseHelper;
import com.drarazo.bemaxmyogen.model.ExerciseType;
import com.drarazo.bemaxmyogen.model.Notes;
import com.drarazo.bemaxmyogen.model.WorkoutHistory;
import com.drarazo.bemaxmyogen.utils.SharedPrefManager;
import com.drarazo.bemaxmyogen.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home and the workout screen, driven from the app's own start. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {

    private ActivityMain main;
    private DatabaseHelper db;
    /**
     * Day key from Utils.getDateToday; day(today) and getSchedType(today) look rows up by this
     * exact value.
     */
    private long today;

    @Before
    public void setUp() {
        main = AppRunner.onboardedMain();
        db = main.getDbHelper();
        today = Utils.getDateToday();
    }

    @Test
    public void homeShowsLastSavedAndNextWorkoutAndOpensThem() {
        // On a fresh start, only card 1 is used: it is labelled Next and lists Squat at its
        // starting weight, while card 2 is invisible.
        assertEquals("Next", text(main.findViewById(R.id.date_1)));
        assertEquals("SQUAT", text(homeRow(R.id.workout_list_holder_1, 0).findViewById(R.id.name)));
        assertEquals("5x5 " + kg(start(ExerciseType.SQUAT)), text(homeRow(R.id.workout_list_holder_1, 0).findViewById(R.id.repetition)));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.cardview_2).getVisibility());

        AppRunner.click(main, R.id.fab);
        assertEquals(today, main.getCalendarDate());
        // Tap counts follow the counter cycle 5, 4, 3…: one tap gives 5, two give 4 and three give
        // 3, so the sets read 5/5/4/5/3.
        tap(row(0), R.id.circle_1, 1);
        tap(row(0), R.id.circle_2, 1);
        tap(row(0), R.id.circle_3, 2);
        tap(row(0), R.id.circle_4, 1);
        tap(row(0), R.id.circle_5, 3);
        AppRunner.click(main, R.id.btn_finish);

        assertEquals(Utils.getFormattedDate(today, false), text(main.findViewById(R.id.date_1)));
        // The untouched second lift is listed as Skipped.
        assertEquals("5/5/4/5/3 " + kg(start(ExerciseType.SQUAT)), text(homeRow(R.id.workout_list_holder_1, 0).findViewById(R.id.repetition)));
        assertEquals("Skipped", text(homeRow(R.id.workout_list_holder_1, 1).findViewById(R.id.repetition)));
        // Card 2 becomes the new Next workout, which has Overhead Press as its second lift.
        assertEquals("Next", text(main.findViewById(R.id.date_2)));
        assertEquals("OVERHEAD PRESS", text(homeRow(R.id.workout_list_holder_2, 1).findViewById(R.id.name)));

        AppRunner.click(main, R.id.cardview_2);
        assertEquals("Deadlift", text(row(2).findViewById(R.id.tv_name)));
        main.onBackPressed();
        AppRunner.idle();
        // Reopening card 1 shows the saved day, and its finish button reads SAVE.
        AppRunner.click(main, R.id.cardview_1);
        assertEquals(today, main.getCalendarDate());
        assertEquals("SAVE", text(main.findViewById(R.id.btn_finish)));
    }

    @Test
    public void loggingSetsStoresThemAndGivesTheNextWeight() {
        openToday();
        tap(row(0), R.id.circle_1, 1);
        assertEquals("5", text(row(0).findViewById(R.id.tv_1)));
        assertEquals("5", day(today).get(0).getRepetition_1());
        // Logging one set moves the day to schedule type 2; finishing later makes it 3.
        assertEquals(2, db.getSchedType(today));

        for (int id : new int[]{R.id.circle_2, R.id.circle_3, R.id.circle_4, R.id.circle_5})
            tap(row(0), id, 1);
        settle();
        // For example, a 45 lb squat start with a 5 lb increment gives 50.
        double next = start(ExerciseType.SQUAT) + db.getWorkoutByExerType(ExerciseType.SQUAT.getId()).getIncrements();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.result_holder).getVisibility());
        assertEquals("Congrats!", text(row(0).findViewById(R.id.result_1)));
        assertEquals("Lift " + kg(next) + " next time.", text(row(0).findViewById(R.id.result_2)));

        AppRunner.click(main, R.id.btn_finish);
        // After Finish, the new Next workout on card 2 starts the squat at that raised weight.
        assertEquals("5x5 " + kg(next), text(homeRow(R.id.workout_list_holder_2, 0).findViewById(R.id.repetition)));
    }

    @Test
    public void restTimerShowsElapsedTimeUntilClosedAndHonoursTheSwitch() {
        openToday();
        tap(row(0), R.id.circle_1, 1);
        settle();
        // The first logged set must start BroadcastService, and its intent is kept to run the
        // service here.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(BroadcastService.class.getName(), started.getComponent().getClassName());

        // The service is built from the captured intent and started, so its broadcasts can drive
        // the timer display.
        ServiceController<BroadcastService> service = Robolectric.buildService(BroadcastService.class, started).create().startCommand(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.timer_holder).getVisibility());
        assertEquals("00:00", text(main.findViewById(R.id.timer)));
        assertTrue(text(main.findViewById(R.id.info)).startsWith("Congrats getting 5 reps!"));
        // Two seconds of looper time must move the display from 00:00 to 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("00:02", text(main.findViewById(R.id.timer)));

        AppRunner.click(main, R.id.close);
        assertEquals(View.GONE, main.findViewById(R.id.timer_holder).getVisibility());
        assertEquals(BroadcastService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        // The service is destroyed by hand because the stopped-service record alone does not run
        // its teardown.
        service.destroy();

        menu(R.id.action_settings);
        // Switching the timer off in Settings must stop the next set from starting the service.
        AppRunner.click(main, R.id.switch_timer);
        main.onBackPressed();
        tap(row(0), R.id.circle_2, 1);
        settle();
        assertNull(shadowOf(main).getNextStartedService());
    }

    @Test
    public void workingWeightDialogShowsPlatesSavesAndOpensEquipment() {
        openToday();
        boolean isKg = SharedPrefManager.getExerciseWeightUnit(main.getSharedPref()) == 0;
        // The per-side figure subtracts the default bar of the unit: 20 kg or 45 lb.
        double bar = isKg ? 20 : 45;
        tap(row(0), R.id.weight_holder, 1);
        View dialog = dialog();
        ((EditText) dialog.findViewById(R.id.et_weight)).setText("100");
        tap(dialog, R.id.plus, 1);
        // Plus adds 5 to the working weight, so 100 becomes 105.
        assertEquals("105", text(dialog.findViewById(R.id.et_weight)));
        // In lb, this reads 5x5 105lb - 30lb/side, since (105 - 45) / 2 = 30.
        assertEquals("5x5 " + kg(105) + " - " + kg((105 - bar) / 2) + "/side on\nthe " + (isKg ? "20kg bar" : "45lb bar"),
                text(dialog.findViewById(R.id.computation)));
        tap(dialog, R.id.ok, 1);
        // OK stores 105 on the first history row of the day and shows it on the row.
        assertEquals(105, day(today).get(0).getWeight(), 0.001);
        assertEquals("5x5 " + kg(105), text(row(0).findViewById(R.id.tv_weight)));

        // A weight begun with its decimal point counts as empty: - leaves it, + starts at 5, OK saves 0.
        tap(row(0), R.id.weight_holder, 1);
        dialog = dialog();
        ((EditText) dialog.findViewById(R.id.et_weight)).setText(".");
        tap(dialog, R.id.minus, 1);
        tap(dialog, R.id.plus, 1);
        assertEquals("5", text(dialog.findViewById(R.id.et_weight)));
        ((EditText) dialog.findViewById(R.id.et_weight)).setText(".");
        tap(dialog, R.id.ok, 1);
        assertEquals(0, day(today).get(0).getWeight(), 0);

        tap(row(0), R.id.weight_holder, 1);
        // The gear button in the weight dialog must open the equipment screen.
        tap(dialog(), R.id.btn_gear, 1);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentEquipment);
    }

    @Test
    public void bodyWeightDialogRecordsTheDaysWeight() {
        openToday();
        // Until a body weight is set, the label reads My Weight, and the dialog opens filled with
        // 180.
        assertEquals("My Weight", text(main.findViewById(R.id.user_weight)));
        AppRunner.click(main, R.id.user_weight_holder);
        View dialog = dialog();
        assertEquals("180", text(dialog.findViewById(R.id.et_weight)));
        ((EditText) dialog.findViewById(R.id.et_weight)).setText("80");
        tap(dialog, R.id.rd_kg, 1);
        // With kg chosen, Plus adds 0.2, so 80 becomes 80.2.
        tap(dialog, R.id.plus, 1);
        tap(dialog, R.id.ok, 1);

        assertEquals("80.2kg", text(main.findViewById(R.id.user_weight)));

        // A weight begun with its decimal point counts as empty: - leaves it, + starts at 0.2, OK keeps the day's weight.
        AppRunner.click(main, R.id.user_weight_holder);
        dialog = dialog();
        ((EditText) dialog.findViewById(R.id.et_weight)).setText(".");
        tap(dialog, R.id.minus, 1);
        tap(dialog, R.id.plus, 1);
        assertEquals("0.2", text(dialog.findViewById(R.id.et_weight)));
        ((EditText) dialog.findViewById(R.id.et_weight)).setText(".");
        tap(dialog, R.id.ok, 1);
        assertEquals("80.2kg", text(main.findViewById(R.id.user_weight)));
        // The body weight and its unit (0 for kg) are stored on every history row of the day.
        for (WorkoutHistory row : day(today)) {
            assertEquals("80.2", row.getUserWeight());
            assertEquals(0, row.getUserWeightUnit());
        }
    }

    @Test
    public void finishSavesAsksAboutFutureDatesAndDropsEmptyWorkouts() {
        openToday();
        // A note alone moves the day to type 2. Finishing without any set logged must still drop
        // the day's rows and the note.
        writeNote("Rest day");
        assertEquals(2, db.getSchedType(today));
        AppRunner.click(main, R.id.btn_finish);
        assertEquals(0, day(today).size());
        assertNull(db.getNoteByDate(today));

        openToday();
        tap(row(0), R.id.circle_1, 1);
        AppRunner.click(main, R.id.btn_finish);
        // One logged set is enough for Finish to keep the day as type 3 and return Home.
        assertEquals(3, db.getSchedType(today));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentHome);

        AppRunner.click(main, R.id.cardview_2);
        long tomorrow = main.getCalendarDate();
        // Card 2 holds the next workout, dated after today.
        assertTrue(tomorrow > today);
        tap(row(0), R.id.circle_1, 1);
        AppRunner.click(main, R.id.btn_finish);
        View dialog = dialog();
        assertEquals("Please check the date", text(dialog.findViewById(R.id.title)));
        assertEquals(2, db.getSchedType(tomorrow));
        // Finishing a later date asks for a check first; the day stays type 2 until Yes makes it
        // 3.
        tap(dialog, R.id.yes, 1);
        assertEquals(3, db.getSchedType(tomorrow));
    }

    // Sets tapped and all cleared again leave nothing to save
    @Test
    public void finishAfterEverySetWasClearedDropsTheDay() {
        openToday();
        // Seven taps run 5, 4, 3, 2, 1, 0 and then blank, so no reps remain.
        tap(row(0), R.id.circle_1, 7);
        AppRunner.click(main, R.id.btn_finish);
        assertEquals(0, day(today).size());
    }

    @Test
    public void titleMonthDialogMovesTheWorkoutOnOkOnly() {
        openToday();
        AppRunner.click(main, R.id.toolbar_tv_title);
        View dialog = dialog();
        GridView grid = dialog.findViewById(R.id.calendar_grid);
        // Day 1 is picked unless today is the 1st, in which case day 2 is, so the picked day
        // always differs from today.
        int other = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        pickDay(grid, other);
        int primary = ContextCompat.getColor(main, R.color.color_theme_primary);
        assertEquals(primary, cellColor(grid, String.valueOf(other)));
        // The picked cell takes the primary colour, while today's cell keeps the accent colour.
        assertEquals(ContextCompat.getColor(main, R.color.color_accent), cellColor(grid, String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))));
        tap(dialog, R.id.cancel, 1);
        assertEquals(today, main.getCalendarDate());
        // Cancel must keep the date and the day's three rows.
        assertEquals(3, day(today).size());

        AppRunner.click(main, R.id.toolbar_tv_title);
        dialog = dialog();
        grid = dialog.findViewById(R.id.calendar_grid);
        // A leftward fling across the grid moves the dialog to the next month.
        fling(grid, 400, 100);
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(today);
        // Moving to the 1st before adding a month avoids rolling past a short month; for example,
        // 31 January plus one month would land in March.
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        assertTrue(text(dialog.findViewById(R.id.month)).startsWith(String.format(Locale.getDefault(), "%tB", next)));
        pickDay(grid, 1);
        tap(dialog, R.id.ok, 1);
        assertEquals(next.getTimeInMillis(), main.getCalendarDate());
        // OK moves all three rows to the picked date and updates the title.
        assertEquals(3, day(next.getTimeInMillis()).size());
        assertEquals(0, day(today).size());
        assertEquals(Utils.getFormattedDate(next.getTimeInMillis(), true), text(main.findViewById(R.id.toolbar_tv_title)));
    }

    // A swipe from the 31st lands on the next month, not the one after
    @Test
    public void monthSwipeFromTheThirtyFirstShowsTheNextMonth() {
        Calendar jan31 = Calendar.getInstance();
        // Going back 400 days and setting 31 January gives a past year's month end to start from.
        jan31.setTimeInMillis(plusDays(-400));
        jan31.set(Calendar.MONTH, Calendar.JANUARY);
        jan31.set(Calendar.DAY_OF_MONTH, 31);
        main.showWorkoutFragment(jan31.getTimeInMillis());
        AppRunner.idle();
        AppRunner.click(main, R.id.toolbar_tv_title);
        View dialog = dialog();
        fling(dialog.findViewById(R.id.calendar_grid), 400, 100);
        // The day is set to 1 before the month is changed to February, so the expected Calendar
        // does not roll over into March.
        jan31.set(Calendar.DAY_OF_MONTH, 1);
        jan31.set(Calendar.MONTH, Calendar.FEBRUARY);
        assertTrue(text(dialog.findViewById(R.id.month)).startsWith(String.format(Locale.getDefault(), "%tB", jan31)));
    }

    // Switch right after a move changes the moved day
    @Test
    public void switchRightAfterAMoveSwitchesTheMovedDay() {
        openToday();
        AppRunner.click(main, R.id.toolbar_tv_title);
        View dialog = dialog();
        int other = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        pickDay(dialog.findViewById(R.id.calendar_grid), other);
        tap(dialog, R.id.ok, 1);
        menu(R.id.action_switch);
        // After the move, Switch must act on the moved day, turning it into Workout B.
        assertEquals("Overhead Press", text(row(1).findViewById(R.id.tv_name)));
        assertEquals(ExerciseType.DEADLIFT.getId(), day(main.getCalendarDate()).get(2).getExerType());
    }

    @Test
    public void switchWorkoutAandBAlsoOnANextWorkout() {
        AppRunner.click(main, R.id.cardview_1);
        // On a fresh start, card 1 is the Next workout, with schedule type 1.
        assertEquals(1, day(today).get(0).getSchedType());
        menu(R.id.action_switch);
        assertEquals("Overhead Press", text(row(1).findViewById(R.id.tv_name)));
        assertEquals("Deadlift", text(row(2).findViewById(R.id.tv_name)));
        assertEquals(ExerciseType.DEADLIFT.getId(), day(today).get(2).getExerType());
        // After switching to B, the menu item offers the way back to A.
        assertEquals("Switch to Workout A", ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_switch).getTitle().toString());

        menu(R.id.action_switch);
        assertEquals("Bench Press", text(row(1).findViewById(R.id.tv_name)));
        assertEquals(ExerciseType.BARBELL_ROW.getId(), day(today).get(2).getExerType());
    }

    @Test
    public void deleteAsksAndOnlyYesRemovesWorkoutAndNote() {
        openToday();
        writeNote("Knee hurts");
        menu(R.id.action_delete_workout);
        // No must keep both the rows and the note; only Yes removes them and returns Home.
        tap(dialog(), R.id.no, 1);
        assertEquals(3, day(today).size());
        assertEquals("Knee hurts", db.getNoteByDate(today).getNotes());

        menu(R.id.action_delete_workout);
        tap(dialog(), R.id.yes, 1);
        assertEquals(0, day(today).size());
        assertNull(db.getNoteByDate(today));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentHome);
    }

    @Test
    public void notesAreWrittenEditedDeletedAndListed() {
        openToday();
        writeNote("Felt strong");
        assertEquals("Felt strong", db.getNoteByDate(today).getNotes());
        // Writing a note alone moves the day to type 2; an edit replaces the text, and an empty
        // note deletes it.
        assertEquals(2, db.getSchedType(today));
        writeNote("Felt weak");
        assertEquals("Felt weak", db.getNoteByDate(today).getNotes());
        writeNote("");
        assertNull(db.getNoteByDate(today));

        writeNote("Felt strong");
        // A second note is added one day earlier (86400000 ms), so the list has two entries in
        // date order.
        db.addNote(new Notes(today - 86400000L, "Older"));
        main.onBackPressed();
        AppRunner.click(main, R.id.tab_history);
        menu(R.id.action_notes);
        ListView list = main.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        View first = adapter.getView(0, null, list);
        assertEquals("Felt strong", text(first.findViewById(R.id.note)));
        assertEquals("Older", text(adapter.getView(1, null, list).findViewById(R.id.note)));
        // The first entry lists Workout A's lifts with their starting weights.
        assertEquals("SQ " + kg(start(ExerciseType.SQUAT)) + ", BP " + kg(start(ExerciseType.BENCH_PRESS)) + ", ROW " + kg(start(ExerciseType.BARBELL_ROW)),
                text(first.findViewById(R.id.exer)));
        // Tapping a note must open the workout of that note's date.
        list.performItemClick(first, 0, 0);
        AppRunner.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentWorkout);
        assertEquals(today, main.getCalendarDate());
    }

    @Test
    public void shareWritesTheScreenAndOffersItInAChooser() {
        openToday();
        menu(R.id.action_share);
        File image = new File(main.getCacheDir(), "images/image.png");
        // The screen image must be written to images/image.png in the cache directory before it is
        // shared.
        assertTrue(image.length() > 0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI must come from the app's file provider and point to image.png.
        assertEquals("com.drarazo.bemaxmyogen.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("image.png"));
    }

    // Rule: which workout comes next (A and B alternate; A first)
    @Test
    public void nextWorkoutAlternatesBetweenAAndB() {
        // A fresh start plans Workout A (type 1); each save switches the next plan, so row 2
        // alternates between Deadlift and Barbell Row.
        assertEquals(1, db.getLastWorkOutType());
        saveNextOn(today - 2 * 86400000L);
        assertEquals(2, db.getLastWorkOutType());
        assertEquals(ExerciseType.DEADLIFT.getId(), db.getWorkoutHistoryListBySchedType(1).get(2).getExerType());
        saveNextOn(today);
        assertEquals(1, db.getLastWorkOutType());
        assertEquals(ExerciseType.BARBELL_ROW.getId(), db.getWorkoutHistoryListBySchedType(1).get(2).getExerType());
    }

    // Rule: next weight after a full or a failed exercise, and for the one-set deadlift
    @Test
    public void nextWeightRisesOnlyAfterAFullExercise() {
        openToday();
        // Switching to B first puts Deadlift in row 2, which has a single set.
        menu(R.id.action_switch);
        for (int id : new int[]{R.id.circle_1, R.id.circle_2, R.id.circle_3, R.id.circle_4})
            tap(row(0), id, 1);
        // Two taps on the fifth squat set give 4 reps, which counts as a failed exercise.
        tap(row(0), R.id.circle_5, 2);
        settle();
        tap(row(2), R.id.circle_1, 1);
        settle();
        assertEquals("Failure is part of the game!", text(row(0).findViewById(R.id.result_1)));
        assertEquals("5/5/5/5/4 " + kg(start(ExerciseType.SQUAT)), text(row(0).findViewById(R.id.tv_weight)));
        // After the failure, the squat's next weight stays at its start, while the full deadlift
        // set adds the deadlift increment.
        assertEquals(start(ExerciseType.SQUAT), db.getLastNextWeight(ExerciseType.SQUAT.getId()), 0.001);
        assertEquals(start(ExerciseType.DEADLIFT) + db.getWorkoutByExerType(ExerciseType.DEADLIFT.getId()).getIncrements(),
                db.getLastNextWeight(ExerciseType.DEADLIFT.getId()), 0.001);
    }

    // Rule: the date a "Next" workout gets
    @Test
    public void nextWorkoutDateIsTodayOrTheDayAfterTheLatest() {
        // With no history, the next date is today, and a save three days ago still gives today. A
        // save today gives tomorrow, and one two days ahead gives three days ahead.
        assertEquals(today, Utils.getNextDate(db, 0L));
        saveNextOn(plusDays(-3));
        assertEquals(today, Utils.getNextDate(db, 0L));
        saveNextOn(today);
        assertEquals(plusDays(1), Utils.getNextDate(db, 0L));
        saveNextOn(plusDays(2));
        assertEquals(plusDays(3), Utils.getNextDate(db, 0L));
    }

    // Rule: the set counter's cycle; clearing a set computes no result and starts no timer
    @Test
    public void setCounterCyclesFiveDownToZeroThenBlank() {
        openToday();
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            tap(row(0), R.id.circle_1, 1);
            // Each tap must store the same value the circle shows.
            assertEquals(text(row(0).findViewById(R.id.tv_1)), day(today).get(0).getRepetition_1());
            seen.add(day(today).get(0).getRepetition_1());
        }
        assertEquals(Arrays.asList("5", "4", "3", "2", "1", "0", ""), seen);
        settle();
        // The final tap clears the set, and with the counter blank no timer service is started.
        assertNull(shadowOf(main).getNextStartedService());
    }

    private void openToday() {
        // The Home add button opens today's workout.
        AppRunner.click(main, R.id.fab);
    }

    /** A row of the shown workout: Squat first. */
    private View row(int i) {
        return ((LinearLayout) main.findViewById(R.id.holder)).getChildAt(i);
    }

    private View homeRow(int holder, int i) {
        return ((LinearLayout) main.findViewById(holder)).getChildAt(i);
    }

    /** Clicks the view `id` inside `parent` the given number of times, past the click debounce. */
    private void tap(View parent, int id, int times) {
        for (int i = 0; i < times; i++) {
            // Idling around each click lets posted work run between taps.
            AppRunner.idle();
            parent.findViewById(id).performClick();
            AppRunner.idle();
        }
    }

    /** Runs past FragmentWorkout's one-second result countdown. */
    private void settle() {
        // 1100 ms runs just past the one-second countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** The window of the dialog shown last. */
    private View dialog() {
        // The decor view lets dialog children be found and tapped like any other view.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private void menu(int id) {
        AppRunner.idle();
        // Unlike SettingsTest, this clicks the item through the activity shadow instead of calling
        // onOptionsItemSelected directly.
        shadowOf(main).clickMenuItem(id);
        AppRunner.idle();
    }

    /** Notes item of the workout screen, the text, then Done. */
    private void writeNote(String note) {
        // The notes field lives on the screen, and Done saves the text.
        menu(R.id.action_notes);
        ((EditText) main.findViewById(R.id.notes)).setText(note);
        menu(R.id.action_done);
    }

    private void pickDay(GridView grid, int dayOfMonth) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Cells are matched by the text the adapter holds, and the first matching cell is
            // tapped. When nothing matches, the method returns without a tap.
            if (String.valueOf(dayOfMonth).equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                AppRunner.idle();
                return;
            }
        }
    }

    private int cellColor(GridView grid, String dayOfMonth) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (dayOfMonth.equals(grid.getAdapter().getItem(i)))
                return ((ColorDrawable) grid.getAdapter().getView(i, null, grid).findViewById(R.id.date).getBackground()).getColor();
        }
        // 0 is returned when no cell holds that day.
        return 0;
    }

    /** A right-to-left fling across the month grid. */
    private void fling(View grid, float fromX, float toX) {
        // All three events share one down time and are 10 ms apart at a fixed y of 50, so the
        // gesture is purely horizontal.
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 50, 0));
        AppRunner.idle();
    }

    /** Saves the current "Next" workout on the given day and plans the following one, as Finish and Home do. */
    private void saveNextOn(long date) {
        // Moves the type-1 rows to the date and marks that date as type 3, then adds the next
        // history from the last workout type.
        db.updateDateBySchedType(1, date);
        db.updateSchedType(date, 3);
        Utils.addWorkOutHistory(db, db.getLastWorkOutType(), "", 0, false, false);
    }

    private long plusDays(int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(today);
        // Calendar arithmetic lets day offsets cross month and year ends, as plusDays(-400) does.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    private ArrayList<WorkoutHistory> day(long date) {
        return db.getWorkoutHistoryListByDate(date);
    }

    private double start(ExerciseType type) {
        return db.getStartingWeightByExerType(type.getId()).getWeight();
    }

    /** A weight as the app prints it, with the preference unit. */
    private String kg(double weight) {
        // For example, 45 in lb gives "45lb", and 20 in kg gives "20kg".
        return Utils.format.format(weight) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(main.getSharedPref()));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
