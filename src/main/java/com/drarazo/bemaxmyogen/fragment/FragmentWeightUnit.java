/*
 * Lets the user switch the stored weight unit between kilograms and pounds, and converts every
 * saved weight to match. The radio group opens on the stored unit. Its change listener is the one
 * place that converts: it calls updateAllWeights with the new unit and then saves that unit, and
 * skips both when that unit is already stored. The two text labels only check a radio button,
 * which goes through that listener. updateAllWeights reads six tables from DatabaseHelper and
 * writes each converted value back by id.
 */
package com.drarazo.bemaxmyogen.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drarazo.bemaxmyogen.ActivityMain;
import com.drarazo.bemaxmyogen.OnControlledClickListener;
import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.db.DatabaseHelper;
import com.drarazo.bemaxmyogen.model.EquipmentBar;
import com.drarazo.bemaxmyogen.model.EquipmentPlates;
import com.drarazo.bemaxmyogen.model.ExerciseExperience;
import com.drarazo.bemaxmyogen.model.StartingWeight;
import com.drarazo.bemaxmyogen.model.WorkoutHistory;
import com.drarazo.bemaxmyogen.model.Workouts;
import com.drarazo.bemaxmyogen.utils.DrarazoConstants;
import com.drarazo.bemaxmyogen.utils.SharedPrefManager;
import com.drarazo.bemaxmyogen.utils.Utils;

import java.util.ArrayList;

public class FragmentWeightUnit extends Fragment {

    private DatabaseHelper dbHelper;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_weight_unit, container, false);
        ((ActivityMain) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((ActivityMain) getActivity()).setFragmentType(DrarazoConstants.FragmentWeightUnit, "Weight Unit");
        ((ActivityMain) getActivity()).setFloatingActionButton(View.GONE);

        dbHelper = ((ActivityMain) getActivity()).getDbHelper();
        sharedPref = ((ActivityMain) getActivity()).getSharedPref();

        final RadioGroup rg = (RadioGroup) v.findViewById(R.id.rg_weight);
        ((RadioButton) rg.getChildAt(SharedPrefManager.getExerciseWeightUnit(sharedPref))).setChecked(true);

        // Unit values: 0 = kg, 1 = lb
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // Any checked id other than the lb button is treated as kg.
                if (checkedId == R.id.rd_lb) {
                    // The guard stops a repeat check of the current unit from converting the data
                    // twice: if 1 is stored and lb is checked again, every weight stays as it is.
                    if (SharedPrefManager.getExerciseWeightUnit(sharedPref) != 1) {
                        // Conversion runs before the unit is saved and uses the target unit as its
                        // type, so the stored code changes only after the rows hold values in that
                        // unit.
                        updateAllWeights(1);
                        SharedPrefManager.setExerciseWeightUnit(sharedPref, 1);
                    }
                } else {
                    if (SharedPrefManager.getExerciseWeightUnit(sharedPref) != 0) {
                        updateAllWeights(0);
                        SharedPrefManager.setExerciseWeightUnit(sharedPref, 0);
                    }
                }
            }
        });

        v.findViewById(R.id.tv_kg).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View view) {
                // RadioGroup.check fires the change listener when the selection changes, so any
                // conversion happens there; the write after it stores the same unit the radio now
                // shows.
                rg.check(R.id.rd_kg);
                SharedPrefManager.setExerciseWeightUnit(sharedPref, 0);
            }
        });

        v.findViewById(R.id.tv_lb).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View view) {
                rg.check(R.id.rd_lb);
                SharedPrefManager.setExerciseWeightUnit(sharedPref, 1);
            }
        });

        return v;
    }

    /**
     * type is the unit being switched to, and each record is converted once per call. Every table
     * is handled the same way: load the full list, convert each value with Utils.convertUnit, then
     * write it back by the record's id.
     */
    private void updateAllWeights(int type) {
        ArrayList<WorkoutHistory> whList = dbHelper.getWorkoutHistoryList();
        for (int i = 0; i < whList.size(); i++) {
            WorkoutHistory item = whList.get(i);
            double weight = Utils.convertUnit(item.getWeight(), type);
            // Both the logged weight and the next weight are converted, so they stay in the
            // same unit.
            double nextWeight = Utils.convertUnit(item.getNextWeight(), type);
            dbHelper.updateAllWorkoutHistoryWeightsById(item.getId(), weight, nextWeight);
        }

        ArrayList<Workouts> wList = dbHelper.getWorkoutList();
        for (int i = 0; i < wList.size(); i++) {
            Workouts item = wList.get(i);
            // Workout increments are converted too, so the step added to a weight is in the same
            // unit as the weight.
            double converted = Utils.convertUnit(item.getIncrements(), type);
            dbHelper.updateAllWorkoutIncrementsById(item.getId(), converted);
        }

        ArrayList<StartingWeight> swList = dbHelper.getStartingWeightList();
        for (int i = 0; i < swList.size(); i++) {
            StartingWeight item = swList.get(i);
            double converted = Utils.convertUnit(item.getWeight(), type);
            dbHelper.updateAllStartingWeightById(item.getId(), converted);
        }

        ArrayList<ExerciseExperience> eList = dbHelper.getExerExpList();
        for (int i = 0; i < eList.size(); i++) {
            ExerciseExperience item = eList.get(i);
            double converted = Utils.convertUnit(item.getWeight(), type);
            dbHelper.updateAllExerExpById(item.getId(), converted);
        }

        // Plate and bar weights are converted as well, so equipment weights match the new unit
        // like the rest of the data.
        ArrayList<EquipmentPlates> epList = dbHelper.getEPlates();
        for (int i = 0; i < epList.size(); i++) {
            EquipmentPlates item = epList.get(i);
            double converted = Utils.convertUnit(item.getWeight(), type);
            dbHelper.updateEPlatesById(item.getId(), converted);
        }

        ArrayList<EquipmentBar> ebList = dbHelper.getEBar();
        for (int i = 0; i < ebList.size(); i++) {
            EquipmentBar item = ebList.get(i);
            double converted = Utils.convertUnit(item.getWeight(), type);
            dbHelper.updateBarWeightById(item.getId(), converted);
        }
    }
}
