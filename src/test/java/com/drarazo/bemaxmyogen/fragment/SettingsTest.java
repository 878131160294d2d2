/*
 * Robolectric tests for the Settings screen and the screens it opens: the rest-timer switch, full
 * reset, About, weight unit, workout customisation, equipment and sharing. Rule tests cover unit
 * conversion of every stored weight, zero increments, empty or zero inputs and the equipment
 * defaults of each unit. Each test starts from an onboarded ActivityMain opened on Settings. It
 * drives the UI through toolbar menu items, clicks, list-row taps and dialog entries, idling the
 * main looper before and after each one. Assertions read both the visible text and the
 * DatabaseHelper and SharedPreferences state, so the screen and the store must agree.
 */
package com.drarazo.bemaxmyogen.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarazo.bemaxmyogen.ActivityGetStarted;
import com.drarazo.bemaxmyogen.ActivityMain;
import com.drarazo.bemaxmyogen.AppRunner;
import com.drarazo.bemaxmyogen.BroadcastService;
import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.db.DatabaseHelper;
import com.drarazo.bemaxmyogen.model.EquipmentBar;
import com.drarazo.bemaxmyogen.model.EquipmentPlates;
import com.drarazo.bemaxmyogen.model.ExerciseExperience;
import com.drarazo.bemaxmyogen.model.ExerciseType;
import com.drarazo.bemaxmyogen.model.StartingWeight;
import com.drarazo.bemaxmyogen.model.WorkoutHistory;
import com.drarazo.bemaxmyogen.model.Workouts;
import com.drarazo.bemaxmyogen.utils.SharedPrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    // ---- screens ----

    @Test
    public void settingsOpensFromTabScreenAndWorkoutScreen() {
        ActivityMain main = AppRunner.onboardedMain();
        menu(main, R.id.action_settings);
        assertTrue(shown(main) instanceof FragmentSettings);
        assertEquals("Settings", ((TextView) main.findViewById(R.id.toolbar_tv_title)).getText().toString());

        // Going back and idling returns to the tab screen, so the workout can be opened from
        // Home's first card and Settings reached a second way.
        main.onBackPressed();
        AppRunner.idle();
        openWorkout(main);
        assertTrue(shown(main) instanceof FragmentWorkout);
        menu(main, R.id.action_settings);
        assertTrue(shown(main) instanceof FragmentSettings);
    }

    @Test
    public void timerSwitchTurnsTheRestTimerOnAndOff() {
        ActivityMain main = settings();
        SwitchCompat swt = main.findViewById(R.id.switch_timer);
        TextView label = main.findViewById(R.id.timer_info);
        // A fresh install has the timer switch on, with the matching label.
        assertTrue(swt.isChecked());
        assertEquals("Start timer after each set", label.getText().toString());
        // The recorded started services are cleared first, so the next read shows only what
        // setTimer(true) starts. getNextStartedService also consumes the entry it returns, which
        // is why the later null means nothing started while the switch was off.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        main.setTimer(true);
        assertEquals(BroadcastService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // Turning the switch off must store false and change the label; turning it on again
        // restores both.
        click(swt);
        assertFalse(SharedPrefManager.getTimerSwitch(main.getSharedPref()));
        assertEquals("Auto-reset timer disabled", label.getText().toString());
        main.setTimer(true);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        click(swt);
        assertTrue(SharedPrefManager.getTimerSwitch(main.getSharedPref()));
        assertEquals("Start timer after each set", label.getText().toString());
    }

    @Test
    public void resetAsksFirstThenWipesEverythingAndRestartsOnboarding() {
        ActivityMain main = settings();
        DatabaseHelper db = main.getDbHelper();
        AppRunner.click(main, R.id.reset);
        // Answering No must keep the activity running, leave the five workout rows in place and
        // keep isGetStarted false.
        click(dialog().findViewById(R.id.no));
        assertFalse(main.isFinishing());
        assertEquals(5, db.getWorkoutList().size());
        assertFalse(SharedPrefManager.isGetStarted(main.getSharedPref()));

        // The loop after this click drains every stopped-service record left from earlier, so the
        // later getNextStoppedService call sees only what the Yes answer stops.
        AppRunner.click(main, R.id.reset);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null) ;
        // Yes must finish the activity, empty the workout, history, bar and starting-weight
        // tables, set isGetStarted true and stop BroadcastService.
        click(dialog().findViewById(R.id.yes));
        assertTrue(main.isFinishing());
        assertEquals(0, db.getWorkoutList().size());
        assertEquals(0, db.getWorkoutHistoryList().size());
        assertEquals(0, db.getEBar().size());
        assertEquals(0, db.getStartingWeightList().size());
        assertTrue(SharedPrefManager.isGetStarted(main.getSharedPref()));
        assertEquals(BroadcastService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // After a reset, the onboarding activity must stay open on its first page.
        ActivityGetStarted getStarted = AppRunner.start(ActivityGetStarted.class, main);
        assertFalse(getStarted.isFinishing());
        assertEquals(0, ((ViewPager) getStarted.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void aboutShowsVersionAndOpensMoreInfoLink() {
        ActivityMain main = settings();
        AppRunner.click(main, R.id.about);
        assertTrue(shown(main) instanceof FragmentAbout);
        assertEquals("Version 1.0", ((TextView) main.findViewById(R.id.tv_version)).getText().toString());
        TextView info = main.findViewById(R.id.tv_more_info);
        Spanned text = (Spanned) info.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first ClickableSpan must cover exactly the address text, so the link the user sees
        // is the address the click opens.
        assertEquals("https://vendor.example/info/", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(info);
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://vendor.example/info/", browse.getDataString());
    }

    @Test
    public void weightUnitChangeConvertsDataAndScreensShowTheNewUnit() {
        ActivityMain main = settings();
        assertEquals("Lb", ((TextView) main.findViewById(R.id.weight_unit_info)).getText().toString());
        AppRunner.click(main, R.id.weight_unit);
        assertTrue(shown(main) instanceof FragmentWeightUnit);
        // Choosing Kg stores unit 0 and converts the stored data; the first bar goes from 45 lb to
        // 20.0 kg.
        AppRunner.click(main, R.id.tv_kg);
        assertEquals(0, SharedPrefManager.getExerciseWeightUnit(main.getSharedPref()));
        assertEquals(20.0, main.getDbHelper().getEBar().get(0).getWeight(), 0);

        // The first Back returns to Settings, which must now say Kg; the second Back returns to
        // Home so the workout can be opened.
        main.onBackPressed();
        AppRunner.idle();
        assertEquals("Kg", ((TextView) main.findViewById(R.id.weight_unit_info)).getText().toString());
        main.onBackPressed();
        AppRunner.idle();
        openWorkout(main);
        // The first workout row must show the starting squat weight converted to kilograms.
        assertEquals("5x5 20kg", ((TextView) row(main, 0).findViewById(R.id.tv_weight)).getText().toString());
    }

    @Test
    public void customiseWorkoutsSetsTheIncrementThatTheNextWeightFollows() {
        ActivityMain main = settings();
        AppRunner.click(main, R.id.workout);
        ViewPager pager = shown(main).getView().findViewById(R.id.viewpager);
        assertEquals("Workout A", pager.getAdapter().getPageTitle(0));
        assertEquals("Workout B", pager.getAdapter().getPageTitle(1));
        ListView a = page(main, 0).findViewById(R.id.listview);
        ListView b = page(main, 1).findViewById(R.id.listview);
        assertEquals("Squat|5x5|+5lb, Bench Press|5x5|+5lb, Barbell Row|5x5|+5lb", rows(a, R.id.name, R.id.repetition, R.id.increments));
        // Deadlift differs from the other lifts with one set of five and a 10 lb increment.
        assertEquals("Squat|5x5|+5lb, Overhead Press|5x5|+5lb, Deadlift|1x5|+10lb", rows(b, R.id.name, R.id.repetition, R.id.increments));

        tapRow(a, 0);
        assertTrue(shown(main) instanceof FragmentExerciseType);
        // A lift with adding on shows its weight switch checked when opened.
        assertTrue(((SwitchCompat) main.findViewById(R.id.switch_weight)).isChecked());
        AppRunner.click(main, R.id.increments_holder);
        enter(R.id.et_weight, "10");
        // Before saving, the field shows the raw value as "10.0lb"; after Done, the list row shows
        // it as "+10lb".
        assertEquals("10.0lb", ((TextView) main.findViewById(R.id.increments)).getText().toString());
        // Done must return to the customise screen and store adding as on, with an increment of
        // 10.
        menu(main, R.id.action_done);
        assertTrue(shown(main) instanceof FragmentCustomize);
        Workouts squat = main.getDbHelper().getWorkoutByExerType(ExerciseType.SQUAT.getId());
        assertTrue(squat.isAdd());
        assertEquals(10.0, squat.getIncrements(), 0);
        assertEquals("Squat|5x5|+10lb", rows((ListView) page(main, 0).findViewById(R.id.listview), R.id.name, R.id.repetition, R.id.increments).split(", ")[0]);

        // Two Backs leave Settings for Home; idling applies the fragment changes before the
        // workout is opened.
        main.onBackPressed();
        main.onBackPressed();
        AppRunner.idle();
        openWorkout(main);
        // The starting squat is 45 lb, so five full sets give 45 + 10 = 55 with the new increment.
        assertEquals(55.0, completeFirstLift(main).getNextWeight(), 0);
    }

    @Test
    public void equipmentEditsBarsAndPlatesResetsAndOpensFromTheLiftDialog() {
        ActivityMain main = settings();
        AppRunner.click(main, R.id.equipment);
        assertTrue(shown(main) instanceof FragmentEquipment);
        DatabaseHelper db = main.getDbHelper();

        ListView bars = page(main, 0).findViewById(R.id.listview);
        tapRow(bars, 0);
        // The bar dialog opens filled with the bar's stored weight, 45.0 for the default squat
        // bar.
        assertEquals("45.0", ((EditText) dialog().findViewById(R.id.et_weight)).getText().toString());
        enter(R.id.et_weight, "35");
        assertEquals(35.0, db.getEBar().get(0).getWeight(), 0);
        assertEquals("Squat|35lb", rows(bars, R.id.name, R.id.weight).split(", ")[0]);

        View platesPage = page(main, 1);
        ListView plates = platesPage.findViewById(R.id.listview);
        // The add button opens an Add Plates dialog with a count of 2 filled in. Entering 35
        // appends "35lb|x2" after the five default plates.
        click(platesPage.findViewById(R.id.fab));
        assertEquals("Add Plates", ((TextView) dialog().findViewById(R.id.title)).getText().toString());
        assertEquals("2", ((EditText) dialog().findViewById(R.id.et_count)).getText().toString());
        enter(R.id.et_weight, "35");
        assertEquals("45lb|x8, 25lb|x4, 10lb|x4, 5lb|x4, 2.5lb|x4, 35lb|x2", rows(plates, R.id.weight, R.id.count));
        // Tapping the new sixth row opens the same dialog titled Edit Plates; saving a count of 6
        // updates that stored plate.
        tapRow(plates, 5);
        assertEquals("Edit Plates", ((TextView) dialog().findViewById(R.id.title)).getText().toString());
        enter(R.id.et_count, "6");
        assertEquals(6, db.getEPlates().get(5).getCount());
        tapRow(plates, 5);
        // The dialog's delete button removes the plate, leaving the five defaults.
        click(dialog().findViewById(R.id.btn_delete));
        assertEquals(5, db.getEPlates().size());
        tapRow(plates, 0);
        enter(R.id.et_count, "3");
        assertEquals("45lb|x3", rows(plates, R.id.weight, R.id.count).split(", ")[0]);

        // The pager is on the plates page here, so Reset restores only the plates and the bar
        // keeps its edited 35.
        menu(main, R.id.action_reset);
        assertEquals("45lb|x8, 25lb|x4, 10lb|x4, 5lb|x4, 2.5lb|x4", rows(plates, R.id.weight, R.id.count));
        assertEquals(35.0, db.getEBar().get(0).getWeight(), 0);
        // Moving to the bars page makes the same menu item reset the bars, bringing the first back
        // to 45.
        page(main, 0);
        menu(main, R.id.action_reset);
        assertEquals(45.0, db.getEBar().get(0).getWeight(), 0);

        main.onBackPressed();
        main.onBackPressed();
        AppRunner.idle();
        openWorkout(main);
        // Tapping the first row's weight opens the working-weight dialog; its gear button must
        // lead to the equipment screen.
        click(row(main, 0).findViewById(R.id.weight_holder));
        click(dialog().findViewById(R.id.btn_gear));
        assertTrue(shown(main) instanceof FragmentEquipment);
    }

    @Test
    public void tellAFriendOpensShareChooserWithTheStoreLink() {
        ActivityMain main = settings();
        AppRunner.click(main, R.id.tell_a_friend);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text must end with the app's store listing address, passed as plain text
        // inside a chooser.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.drarazo.bemax"));
    }

    // ---- rules ----

    @Test
    public void unitChangeConvertsEachStoredWeightAndBack() {
        ActivityMain main = settings();
        DatabaseHelper db = main.getDbHelper();
        // Giving squat a nonzero experience weight of 100 lb lets the conversion of that table be
        // checked as well.
        db.updateExerExpWeightByExerType(ExerciseType.SQUAT.getId(), "100");
        AppRunner.click(main, R.id.weight_unit);
        AppRunner.click(main, R.id.tv_kg);
        // The order follows storedWeights: 3 history rows give 6 values, then 5 each for
        // increments, starting weights, experience, plates and bars, 31 in all.
        List<Double> kg = Arrays.asList(20.0, 20.0, 20.0, 20.0, 30.0, 30.0, // history weight, next weight
                2.5, 2.5, 2.5, 2.5, 5.0, // increments
                20.0, 20.0, 42.5, 20.0, 30.0, // starting weights
                45.0, 0.0, 0.0, 0.0, 0.0, // experience
                20.0, 12.5, 5.0, 2.5, 2.5, // plates
                20.0, 20.0, 20.0, 20.0, 20.0); // bars
        assertEquals(kg, storedWeights(db));
        // Picking Kg while already in kg must leave every value unchanged.
        AppRunner.click(main, R.id.tv_kg);
        assertEquals(kg, storedWeights(db));
        // Converting back to lb does not always restore the first values. A 25 lb plate becomes
        // 12.5 kg and then 30 lb, and 2.5 lb becomes 2.5 kg and then 5 lb; 100 lb becomes 45 kg
        // and returns to 100.
        AppRunner.click(main, R.id.tv_lb);
        assertEquals(Arrays.asList(45.0, 45.0, 45.0, 45.0, 65.0, 65.0,
                5.0, 5.0, 5.0, 5.0, 10.0,
                45.0, 45.0, 95.0, 45.0, 65.0,
                100.0, 0.0, 0.0, 0.0, 0.0,
                45.0, 30.0, 10.0, 5.0, 5.0,
                45.0, 45.0, 45.0, 45.0, 45.0), storedWeights(db));
        // Unit 1 is the lb setting, the same one the app starts with.
        assertEquals(1, SharedPrefManager.getExerciseWeightUnit(main.getSharedPref()));
    }

    @Test
    public void zeroIncrementTurnsAddingOffAndTheNextWeightStays() {
        ActivityMain main = settings();
        AppRunner.click(main, R.id.workout);
        tapRow((ListView) page(main, 0).findViewById(R.id.listview), 0);
        AppRunner.click(main, R.id.increments_holder);
        // Empty and "." entries must leave the increment as it was, shown as "5lb".
        enter(R.id.et_weight, "");
        AppRunner.click(main, R.id.increments_holder);
        enter(R.id.et_weight, ".");
        assertEquals("5lb", ((TextView) main.findViewById(R.id.increments)).getText().toString());
        AppRunner.click(main, R.id.increments_holder);
        enter(R.id.et_weight, "0");
        // Saving 0 turns adding off but keeps the stored increment of 5, and the list then shows
        // "No increase".
        menu(main, R.id.action_done);
        Workouts squat = main.getDbHelper().getWorkoutByExerType(ExerciseType.SQUAT.getId());
        assertFalse(squat.isAdd());
        assertEquals(5.0, squat.getIncrements(), 0);
        assertEquals("No increase", rows((ListView) page(main, 0).findViewById(R.id.listview), R.id.increments).split(", ")[0]);

        // Row 2 of Workout B is Deadlift. Turning its weight switch off hides the increment field,
        // and Done stores adding as off.
        tapRow((ListView) page(main, 1).findViewById(R.id.listview), 2);
        click(main.findViewById(R.id.switch_weight));
        assertEquals(View.GONE, main.findViewById(R.id.increments_holder).getVisibility());
        menu(main, R.id.action_done);
        assertFalse(main.getDbHelper().getWorkoutByExerType(ExerciseType.DEADLIFT.getId()).isAdd());

        main.onBackPressed();
        main.onBackPressed();
        AppRunner.idle();
        openWorkout(main);
        // With adding off, a full squat keeps its next weight at the 45 lb start.
        assertEquals(45.0, completeFirstLift(main).getNextWeight(), 0);
    }

    @Test
    public void equipmentResetSeedsTheDefaultsOfTheChosenUnit() {
        ActivityMain main = settings();
        AppRunner.click(main, R.id.weight_unit);
        AppRunner.click(main, R.id.tv_kg);
        main.onBackPressed();
        AppRunner.idle();
        AppRunner.click(main, R.id.equipment);
        ListView bars = page(main, 0).findViewById(R.id.listview);
        menu(main, R.id.action_reset);
        // After the switch to kg, each bar resets to 20 kg.
        assertEquals("Squat|20kg, Bench Press|20kg, Barbell Row|20kg, Overhead Press|20kg, Deadlift|20kg", rows(bars, R.id.name, R.id.weight));
        // page(main, 1) moves the pager to plates, so this second Reset acts on the plates.
        ListView plates = page(main, 1).findViewById(R.id.listview);
        menu(main, R.id.action_reset);
        // The kg plate defaults keep the lb counts (8 of the heaviest, 4 of each other size) but
        // use kg sizes.
        assertEquals("20kg|x8, 10kg|x4, 5kg|x4, 2.5kg|x4, 1.25kg|x4", rows(plates, R.id.weight, R.id.count));
    }

    @Test
    public void emptyOrZeroEquipmentInput() {
        ActivityMain main = settings();
        AppRunner.click(main, R.id.equipment);
        DatabaseHelper db = main.getDbHelper();
        ListView bars = page(main, 0).findViewById(R.id.listview);
        tapRow(bars, 1);
        // An empty bar weight leaves the stored 45 unchanged.
        enter(R.id.et_weight, "");
        assertEquals(45.0, db.getEBar().get(1).getWeight(), 0);
        tapRow(bars, 1);
        // Entering 0 stores 5.0 for the bar, and a later "." leaves that 5.0 as it is.
        enter(R.id.et_weight, "0");
        assertEquals(5.0, db.getEBar().get(1).getWeight(), 0);
        tapRow(bars, 1);
        enter(R.id.et_weight, ".");
        assertEquals(5.0, db.getEBar().get(1).getWeight(), 0);

        View platesPage = page(main, 1);
        ListView plates = platesPage.findViewById(R.id.listview);
        click(platesPage.findViewById(R.id.fab));
        enter(R.id.et_weight, "0");
        // A plate weight of 0 is saved as 0.1 with the default count of 2, as a sixth plate.
        assertEquals(0.1, db.getEPlates().get(5).getWeight(), 0);
        assertEquals(2, db.getEPlates().get(5).getCount());
        // The count field is set to 0 after this dialog opens, and to empty after the next one;
        // both additions, and those with an empty or "." weight, must add nothing, so six plates
        // remain.
        click(platesPage.findViewById(R.id.fab));
        ((EditText) dialog().findViewById(R.id.et_count)).setText("0");
        enter(R.id.et_weight, "15");
        click(platesPage.findViewById(R.id.fab));
        ((EditText) dialog().findViewById(R.id.et_count)).setText("");
        enter(R.id.et_weight, "15");
        click(platesPage.findViewById(R.id.fab));
        enter(R.id.et_weight, "");
        click(platesPage.findViewById(R.id.fab));
        enter(R.id.et_weight, ".");
        assertEquals(6, db.getEPlates().size());

        tapRow(plates, 5);
        // Setting a row's count to 0 removes the plate. An empty count on the first row removes
        // the 45 lb plates too, leaving four rows.
        enter(R.id.et_count, "0");
        tapRow(plates, 0);
        enter(R.id.et_count, "");
        assertEquals("25lb|x4, 10lb|x4, 5lb|x4, 2.5lb|x4", rows(plates, R.id.weight, R.id.count));
    }

    // ---- helpers ----

    private static ActivityMain settings() {
        // Every Settings test starts here, with the onboarded main screen moved to Settings
        // through its menu item.
        ActivityMain main = AppRunner.onboardedMain();
        menu(main, R.id.action_settings);
        return main;
    }

    /** Selects a visible item of the toolbar's menu. */
    private static void menu(ActivityMain main, int id) {
        // Idling first lets pending fragment changes update the toolbar menu. The visibility check
        // keeps a test from choosing an item the user could not see.
        AppRunner.idle();
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(id);
        assertTrue(item.isVisible());
        // The item goes straight to the activity's onOptionsItemSelected rather than through a
        // view click.
        main.onOptionsItemSelected(item);
        AppRunner.idle();
    }

    private static Fragment shown(ActivityMain main) {
        // The fragment in R.id.container is taken as the screen now shown.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void click(View view) {
        // Idling before and after makes pending work finish first and lets the click's effects run
        // before the caller asserts.
        AppRunner.idle();
        view.performClick();
        AppRunner.idle();
    }

    private static Dialog dialog() {
        // ShadowDialog gives the most recently shown dialog, so callers read it right after
        // opening one.
        return ShadowDialog.getLatestDialog();
    }

    /** Types into a field of the open dialog and presses its OK. */
    private static void enter(int field, String text) {
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        click(dialog.findViewById(R.id.ok));
    }

    /** Shows a page of the tabbed screen and returns its view. */
    private static View page(ActivityMain main, int position) {
        // The tabbed screen is whichever fragment holds R.id.container, with the ViewPager found
        // inside its view.
        ViewPager pager = shown(main).getView().findViewById(R.id.viewpager);
        pager.setCurrentItem(position);
        AppRunner.idle();
        // "android:switcher:<pagerId>:<position>" is the tag FragmentPagerAdapter gives its pages.
        // Searching the child fragment manager with it finds the page's fragment by position.
        return shown(main).getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position).getView();
    }

    private static void tapRow(ListView list, int position) {
        AppRunner.idle();
        // A fresh row view is built for the tap, and the position is passed as the id as well, as
        // the list would do for a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppRunner.idle();
    }

    /** The rows' texts, fields joined by "|" and rows by ", ". */
    private static String rows(ListView list, int... ids) {
        StringBuilder sb = new StringBuilder();
        // Rows are built fresh from the adapter, so the string shows its current data. For
        // example, ids name and weight give "Squat|35lb, Bench Press|45lb, …".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            sb.append(i == 0 ? "" : ", ");
            for (int j = 0; j < ids.length; j++)
                sb.append(j == 0 ? "" : "|").append(((TextView) row.findViewById(ids[j])).getText());
        }
        return sb.toString();
    }

    /** Opens the workout of Home's first card. */
    private static void openWorkout(ActivityMain main) {
        // On Home, the first card opens a workout screen, which the helper checks before
        // returning.
        AppRunner.click(main, R.id.cardview_1);
        assertTrue(shown(main) instanceof FragmentWorkout);
    }

    private static View row(ActivityMain main, int position) {
        // The workout's exercise rows are the children of its holder layout, in screen order.
        return ((LinearLayout) shown(main).getView().findViewById(R.id.holder)).getChildAt(position);
    }

    /** Taps the five sets of the workout's first lift (Squat) with 5 reps and returns its stored row. */
    private static WorkoutHistory completeFirstLift(ActivityMain main) {
        View row = row(main, 0);
        int[] circles = {R.id.circle_1, R.id.circle_2, R.id.circle_3, R.id.circle_4, R.id.circle_5};
        for (int id : circles)
            click(row.findViewById(id));
        // Two seconds runs well past the one-second result countdown, so the next weight has been
        // stored before the history is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (WorkoutHistory item : main.getDbHelper().getWorkoutHistoryList())
            if (item.getExerType() == ExerciseType.SQUAT.getId())
                return item;
        // Reaching here means no history row has the squat type.
        throw new AssertionError("no squat");
    }

    /** Every stored weight the unit change converts, in a fixed order. */
    private static List<Double> storedWeights(DatabaseHelper db) {
        // The fixed order of tables must match the expected lists in
        // unitChangeConvertsEachStoredWeightAndBack.
        List<Double> list = new ArrayList<>();
        for (WorkoutHistory item : db.getWorkoutHistoryList()) {
            list.add(item.getWeight());
            list.add(item.getNextWeight());
        }
        for (Workouts item : db.getWorkoutList())
            list.add(item.getIncrements());
        for (StartingWeight item : db.getStartingWeightList())
            list.add(item.getWeight());
        for (ExerciseExperience item : db.getExerExpList())
            list.add(item.getWeight());
        for (EquipmentPlates item : db.getEPlates())
            list.add(item.getWeight());
        for (EquipmentBar item : db.getEBar())
            list.add(item.getWeight());
        return list;
    }
}
