/*
 * Drives the onboarding pager as a user would, by clicks and typed text, then reads the outcome
 * from the user object, the result screen's labels and the database. Page two fills the profile
 * and page three takes each lift's reps and heaviest weight. Next or skip then leads to the result
 * screen, whose got-it button stores the user, workouts, plates and bar. The last test calls the
 * starting-weight formula directly, with the numbers the screen tests rely on.
 */
package com.drarazo.bemaxmyogen;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarazo.bemaxmyogen.db.DatabaseHelper;
import com.drarazo.bemaxmyogen.model.CurrentUser;
import com.drarazo.bemaxmyogen.model.ExerciseType;
import com.drarazo.bemaxmyogen.utils.SharedPrefManager;
import com.drarazo.bemaxmyogen.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * Page 1 is reached by the get-started button alone and each further page needs one more next
     * click, so openPage(2) clicks next once.
     */
    private static ActivityGetStarted openPage(int page) {
        ActivityGetStarted activity = Robolectric.buildActivity(ActivityGetStarted.class).setup().get();
        AppRunner.click(activity, R.id.btn_get_started);
        for (int i = 1; i < page; i++) AppRunner.click(activity, R.id.tv_next);
        return activity;
    }

    @Test
    public void pageTwoFillsTheUserThatIsPassedOn() {
        ActivityGetStarted activity = openPage(1);
        AppRunner.click(activity, R.id.rd_female);
        ((EditText) activity.findViewById(R.id.et_age)).setText("31");
        ((EditText) activity.findViewById(R.id.et_weight)).setText("62.5");
        AppRunner.click(activity, R.id.rd_kg);
        ((EditText) activity.findViewById(R.id.et_height)).setText("170");
        AppRunner.click(activity, R.id.rd_cm);

        CurrentUser user = activity.getCurrentUser();
        // Female maps to gender 1 and the kg and cm choices to unit 0; the weight comes back as
        // the typed string, the height as a number.
        assertEquals(1, user.getGenderType());
        assertEquals(31, user.getAge());
        assertEquals("62.5", user.getWeight());
        assertEquals(0, user.getWeightUnit());
        assertEquals(170.0, user.getHeight(), 0);
        assertEquals(0, user.getHeightUnit());
    }

    @Test
    public void pageThreeExperienceGivesTheStartingWeightsAndGotItStoresAll() {
        ActivityGetStarted activity = openPage(2);
        ((CheckBox) activity.findViewById(R.id.cb_sq)).setChecked(true);
        ((Spinner) activity.findViewById(R.id.sp_sq_unit)).setSelection(0);
        // Runs pending work so the unit choice is in place before the reps and weight are typed.
        AppRunner.idle();
        ((EditText) activity.findViewById(R.id.value_sq_1)).setText("5");
        ((EditText) activity.findViewById(R.id.value_sq_2)).setText("100");
        AppRunner.click(activity, R.id.tv_next);

        // Next on page three leads to the result screen, opened here from the onboarding activity.
        ActivityGetStartedResult result = AppRunner.start(ActivityGetStartedResult.class, activity);
        // 100 kg x 5 halves to 50 kg; the other lifts take the kg defaults
        assertEquals("5x5 50kg", ((TextView) result.findViewById(R.id.sq_val)).getText().toString());
        // Deadlift shows a single set of five, unlike the 5x5 of the other lifts.
        assertEquals("1x5 40kg", ((TextView) result.findViewById(R.id.dl_val)).getText().toString());
        assertEquals("5x5 30kg", ((TextView) result.findViewById(R.id.br_val)).getText().toString());

        AppRunner.click(result, R.id.btn_got_it);
        AppRunner.start(ActivityMain.class, result);
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Page two was never filled in this test, so the stored user keeps gender 0, and the
        // get-started flag reads false once got-it was pressed.
        assertFalse(SharedPrefManager.isGetStarted(SharedPrefManager.getSharedPref(RuntimeEnvironment.getApplication())));
        assertEquals(0, db.getCurentUser().getGenderType());
        // One workout for each of the five lifts that page three lists: sq, bp, dl, op and br.
        assertEquals(5, db.getWorkoutList().size());
        // male in kg: 2.5 on bench, 5 on the deadlift
        assertEquals(2.5, db.getWorkoutByExerType(ExerciseType.BENCH_PRESS.getId()).getIncrements(), 0);
        assertEquals(5, db.getWorkoutByExerType(ExerciseType.DEADLIFT.getId()).getIncrements(), 0);
        // In kg the first plate and the bar both start at 20, against 45 in pounds in the skip
        // test.
        assertEquals(20, db.getEPlates().get(0).getWeight(), 0);
        assertEquals(20, db.getEBar().get(0).getWeight(), 0);
    }

    @Test
    public void pageThreeCapsRepsAtTenAndWeightAt999AndTheResultUsesTheCaps() {
        ActivityGetStarted activity = openPage(2);
        ((CheckBox) activity.findViewById(R.id.cb_sq)).setChecked(true);
        ((Spinner) activity.findViewById(R.id.sp_sq_unit)).setSelection(0);
        AppRunner.idle();
        EditText reps = activity.findViewById(R.id.value_sq_1);
        EditText weight = activity.findViewById(R.id.value_sq_2);
        reps.setText("36");
        weight.setText("2000");
        // The fields clamp as text is entered: 36 reps reads back as 10 and 2000 as 999.
        assertEquals("10", reps.getText().toString());
        assertEquals("999", weight.getText().toString());
        AppRunner.click(activity, R.id.tv_next);

        ActivityGetStartedResult result = AppRunner.start(ActivityGetStartedResult.class, activity);
        // The expected label comes from the same formula fed the capped values, so the result
        // screen must have used 999 and 10, not the typed numbers.
        assertEquals("5x5 " + Utils.format.format(Utils.getExerciseTypeRm(ExerciseType.SQUAT, 999, 10, 0)) + "kg",
                ((TextView) result.findViewById(R.id.sq_val)).getText().toString());
    }

    /** A weight begun with its decimal point is no weight yet, for each lift: it stays incomplete and Skip stays. */
    @Test
    public void weightBegunWithItsDecimalPointIsNoWeightYet() {
        ActivityGetStarted activity = openPage(2);
        // Each lift's views are named from its short name, such as cb_sq, value_sq_1 for reps and
        // value_sq_2 for weight; reps are typed again after the lone "." so the page reacts to a
        // change while that weight is in place.
        for (String lift : new String[]{"sq", "bp", "dl", "op", "br"}) {
            ((CheckBox) activity.findViewById(id(activity, "cb_" + lift))).setChecked(true);
            ((EditText) activity.findViewById(id(activity, "value_" + lift + "_1"))).setText("5");
            ((EditText) activity.findViewById(id(activity, "value_" + lift + "_2"))).setText(".");
            ((EditText) activity.findViewById(id(activity, "value_" + lift + "_1"))).setText("6");
        }
        // Skip is still shown, so no lift counts as filled in, and the stored barbell row
        // experience keeps weight 0.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_skip).getVisibility());
        assertEquals(0, new DatabaseHelper(activity).getExerExpByExerType(ExerciseType.BARBELL_ROW.getId()).getWeight(), 0);
    }

    /**
     * Resolves a view id by its resource name, which lets the loop above reach all five lifts'
     * views by string.
     */
    private static int id(ActivityGetStarted activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    @Test
    public void skipInPoundsGivesDefaultsAndTheSmallerIncrementsForWomen() {
        // Only page 1 is used, with female chosen; skipping keeps the default unit, which the
        // labels below show to be pounds.
        ActivityGetStarted activity = openPage(1);
        AppRunner.click(activity, R.id.rd_female);
        AppRunner.click(activity, R.id.tv_skip);
        ActivityGetStartedResult result = AppRunner.start(ActivityGetStartedResult.class, activity);
        assertEquals("5x5 45lb", ((TextView) result.findViewById(R.id.sq_val)).getText().toString());
        assertEquals("1x5 95lb", ((TextView) result.findViewById(R.id.dl_val)).getText().toString());
        AppRunner.click(result, R.id.btn_got_it);
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // For a woman in pounds the overhead press rises by 2 per step, and the first plate is 45.
        assertEquals(2, db.getWorkoutByExerType(ExerciseType.OVERHEAD_PRESS.getId()).getIncrements(), 0);
        assertEquals(45, db.getEPlates().get(0).getWeight(), 0);
    }

    @Test
    public void startingWeightFromRepsAndWeight() {
        // a heavy set gives its five-rep half, snapped to the plate step
        assertEquals(50, Utils.getExerciseTypeRm(ExerciseType.SQUAT, 100, 5, 0), 0);
        assertEquals(60, Utils.getExerciseTypeRm(ExerciseType.SQUAT, 100, 10, 0), 0);
        // below the default: the default when the weight was at least the bar and the default
        assertEquals(40, Utils.getExerciseTypeRm(ExerciseType.DEADLIFT, 50, 1, 0), 0);
        // otherwise the weight lifted itself
        assertEquals(15, Utils.getExerciseTypeRm(ExerciseType.SQUAT, 15, 1, 0), 0);
    }
}
