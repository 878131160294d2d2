/*
 * Turns the five stored exercise experiences into starting weights and displays them with a
 * twelve-week projection for squat and deadlift. onCreate clears old starting weights, reads the
 * weight unit, saves one starting weight per experience row, then fills the labels from the
 * database. Confirming clears the setup flag, stores the CurrentUser passed in the intent, and
 * inserts five workouts whose numbers depend on unit and gender type. It then adds plates and bars
 * and restarts ActivityMain as a fresh task. Previous only finishes this screen, which returns to
 * the setup pages.
 */
package com.drarazo.bemaxmyogen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.drarazo.bemaxmyogen.db.DatabaseHelper;
import com.drarazo.bemaxmyogen.model.CurrentUser;
import com.drarazo.bemaxmyogen.model.ExerciseExperience;
import com.drarazo.bemaxmyogen.model.ExerciseType;
import com.drarazo.bemaxmyogen.model.StartingWeight;
import com.drarazo.bemaxmyogen.model.Workouts;
import com.drarazo.bemaxmyogen.utils.SharedPrefManager;
import com.drarazo.bemaxmyogen.utils.Utils;

import java.util.ArrayList;

/**
 * Shows the computed starting weights and sets up the initial workouts once confirmed.
 */
public class ActivityGetStartedResult extends AppCompatActivity {
    private DatabaseHelper dbHelper;
    private SharedPreferences sharedPref;
    /**
     * Weight unit code from preferences. Value 1 selects the first set of workout numbers; any
     * other value selects the halved set.
     */
    private int unit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPref = SharedPrefManager.getSharedPref(this);
        dbHelper = new DatabaseHelper(this);
        // saveStartingWeight adds a row per exercise on every creation, so earlier rows are
        // dropped first to avoid stacking results from repeated visits.
        dbHelper.dropStartingWeight();
        setContentView(R.layout.activity_get_started_result);

        findViewById(R.id.tv_previous).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_got_it).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // Once false, ActivityGetStarted forwards straight to the main screen on later
                // launches.
                SharedPrefManager.setGetStarted(sharedPref, false);
                CurrentUser user = (CurrentUser) getIntent().getSerializableExtra("user");
                dbHelper.addUser(user);
                // add workouts
                if (unit == 1) {
                    dbHelper.addWorkouts(new Workouts(ExerciseType.SQUAT.getId(), "Squat", "5x5", 5, 0));
                    if(user.getGenderType() == 0) {
                        dbHelper.addWorkouts(new Workouts(ExerciseType.BENCH_PRESS.getId(), "Bench Press", "5x5", 5, 1));
                        dbHelper.addWorkouts(new Workouts(ExerciseType.OVERHEAD_PRESS.getId(), "Overhead Press", "5x5", 5, 2));
                    }
                    else {
                        dbHelper.addWorkouts(new Workouts(ExerciseType.BENCH_PRESS.getId(), "Bench Press", "5x5", 2, 1));
                        dbHelper.addWorkouts(new Workouts(ExerciseType.OVERHEAD_PRESS.getId(), "Overhead Press", "5x5", 2, 2));
                    }
                    dbHelper.addWorkouts(new Workouts(ExerciseType.BARBELL_ROW.getId(), "Barbell Row", "5x5", 5, 1));
                    dbHelper.addWorkouts(new Workouts(ExerciseType.DEADLIFT.getId(), "Deadlift", "1x5", 10, 2));
                } else {
                    dbHelper.addWorkouts(new Workouts(ExerciseType.SQUAT.getId(), "Squat", "5x5", 2.5, 0));
                    if(user.getGenderType() == 0) {
                        dbHelper.addWorkouts(new Workouts(ExerciseType.BENCH_PRESS.getId(), "Bench Press", "5x5", 2.5, 1));
                        dbHelper.addWorkouts(new Workouts(ExerciseType.OVERHEAD_PRESS.getId(), "Overhead Press", "5x5", 2.5, 2));
                    }
                    else {
                        dbHelper.addWorkouts(new Workouts(ExerciseType.BENCH_PRESS.getId(), "Bench Press", "5x5", 1, 1));
                        dbHelper.addWorkouts(new Workouts(ExerciseType.OVERHEAD_PRESS.getId(), "Overhead Press", "5x5", 1, 2));
                    }
                    dbHelper.addWorkouts(new Workouts(ExerciseType.BARBELL_ROW.getId(), "Barbell Row", "5x5", 2.5, 1));
                    dbHelper.addWorkouts(new Workouts(ExerciseType.DEADLIFT.getId(), "Deadlift", "1x5", 5, 2));
                }
                // Both calls re-read the unit from preferences rather than using the unit field;
                // the two hold the same stored value.
                Utils.addPlates(dbHelper, SharedPrefManager.getExerciseWeightUnit(sharedPref));
                Utils.addBars(dbHelper, SharedPrefManager.getExerciseWeightUnit(sharedPref));

                Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
                // Clearing the task removes both setup screens, so Back from the main screen does
                // not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });

        // Must be set before saveStartingWeight, whose computed and default weights depend on the
        // unit.
        unit = SharedPrefManager.getExerciseWeightUnit(sharedPref);
        String strUnit = Utils.getExerciseWeightUnit(unit);
        // Only the deadlift is labelled 1x5.
        saveStartingWeight();
        ((TextView) findViewById(R.id.sq_val)).setText("5x5 " + Utils.format.format(dbHelper.getStartingWeightByExerType(ExerciseType.SQUAT.getId()).getWeight()) + strUnit);
        ((TextView) findViewById(R.id.bp_val)).setText("5x5 " + Utils.format.format(dbHelper.getStartingWeightByExerType(ExerciseType.BENCH_PRESS.getId()).getWeight()) + strUnit);
        ((TextView) findViewById(R.id.dl_val)).setText("1x5 " + Utils.format.format(dbHelper.getStartingWeightByExerType(ExerciseType.DEADLIFT.getId()).getWeight()) + strUnit);
        ((TextView) findViewById(R.id.op_val)).setText("5x5 " + Utils.format.format(dbHelper.getStartingWeightByExerType(ExerciseType.OVERHEAD_PRESS.getId()).getWeight()) + strUnit);
        ((TextView) findViewById(R.id.br_val)).setText("5x5 " + Utils.format.format(dbHelper.getStartingWeightByExerType(ExerciseType.BARBELL_ROW.getId()).getWeight()) + strUnit);

        ((TextView) findViewById(R.id.summary)).setText("You'll Squat " + Utils.format.format(Utils.getExpectedWeightInTwelveWeeks(ExerciseType.SQUAT, unit, dbHelper.getStartingWeightByExerType(ExerciseType.SQUAT.getId()).getWeight())) + strUnit +
                " and Deadlift " + Utils.format.format(Utils.getExpectedWeightInTwelveWeeks(ExerciseType.DEADLIFT, unit, dbHelper.getStartingWeightByExerType(ExerciseType.DEADLIFT.getId()).getWeight())) + strUnit + " for sets of five in 12 weeks");
    }

    /**
     * An experience row with zero reps or zero weight gets the exercise's default starting weight.
     * Otherwise the weight is computed from the entered weight and reps. For example, the
     * untouched seed rows from setup all take the default path.
     */
    private void saveStartingWeight() {
        ArrayList<ExerciseExperience> list = dbHelper.getExerExpList();
        for(int i = 0; i < list.size(); i++) {
            ExerciseExperience item = list.get(i);
            if(item.getRep() == 0 || item.getWeight() == 0.0)
                saveDefaultStartingWeight(item.getExerType());
            else
                saveComputedStartingWeight(item.getExerType());
        }
    }

    /**
     * Looks the row up again by exercise type, then stores getExerciseTypeRm of its weight, reps
     * and the unit as that exercise's starting weight.
     */
    private void saveComputedStartingWeight(int exerType) {
        ExerciseExperience item = dbHelper.getExerExpByExerType(exerType);
        dbHelper.addStartingWeight(new StartingWeight(exerType, Utils.getExerciseTypeRm(Utils.getExerType(exerType), item.getWeight(), item.getRep(), unit)));
    }

    /**
     * The default comes from the exercise type itself, given the current unit.
     */
    private void saveDefaultStartingWeight(int exerType) {
        dbHelper.addStartingWeight(new StartingWeight(exerType, Utils.getExerType(exerType).getDefaultStartingWeight(Utils.getExerType(exerType), unit)));
    }
}
