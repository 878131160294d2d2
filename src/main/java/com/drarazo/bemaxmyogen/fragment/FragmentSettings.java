/*
 * Builds the settings screen from ActivityMain's shared preferences and passes every other action
 * back to the activity. The timer switch is read from and written to preferences through
 * SharedPrefManager, and its caption is refreshed on each change. The weight unit row shows the
 * name of the stored unit. The other rows open sub-screens with showFragment, ask for a reset
 * confirmation or open a share chooser. Every activity call goes through a cast, so this fragment
 * must be hosted by ActivityMain.
 */
package com.drarazo.bemaxmyogen.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drarazo.bemaxmyogen.ActivityMain;
import com.drarazo.bemaxmyogen.OnControlledClickListener;
import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.db.DatabaseHelper;
import com.drarazo.bemaxmyogen.utils.DrarazoConstants;
import com.drarazo.bemaxmyogen.utils.SharedPrefManager;
import com.drarazo.bemaxmyogen.utils.Utils;

public class FragmentSettings extends Fragment {
    private DatabaseHelper dbHelper;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_settings, container, false);
        ((ActivityMain) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((ActivityMain) getActivity()).setFragmentType(DrarazoConstants.FragmentSettings, "Settings");
        ((ActivityMain) getActivity()).setFloatingActionButton(View.GONE);

        dbHelper = ((ActivityMain) getActivity()).getDbHelper();
        sharedPref = ((ActivityMain) getActivity()).getSharedPref();

        SwitchCompat swt = (SwitchCompat) v.findViewById(R.id.switch_timer);
        // The switch is set before its listener is attached, so loading the saved state neither
        // writes it back nor fires the listener.
        swt.setChecked(SharedPrefManager.getTimerSwitch(sharedPref));
        // The caption is chosen here for the opening state and again in the listener, so it
        // matches the switch both on open and after each toggle.
        if (swt.isChecked())
            ((TextView) v.findViewById(R.id.timer_info)).setText("Start timer after each set");
        else
            ((TextView) v.findViewById(R.id.timer_info)).setText("Auto-reset timer disabled");


        swt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once; there is no separate save step.
                SharedPrefManager.setTimerSwitch(sharedPref, isChecked);
                if (isChecked)
                    ((TextView) v.findViewById(R.id.timer_info)).setText("Start timer after each set");
                else
                    ((TextView) v.findViewById(R.id.timer_info)).setText("Auto-reset timer disabled");
            }
        });

        // Here the reset row only asks the activity for a dialog; what the code 2 selects is
        // decided inside showConfirmationDialog.
        v.findViewById(R.id.reset).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                ((ActivityMain) getActivity()).showConfirmationDialog("Reset", "Resetting this app will delete all your workouts, are you sure?", 2);
            }
        });

        v.findViewById(R.id.about).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                FragmentAbout fragment = new FragmentAbout();
                ((ActivityMain) getActivity()).showFragment(fragment, "FragmentAbout");
            }
        });

        // The stored unit code is mapped to a name and shown with its first letter in upper case,
        // so "kg" becomes "Kg". The label is set only when the view is built.
        String unit = Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(sharedPref));
        ((TextView) v.findViewById(R.id.weight_unit_info)).setText(unit.substring(0, 1).toUpperCase() + unit.substring(1));

        v.findViewById(R.id.weight_unit).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                FragmentWeightUnit fragment = new FragmentWeightUnit();
                ((ActivityMain) getActivity()).showFragment(fragment, "FragmentWeightUnit");
            }
        });


        v.findViewById(R.id.workout).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                FragmentCustomize fragment = new FragmentCustomize();
                ((ActivityMain) getActivity()).showFragment(fragment, "FragmentCustomize");
            }
        });

        v.findViewById(R.id.equipment).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                FragmentEquipment fragment = new FragmentEquipment();
                ((ActivityMain) getActivity()).showFragment(fragment, "FragmentEquipment");
            }
        });

        v.findViewById(R.id.tell_a_friend).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // Sends plain text through ACTION_SEND wrapped in a chooser, so the user picks the
                // target app each time instead of a default being used.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Check out this app!\nhttps://play.google.com/store/apps/details?id=com.drarazo.bemax");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Myogen");
                startActivity(Intent.createChooser(sharingIntent, "Share using"));
            }
        });

        return v;
    }
}
