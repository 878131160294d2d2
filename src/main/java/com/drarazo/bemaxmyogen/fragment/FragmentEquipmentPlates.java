/*
 * Lists the plates stored in the database and lets the user add, edit or delete them through one
 * dialog. onCreateView loads the rows into list and binds them to the ListView. A tap on a row
 * opens showAddPlate in edit mode with that plate, and the floating button opens it in add mode
 * with no item. Each dialog action writes through DatabaseHelper, then reloads list and builds a
 * fresh adapter, so list and the ListView stay matched. updateView replaces all plates with the
 * defaults for the current unit. Like the dialog, it needs onCreateView to have set dbHelper and
 * lv.
 */
package com.drarazo.bemaxmyogen.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarazo.bemaxmyogen.ActivityMain;
import com.drarazo.bemaxmyogen.OnControlledClickListener;
import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.db.DatabaseHelper;
import com.drarazo.bemaxmyogen.model.EquipmentPlates;
import com.drarazo.bemaxmyogen.utils.SharedPrefManager;
import com.drarazo.bemaxmyogen.utils.Utils;

import java.util.ArrayList;

public class FragmentEquipmentPlates extends Fragment {
	private DatabaseHelper dbHelper;
	private ArrayList<EquipmentPlates> list;
	private ListView lv;
	public FragmentEquipmentPlates(){
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_equipment_item_with_fab, container, false);
		 
		dbHelper = ((ActivityMain) getActivity()).getDbHelper();
		list = dbHelper.getEPlates(); 
		lv = (ListView) rootView.findViewById(R.id.listview);
		lv.setAdapter(new EquipmentPlatesAdapter(getActivity(), 0, list));
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	// 2 selects edit mode; position indexes list because the adapter holds those same
            	// rows.
            	showAddPlate(2,list.get(position));
            }
        });
		
		rootView.findViewById(R.id.fab). setOnClickListener(new OnControlledClickListener() {
			
			@Override
			public void onControlledClick(View v) {
				showAddPlate(1,null);
			}
		});
		return rootView;
	}
	// type 1 adds new plates, any other type edits the given item
	private void showAddPlate(final int type,final EquipmentPlates item){
		// In add mode item is null. It is read only by the delete button and the edit branches,
		// which add mode hides or skips.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View promptView = inflater.inflate(R.layout.dialog_add_plate, null);
		final EditText etWeight = (EditText) promptView.findViewById(R.id.et_weight);
		final EditText etCount = (EditText) promptView.findViewById(R.id.et_count);
		if(type == 1){
			((TextView)promptView.findViewById(R.id.title)).setText("Add Plates");
			promptView.findViewById(R.id.btn_delete).setVisibility(View.GONE);	
			// Count starts at 2, so entering only a weight adds a pair of plates.
			etCount.setText("2");
			etWeight.requestFocus();
			etWeight.setCursorVisible(true);
			((TextView)promptView.findViewById(R.id.weight_unit)).setText(Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(SharedPrefManager.getSharedPref(getActivity()))));
		}
		else{
			etCount.setText(String.valueOf(item.getCount()));
			((TextView)promptView.findViewById(R.id.title)).setText("Edit Plates");
			promptView.findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);	
			// Edit mode changes only the count: the weight field is hidden and the stored weight
			// is shown as text beside the unit.
			etWeight.setVisibility(View.GONE);
			((TextView) promptView.findViewById(R.id.weight_unit)).setText(Utils.format.format(item.getWeight())+Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(SharedPrefManager.getSharedPref(getActivity()))));
		}
		builder.setView(promptView);
		
		final Dialog dialog=builder.create();
		promptView.findViewById(R.id.cancel).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				dialog.dismiss();
			}
		});
		promptView.findViewById(R.id.btn_delete).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				dbHelper.removeEquipmentPlatesById(item.getId());
				list = dbHelper.getEPlates(); 
				lv.setAdapter(new EquipmentPlatesAdapter(getActivity(), 0, list));
				dialog.dismiss();
			}
		});
		promptView.findViewById(R.id.ok).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				String wVal = Utils.getDecimalText(etWeight.getText()).trim();
				String cVal = etCount.getText().toString().trim();
				if(type == 1){
					// Adding needs a nonempty, nonzero count and a nonempty weight; otherwise
					// nothing is written, but the list still reloads and the dialog closes. A
					// weight of 0 is saved as 0.1, so weight 0 with count 4 adds a 0.1 plate row
					// with count 4.
					if(!cVal.equals("") && Integer.parseInt(cVal) != 0 && !wVal.equals("")){
						if(Double.parseDouble(wVal) == 0)
							dbHelper.addEPlates(new EquipmentPlates(0.1, Integer.parseInt(cVal)));
						else 
							dbHelper.addEPlates(new EquipmentPlates(Double.parseDouble(wVal),Integer.parseInt(cVal)));
					}
				}
				else{
					// In edit mode an empty or zero count deletes the row, so changing 2 to 0
					// removes it; any other count replaces the stored count and keeps the weight.
					if (cVal.equals("") || Integer.parseInt(cVal) == 0) {
						dbHelper.removeEquipmentPlatesById(item.getId());
					} else 
						dbHelper.updatePlateById(item.getId(),Integer.parseInt(cVal));
				}
				list = dbHelper.getEPlates();
				lv.setAdapter(new EquipmentPlatesAdapter(getActivity(), 0, list));
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
	}
	public void updateView() {
		// Deletes all plate rows, including ones the user added, and reseeds them through
		// Utils.addPlates for the current unit.
		dbHelper.dropPlates();
		Utils.addPlates(dbHelper, SharedPrefManager.getExerciseWeightUnit(SharedPrefManager.getSharedPref(getActivity())));
		list = dbHelper.getEPlates();
		lv.setAdapter(new EquipmentPlatesAdapter(getActivity(), 0, list)); 
		
	}
	
}
