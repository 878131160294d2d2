/*
 * Lists the equipment bars stored in the database and lets the user change one bar's weight
 * through a dialog. onCreateView takes the DatabaseHelper from ActivityMain, loads the rows into
 * list and binds them to the ListView. A tap opens showEditBar for that row, and its OK handler
 * writes the new weight and then reloads list and the adapter. updateView replaces all bars with
 * the defaults for the current weight unit. list, lv and dbHelper are shared by these paths, so
 * onCreateView must run before the dialog or updateView is used.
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
import com.drarazo.bemaxmyogen.model.EquipmentBar;
import com.drarazo.bemaxmyogen.utils.SharedPrefManager;
import com.drarazo.bemaxmyogen.utils.Utils;

import java.util.ArrayList;

public class FragmentEquipmentBar extends Fragment {

	private DatabaseHelper dbHelper;
	private ArrayList<EquipmentBar> list;
	private ListView lv;

	public FragmentEquipmentBar() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView;
		rootView = inflater.inflate(R.layout.fragment_equipment_item, container, false);
		dbHelper = ((ActivityMain) getActivity()).getDbHelper();
		list = dbHelper.getEBar();
		lv = (ListView) rootView.findViewById(R.id.listview);
		lv.setAdapter(new EquipmentBarAdapter(getActivity(), 0, list));

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes list directly because the adapter was built from this same
				// list.
				showEditBar(list.get(position));
			}
		});
		return rootView;
	}

	private void showEditBar(final EquipmentBar item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		View promptView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bar_weight, null);
		final EditText etWeight = (EditText) promptView.findViewById(R.id.et_weight);
		((TextView) promptView.findViewById(R.id.weight_unit)).setText(Utils.getExerciseWeightUnit(SharedPrefManager.getExerciseWeightUnit(SharedPrefManager.getSharedPref(getActivity()))));
		((TextView) promptView.findViewById(R.id.name)).setText(item.getName());
		// Prefills the stored weight, so pressing OK without edits rewrites the same value.
		etWeight.setText(String.valueOf(item.getWeight()));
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
				String wVal = Utils.getDecimalText(etWeight.getText()).trim();
				// Empty input, or a lone ".", saves nothing, but the dialog still closes.
				if (!wVal.equals("")) {

					// A zero weight falls back to a default bar weight for the current unit
					if (Double.parseDouble(wVal) == 0) {
						// Unit setting 0 stores 2.5 and any other setting stores 5, so entering 0
						// with unit setting 1 saves 5.
						if (SharedPrefManager.getExerciseWeightUnit(SharedPrefManager.getSharedPref(getActivity())) == 0) {
							dbHelper.updateBarWeightById(item.getId(),2.5);
						} else {
							dbHelper.updateBarWeightById(item.getId(),5);
						}
					} else {
						dbHelper.updateBarWeightById(item.getId(),Double.parseDouble(wVal));
					}
					// Reloads from the database and binds a new adapter so the row shows the saved
					// weight and list stays matched to tap positions.
					list = dbHelper.getEBar();
					lv.setAdapter(new EquipmentBarAdapter(getActivity(), 0, list));
				}
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		// requestFeature has to come before show, because a window feature cannot be requested
		// once its content is set.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}

	public void updateView() {
		// Deletes every bar row and reseeds through Utils.addBars for the current unit, so any
		// weights the user changed are lost.
		dbHelper.dropBars();
		Utils.addBars(dbHelper,SharedPrefManager.getExerciseWeightUnit(SharedPrefManager.getSharedPref(getActivity())));
		list = dbHelper.getEBar();
		lv.setAdapter(new EquipmentBarAdapter(getActivity(), 0, list));

	}

}
