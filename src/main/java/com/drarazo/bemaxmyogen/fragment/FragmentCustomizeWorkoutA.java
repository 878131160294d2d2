/*
 * Lists the exercises of workout group 1, read through the activity's database helper each time
 * the view is built, and opens FragmentExerciseType for the tapped one through ActivityMain. The
 * host must be ActivityMain, since both the helper and the navigation come from casting
 * getActivity().
 */
package com.drarazo.bemaxmyogen.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarazo.bemaxmyogen.ActivityMain;
import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.db.DatabaseHelper;
import com.drarazo.bemaxmyogen.model.Workouts;

import java.util.ArrayList;

public class FragmentCustomizeWorkoutA extends Fragment {
	private DatabaseHelper dbHelper;
	/**
	 * Kept public and empty so the framework can recreate the fragment after a configuration
	 * change or process death.
	 */
	public FragmentCustomizeWorkoutA(){
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_customize_item, container, false);
		dbHelper = ((ActivityMain) getActivity()).getDbHelper();
		// Loads workouts for group 1. list is final so the click listener reads the same list the
		// adapter shows.
		final ArrayList<Workouts>  list = dbHelper.getWorkouts(1); 
		ListView lv = (ListView) rootView.findViewById(R.id.listview);
		lv.setAdapter(new CustomizeItemAdapter(getActivity(), 0, list));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view,
	                    int position, long id) {
	            	FragmentExerciseType fragment = new FragmentExerciseType();
	        		Bundle bundle = new Bundle();
	        		// Hands the tapped workout to FragmentExerciseType under "item". Workouts
	        		// is Serializable.
	        		bundle.putSerializable("item", list.get(position));
	        		// The arguments are set before the fragment is shown, so they are in place
	        		// when it is created and survive its recreation.
	        		fragment.setArguments(bundle);
	        		((ActivityMain)getActivity()).showFragment(fragment, "FragmentExerciseType");
	            }
	        });
		return rootView;
	}
	
}
