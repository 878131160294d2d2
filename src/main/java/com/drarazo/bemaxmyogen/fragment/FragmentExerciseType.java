/*
 * Edits the weight-progression settings of one exercise passed in as a Workouts argument: whether
 * weight is added, and by how much. A switch sets isAdd and shows or hides the increments row, and
 * tapping that row opens a dialog whose OK button writes a new step into item and refreshes the
 * label. Nothing reaches the database until updateWorkouts stores isAdd and item's increments by
 * item's id and leaves the screen. The host must be ActivityMain, which supplies the database
 * helper and the preferences.
 */
package com.drarazo.bemaxmyogen.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.drarazo.bemaxmyogen.ActivityMain;
import com.drarazo.bemaxmyogen.OnControlledClickListener;
import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.db.DatabaseHelper;
import com.drarazo.bemaxmyogen.model.Workouts;
import com.drarazo.bemaxmyogen.utils.DrarazoConstants;
import com.drarazo.bemaxmyogen.utils.SharedPrefManager;
import com.drarazo.bemaxmyogen.utils.Utils;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentExerciseType extends Fragment {

    private SharedPreferences sharedPref;
    private DatabaseHelper dbHelper;
    /**
     * Exercise being edited; the dialog changes its increments in place, and updateWorkouts reads
     * its id and increments.
     */
    private Workouts item;
    private TextView tv;
    /**
     * Working copy of the add-weight flag, seeded from item and afterwards changed only by the
     * switch listener; item's own flag is not updated here.
     */
    private boolean isAdd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_exercise_type, container, false);
        // The arguments must hold a Workouts under "item"; every later step reads from it.
        item = (Workouts) getArguments().getSerializable("item");
        ((ActivityMain) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((ActivityMain) getActivity()).setFragmentType(DrarazoConstants.FragmentExerciseType, item.getExerName());
        ((ActivityMain) getActivity()).setFloatingActionButton(View.GONE);
        dbHelper = ((ActivityMain) getActivity()).getDbHelper();
        sharedPref = ((ActivityMain) getActivity()).getSharedPref();

        tv = (TextView) v.findViewById(R.id.increments);
        final SwitchCompat swt = (SwitchCompat) v.findViewById(R.id.switch_weight);

        isAdd = item.isAdd();
        swt.setChecked(isAdd);
        swt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAdd = isChecked;
                if (isChecked)
                    v.findViewById(R.id.increments_holder).setVisibility(View.VISIBLE);
                else
                    v.findViewById(R.id.increments_holder).setVisibility(View.GONE);
            }
        });

        // The switch was checked before its listener was attached, so the listener never ran for
        // the starting state and the row's visibility has to be set here by hand.
        if (!isAdd)
            v.findViewById(R.id.increments_holder).setVisibility(View.GONE);
        else
            v.findViewById(R.id.increments_holder).setVisibility(View.VISIBLE);

        v.findViewById(R.id.increments_holder).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                View promptView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bar_weight, null);
                final EditText etWeight = (EditText) promptView.findViewById(R.id.et_weight);
                TextView weightUnit = ((TextView) promptView.findViewById(R.id.weight_unit));
                // The unit label comes from the stored exercise weight-unit preference, read again
                // through SharedPrefManager rather than from the sharedPref field.
                weightUnit.setText(Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(SharedPrefManager.getSharedPref(getActivity()))));
                ((TextView) promptView.findViewById(R.id.name)).setText(item.getExerName());
                ((TextView) promptView.findViewById(R.id.title)).setText("Increments");

                // Prefilled with the current step, so pressing OK without editing keeps the same
                // value.
                etWeight.setText(String.valueOf(item.getIncrements()));

                builder.setView(promptView);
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
                        // An empty entry changes nothing and only closes the dialog.
                        String wVal = Utils.getDecimalText(etWeight.getText()).trim();
                        if (!wVal.equals("")) {
                            // Any text that parses to zero, such as "0" or "0.00", takes the reset
                            // path; with unit preference 0 the step becomes 2.5, with any other
                            // unit 5.0.
                            if (Double.parseDouble(wVal) != 0)
                                item.setIncrements(Double.parseDouble(wVal));
                            else {
                                // a zero increment disables weight increase (the switch turns off
                                // and hides this row) and resets the default step
                                swt.setChecked(false);
                                if (SharedPrefManager.getExerciseWeightUnit(sharedPref) == 0)
                                    item.setIncrements(2.5);
                                else
                                    item.setIncrements(5.0);
                            }
                            // The label shows the increment that will be saved, in Double's own
                            // string form, e.g. "2.5" becomes "2.5", not Utils.format.
                            tv.setText(item.getIncrements() + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref)));
                        }
                        // The dialog closes whether or not a value was applied.
                        dialog.dismiss();
                    }
                });

                dialog.setCanceledOnTouchOutside(true);
                // A window feature must be requested before the dialog's content is installed,
                // which happens on show, so this call has to come before dialog.show().
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
            }
        });

        ((TextView) v.findViewById(R.id.repetition)).setText(item.getRepetition());
        // The starting label is formatted with Utils.format, unlike the refresh in the OK handler.
        tv.setText(Utils.format.format(item.getIncrements()) + Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref)));
        return v;
    }

    /**
     * Writes the flag and the step for item's id, then goes back through the activity; edits made
     * in the dialog are written only when this runs.
     */
    public void updateWorkouts() {
        dbHelper.updateWorkout(item.getId(), isAdd, item.getIncrements());
        ((ActivityMain) getActivity()).onBackPressed();
    }
}
