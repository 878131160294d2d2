/*
 * Runs a setup screen for five barbell lifts (squat, bench press, deadlift, overhead press,
 * barbell row). Each lift has a checkbox that reveals its input holder, plus a rep field, a weight
 * field and a weight-unit spinner. Rep and weight edits are written straight to the database
 * through DatabaseHelper, keyed by the lift's ExerciseType id, and each edit recomputes a per-lift
 * completeness flag. checkIfNeedToShowNext reads the five flags and tells the host
 * ActivityGetStarted whether to show its skip control or its right control, so every flag change
 * is followed by that call. The five unit spinners mirror one another, and the squat spinner's
 * choice is also saved to shared preferences.
 */
package com.drarazo.bemaxmyogen.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.drarazo.bemaxmyogen.ActivityGetStarted;
import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.db.DatabaseHelper;
import com.drarazo.bemaxmyogen.model.ExerciseExperience;
import com.drarazo.bemaxmyogen.model.ExerciseType;
import com.drarazo.bemaxmyogen.utils.SharedPrefManager;
import com.drarazo.bemaxmyogen.utils.Utils;

import java.util.ArrayList;

public class FragmentGetStartedThird extends Fragment {
	/**
	 * Root view inflated in onCreateView; the checkbox listeners look up each lift's holder
	 * through it when they fire, after onCreateView has returned.
	 */
	private View v;
	private SharedPreferences sharedpref;
	private DatabaseHelper dbHelper;
	/**
	 * The initial empty list is overwritten in onCreateView with the list held by the host
	 * activity.
	 */
	private ArrayList<ExerciseExperience> exerExp = new ArrayList<ExerciseExperience>();
	/**
	 * Per-lift completeness: true only while that lift's rep text parses to more than 0 and its
	 * weight text to more than 0. Each starts false, so until a lift is filled in,
	 * checkIfNeedToShowNext shows skip.
	 */
	private boolean isSqComplete, isBpComplete, isDlComplete, isOpComplete,
			isBrComplete;
	/**
	 * Last position each unit spinner's listener acted on. Each starts at 0, so a selection of 0
	 * counts as already handled. The inequality checks in the listeners stop the spinners from
	 * setting one another back and forth without end.
	 */
	private int sqPos, bpPos, dlPos, opPos, brPos;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_get_started_third, container,
				false);

		// These casts require the host to be ActivityGetStarted; any other host throws
		// ClassCastException here.
		sharedpref = ((ActivityGetStarted) getActivity()).getSharedPref();
		dbHelper = ((ActivityGetStarted) getActivity()).getDbHelper();
		exerExp = ((ActivityGetStarted) getActivity()).getExerciseExperience();

		// One array backs all five spinner adapters, so every spinner lists the same units in the
		// same order. That shared order is what lets a position chosen in one spinner be applied
		// to the other four.
		String[] weightArray = getActivity().getResources().getStringArray(
				R.array.array_unit_weight);

		// ## Squat ##
		final CheckBox cbSq = (CheckBox) v.findViewById(R.id.cb_sq);
		final Spinner spSq = (Spinner) v.findViewById(R.id.sp_sq_unit);
		final EditText etValSq1 = (EditText) v.findViewById(R.id.value_sq_1);
		final EditText etValSq2 = (EditText) v.findViewById(R.id.value_sq_2);

		// ## BP ##
		final EditText etValBp1 = (EditText) v.findViewById(R.id.value_bp_1);
		final EditText etValBp2 = (EditText) v.findViewById(R.id.value_bp_2);
		final CheckBox cbBp = (CheckBox) v.findViewById(R.id.cb_bp);
		final Spinner spBp = (Spinner) v.findViewById(R.id.sp_bp_unit);

		// ## DL ##
		final EditText etValDl1 = (EditText) v.findViewById(R.id.value_dl_1);
		final EditText etValDl2 = (EditText) v.findViewById(R.id.value_dl_2);
		final CheckBox cbDl = (CheckBox) v.findViewById(R.id.cb_dl);
		final Spinner spDl = (Spinner) v.findViewById(R.id.sp_dl_unit);

		// ## OP ##
		final EditText etValOp1 = (EditText) v.findViewById(R.id.value_op_1);
		final EditText etValOp2 = (EditText) v.findViewById(R.id.value_op_2);
		final CheckBox cbOp = (CheckBox) v.findViewById(R.id.cb_op);
		final Spinner spOp = (Spinner) v.findViewById(R.id.sp_op_unit);

		// ## BR ##
		final EditText etValBr1 = (EditText) v.findViewById(R.id.value_br_1);
		final EditText etValBr2 = (EditText) v.findViewById(R.id.value_br_2);
		final CheckBox cbBr = (CheckBox) v.findViewById(R.id.cb_br);
		final Spinner spBr = (Spinner) v.findViewById(R.id.sp_br_unit);

		// ## Squat ##
		cbSq.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// Unchecking clears the lift. The flag drops first and the buttons are refreshed, then
			// the stored row is reset and both fields are emptied. Emptying the fields runs their
			// text watchers, which store the empty text and keep the flag false. Checking only
			// shows the holder; no values are restored.
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isChecked) {
					isSqComplete = false;
					checkIfNeedToShowNext();
					dbHelper.resetExerExpByExerType(ExerciseType.SQUAT.getId());
					etValSq1.setText("");
					etValSq2.setText("");
				}
				// Runs for both states, so checking reveals the holder and unchecking hides it
				// after the clearing above.
				setHolderVisibility(v.findViewById(R.id.holder_sq), isChecked);
			}
		});

		// Only the background is replaced, so tinting here is independent of the adapter set next.
		setSpinnerDrawable(spSq);

		spSq.setAdapter(new CustomSpinnerAdapter(weightArray, getActivity()));
		// Starts at the saved unit position. Android reports the initial selection to the listener
		// below once the spinner is laid out; that call saves the position back and, if it differs
		// from sqPos, copies it to the other four spinners.
		spSq.setSelection(SharedPrefManager
				.getExerciseWeightUnit(sharedpref));
		spSq.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Save into shared pref
				SharedPrefManager.setExerciseWeightUnit(sharedpref, position);

				// Example: the user picks position 1 here while sqPos is 0. sqPos becomes 1 and
				// the other four spinners are set to 1. Their listeners update their own Pos and
				// set the rest, this one included, to 1. Later calls find every Pos already 1 and
				// do nothing, so the cascade ends.
				if (sqPos != position) {
					sqPos = position;
					spBp.setSelection(position);
					spDl.setSelection(position);
					spOp.setSelection(position);
					spBr.setSelection(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Rep field watcher. Completeness is judged from this text and the weight text, then the
		// buttons are refreshed. Next the rep value is clamped to at most 10, and only then is the
		// rep text stored for the squat row.
		etValSq1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The weight is read through Utils.getDecimalText so it is parsed the same way the
				// weight watcher parses its own text.
				String val = Utils.getDecimalText(etValSq2.getText()).trim();
				// The order of the && terms matters: each parse runs only after its text is known
				// to be non-empty. Example: 5 reps with weight 60 gives true; 0 reps or an empty
				// weight gives false.
				if (!(val.equals("")) && Double.parseDouble(val) > 0
						&& !s.toString().trim().equals("")
						&& Integer.parseInt(s.toString()) > 0) {
					isSqComplete = true;
				} else {
					isSqComplete = false;
				}

				// Refreshed on every keystroke, so clearing either field of the last complete lift
				// brings skip back at once.
				checkIfNeedToShowNext();

				// Completeness is decided before the clamp. For example, typing 12 reps marks the
				// lift complete, then the field is rewritten to 10. Calling setText here re-enters
				// this watcher, which stores the clamped text, so this call stores nothing more.
				if (!s.toString().equals("")
						&& Integer.parseInt(s.toString()) > 10) {
					etValSq1.setText("10");
					etValSq1.requestFocus();
					etValSq1.selectAll();
					return;
				}

				dbHelper.updateExerExpRepByExerType(
						ExerciseType.SQUAT.getId(), s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		// Weight field watcher, the mirror of the rep watcher. It needs reps above 0 and weight
		// above 0, caps the weight at 999 and stores the text for the squat row.
		etValSq2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// From here on s is the converted text, so the checks, the cap and the stored
				// value all use it rather than the raw field text.
				s = Utils.getDecimalText(s);
				String val = etValSq1.getText().toString().trim();
				// Reps are parsed as an int and weight as a double, so the weight may be
				// fractional. For example, 62.5 with 5 reps counts as complete.
				if (!(val.equals("")) && Integer.parseInt(val) > 0
						&& !s.toString().trim().equals("")
						&& Double.parseDouble(s.toString()) > 0) {
					isSqComplete = true;
				} else {
					isSqComplete = false;
				}

				checkIfNeedToShowNext();

				// Example: typing 1000 gives 1000 > 999, so the field is rewritten to 999 and
				// selected, and the re-entered watcher stores 999. A value of exactly 999 passes
				// through unchanged.
				if (!s.toString().equals("")
						&& Double.parseDouble(s.toString()) > 999) {
					etValSq2.setText("999");
					etValSq2.requestFocus();
					etValSq2.selectAll();
					return;
				}

				// Stores the weight text on every change; a capped weight was stored by the
				// re-entered call.
				dbHelper.updateExerExpWeightByExerType(
						ExerciseType.SQUAT.getId(), s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		// ## BP ##
		cbBp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Same clearing sequence as the squat checkbox, applied to the bench press row and
				// fields.
				if (!isChecked) {
					isBpComplete = false;
					checkIfNeedToShowNext();
					dbHelper.resetExerExpByExerType(ExerciseType.BENCH_PRESS
							.getId());
					etValBp1.setText("");
					etValBp2.setText("");
				}
				setHolderVisibility(v.findViewById(R.id.holder_bp), isChecked);
			}
		});

		setSpinnerDrawable(spBp);

		spBp.setSelection(SharedPrefManager
				.getExerciseWeightUnit(sharedpref));
		spBp.setAdapter(new CustomSpinnerAdapter(weightArray, getActivity()));
		spBp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the squat spinner saves to preferences. A choice made here reaches the
				// preference when spSq's listener runs after the setSelection below.
				if (bpPos != position) {
					bpPos = position;
					spSq.setSelection(position);
					spDl.setSelection(position);
					spOp.setSelection(position);
					spBr.setSelection(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Bench press rep watcher with the same rules as the squat one: complete when reps and
		// weight are both above 0, and reps clamped to 10 before storing.
		etValBp1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String val = Utils.getDecimalText(etValBp2.getText()).trim();
				if (!(val.equals("")) && Double.parseDouble(val) > 0
						&& !s.toString().trim().equals("")
						&& Integer.parseInt(s.toString()) > 0) {
					isBpComplete = true;
				} else {
					isBpComplete = false;
				}

				checkIfNeedToShowNext();

				if (!s.toString().equals("")
						&& Integer.parseInt(s.toString()) > 10) {
					etValBp1.setText("10");
					etValBp1.requestFocus();
					etValBp1.selectAll();
					return;
				}

				dbHelper.updateExerExpRepByExerType(
						ExerciseType.BENCH_PRESS.getId(), s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		// Bench press weight watcher: same completeness test, weight capped at 999 and stored
		// under the bench press id.
		etValBp2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				s = Utils.getDecimalText(s);
				String val = etValBp1.getText().toString().trim();
				if (!(val.equals("")) && Integer.parseInt(val) > 0
						&& !s.toString().trim().equals("")
						&& Double.parseDouble(s.toString()) > 0) {
					isBpComplete = true;
				} else {
					isBpComplete = false;
				}

				checkIfNeedToShowNext();

				if (!s.toString().equals("")
						&& Double.parseDouble(s.toString()) > 999) {
					etValBp2.setText("999");
					etValBp2.requestFocus();
					etValBp2.selectAll();
					return;
				}

				dbHelper.updateExerExpWeightByExerType(
						ExerciseType.BENCH_PRESS.getId(), s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		// ## DL ##
		cbDl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// Deadlift clearing sequence, matching the other checkboxes: flag, buttons, database
			// reset, then the emptied fields.
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isChecked) {
					isDlComplete = false;
					checkIfNeedToShowNext();
					dbHelper.resetExerExpByExerType(ExerciseType.DEADLIFT
							.getId());
					etValDl1.setText("");
					etValDl2.setText("");
				}
				setHolderVisibility(v.findViewById(R.id.holder_dl), isChecked);
			}
		});

		setSpinnerDrawable(spDl);

		spDl.setSelection(SharedPrefManager
				.getExerciseWeightUnit(sharedpref));
		spDl.setAdapter(new CustomSpinnerAdapter(weightArray, getActivity()));
		spDl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Same guard as the other spinners: it acts only on a new position, then copies
				// that position to the four others.
				if (dlPos != position) {
					dlPos = position;
					spSq.setSelection(position);
					spBp.setSelection(position);
					spOp.setSelection(position);
					spBr.setSelection(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Deadlift rep watcher, with the same completeness rule and the same limit of 10.
		etValDl1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String val = Utils.getDecimalText(etValDl2.getText()).trim();
				if (!(val.equals("")) && Double.parseDouble(val) > 0
						&& !s.toString().trim().equals("")
						&& Integer.parseInt(s.toString()) > 0) {
					isDlComplete = true;
				} else {
					isDlComplete = false;
				}

				checkIfNeedToShowNext();

				if (!s.toString().equals("")
						&& Integer.parseInt(s.toString()) > 10) {
					etValDl1.setText("10");
					etValDl1.requestFocus();
					etValDl1.selectAll();
					return;
				}

				dbHelper.updateExerExpRepByExerType(
						ExerciseType.DEADLIFT.getId(), s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		// Deadlift weight watcher, with the same completeness rule and the same cap of 999.
		etValDl2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				s = Utils.getDecimalText(s);
				String val = etValDl1.getText().toString().trim();
				if (!(val.equals("")) && Integer.parseInt(val) > 0
						&& !s.toString().trim().equals("")
						&& Double.parseDouble(s.toString()) > 0) {
					isDlComplete = true;
				} else {
					isDlComplete = false;
				}

				checkIfNeedToShowNext();

				if (!s.toString().equals("")
						&& Double.parseDouble(s.toString()) > 999) {
					etValDl2.setText("999");
					etValDl2.requestFocus();
					etValDl2.selectAll();
					return;
				}

				dbHelper.updateExerExpWeightByExerType(
						ExerciseType.DEADLIFT.getId(), s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		// ## OP ##
		cbOp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// Overhead press clearing sequence, in the same order as the other lifts.
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isChecked) {
					isOpComplete = false;
					checkIfNeedToShowNext();
					dbHelper.resetExerExpByExerType(ExerciseType.OVERHEAD_PRESS
							.getId());
					etValOp1.setText("");
					etValOp2.setText("");
				}
				setHolderVisibility(v.findViewById(R.id.holder_op), isChecked);
			}
		});

		setSpinnerDrawable(spOp);

		spOp.setSelection(SharedPrefManager
				.getExerciseWeightUnit(sharedpref));
		spOp.setAdapter(new CustomSpinnerAdapter(weightArray, getActivity()));
		spOp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// opPos guards the cascade the same way the other Pos fields do.
				if (opPos != position) {
					opPos = position;
					spSq.setSelection(position);
					spBp.setSelection(position);
					spDl.setSelection(position);
					spBr.setSelection(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Overhead press rep watcher, clamping at 10 and storing under the overhead press id.
		etValOp1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String val = Utils.getDecimalText(etValOp2.getText()).trim();
				if (!(val.equals("")) && Double.parseDouble(val) > 0
						&& !s.toString().trim().equals("")
						&& Integer.parseInt(s.toString()) > 0) {
					isOpComplete = true;
				} else {
					isOpComplete = false;
				}

				checkIfNeedToShowNext();

				if (!s.toString().equals("")
						&& Integer.parseInt(s.toString()) > 10) {
					etValOp1.setText("10");
					etValOp1.requestFocus();
					etValOp1.selectAll();
					return;
				}

				dbHelper.updateExerExpRepByExerType(
						ExerciseType.OVERHEAD_PRESS.getId(), s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		// Overhead press weight watcher, capping at 999 and storing under the overhead press id.
		etValOp2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				s = Utils.getDecimalText(s);
				String val = etValOp1.getText().toString().trim();
				if (!(val.equals("")) && Integer.parseInt(val) > 0
						&& !s.toString().trim().equals("")
						&& Double.parseDouble(s.toString()) > 0) {
					isOpComplete = true;
				} else {
					isOpComplete = false;
				}

				checkIfNeedToShowNext();

				if (!s.toString().equals("")
						&& Double.parseDouble(s.toString()) > 999) {
					etValOp2.setText("999");
					etValOp2.requestFocus();
					etValOp2.selectAll();
					return;
				}

				dbHelper.updateExerExpWeightByExerType(
						ExerciseType.OVERHEAD_PRESS.getId(), s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		// ## BR ##
		cbBr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// Barbell row clearing sequence, the last of the five checkboxes.
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isChecked) {
					isBrComplete = false;
					checkIfNeedToShowNext();
					dbHelper.resetExerExpByExerType(ExerciseType.BARBELL_ROW
							.getId());
					etValBr1.setText("");
					etValBr2.setText("");
				}
				setHolderVisibility(v.findViewById(R.id.holder_br), isChecked);
			}
		});

		setSpinnerDrawable(spBr);

		spBr.setSelection(SharedPrefManager
				.getExerciseWeightUnit(sharedpref));
		spBr.setAdapter(new CustomSpinnerAdapter(weightArray, getActivity()));
		spBr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// brPos guards the cascade; a repeated position leaves the other spinners
				// untouched.
				if (brPos != position) {
					brPos = position;
					spSq.setSelection(position);
					spBp.setSelection(position);
					spDl.setSelection(position);
					spOp.setSelection(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Barbell row rep watcher, with the same rules and limit of 10 as the other lifts.
		etValBr1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String val = Utils.getDecimalText(etValBr2.getText()).trim();
				if (!(val.equals("")) && Double.parseDouble(val) > 0
						&& !s.toString().trim().equals("")
						&& Integer.parseInt(s.toString()) > 0) {
					isBrComplete = true;
				} else {
					isBrComplete = false;
				}

				checkIfNeedToShowNext();

				if (!s.toString().equals("")
						&& Integer.parseInt(s.toString()) > 10) {
					etValBr1.setText("10");
					etValBr1.requestFocus();
					etValBr1.selectAll();
					return;
				}

				dbHelper.updateExerExpRepByExerType(
						ExerciseType.BARBELL_ROW.getId(), s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		// Barbell row weight watcher, with the same rules and cap of 999 as the other lifts.
		etValBr2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				s = Utils.getDecimalText(s);
				String val = etValBr1.getText().toString().trim();
				if (!(val.equals("")) && Integer.parseInt(val) > 0
						&& !s.toString().trim().equals("")
						&& Double.parseDouble(s.toString()) > 0) {
					isBrComplete = true;
				} else {
					isBrComplete = false;
				}

				checkIfNeedToShowNext();

				if (!s.toString().equals("")
						&& Double.parseDouble(s.toString()) > 999) {
					etValBr2.setText("999");
					etValBr2.requestFocus();
					etValBr2.selectAll();
					return;
				}

				// Stored under the barbell row id; a capped value was already stored by the
				// re-entered call instead.
				dbHelper.updateExerExpWeightByExerType(
						ExerciseType.BARBELL_ROW.getId(), s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		// The same view is kept in v, which the checkbox listeners use later.
		return v;
	}

	/**
	 * Uses GONE rather than INVISIBLE, so an unchecked lift takes no layout space.
	 */
	private void setHolderVisibility(View holder, boolean isChecked) {
		if (isChecked) {
			holder.setVisibility(View.VISIBLE);
		} else {
			holder.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes no arguments; the fragment gets everything it needs from the host activity in
	 * onCreateView.
	 */
	public static FragmentGetStartedThird newInstance() {
		return new FragmentGetStartedThird();
	}

	/**
	 * Gives the spinner a dark gray tinted background.
	 */
	private void setSpinnerDrawable(Spinner spinner) {
		// Tint a copy of the spinner background
		Drawable spinnerDrawable = spinner.getBackground().getConstantState()
				.newDrawable();
		// SRC_ATOP paints the color only over the drawable's opaque pixels, so its shape stays.
		// Tinting the newly created drawable puts the filter on that instance, not on the
		// background it was made from.
		spinnerDrawable.setColorFilter(getActivity().getResources().getColor(
				R.color.dark_gray), PorterDuff.Mode.SRC_ATOP);

		// setBackground exists from API 16 (Jelly Bean); older releases use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			spinner.setBackground(spinnerDrawable);
		} else {
			spinner.setBackgroundDrawable(spinnerDrawable);
		}
	}

	/**
	 * Adapter over a plain string array that uses the position as the item id, which is what the
	 * spinner listeners pass around.
	 */
	private class CustomSpinnerAdapter extends BaseAdapter implements
			SpinnerAdapter {

		String[] values;
		Context context;

		public CustomSpinnerAdapter(String[] values, Context context) {
			this.values = values;
			this.context = context;
		}

		/**
		 * The count comes straight from the array, so an empty array gives an empty spinner.
		 */
		public int getCount() {
			return values.length;
		}

		public Object getItem(int position) {
			return values[position];
		}

		public long getItemId(int position) {
			return position;
		}

		// Selected item: white text
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is inflated on each call; convertView is not reused.
			TextView textView = (TextView) View.inflate(context,
					android.R.layout.simple_spinner_item, null);
			textView.setText(values[position]);
			textView.setTextColor(Color.WHITE);
			return textView;
		}

		// Dropdown items: black text with 10dp padding
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			// BaseAdapter's getDropDownView delegates to getView, so this is the TextView built
			// above, recoloured black here.
			TextView lbl = (TextView) super.getDropDownView(position,
					convertView, parent);
			lbl.setText(values[position]);
			lbl.setTextColor(Color.BLACK);

			float scale = context.getResources().getDisplayMetrics().density;
			// Converts 10dp to pixels, rounding to nearest: density 1.5 gives 15.5, so 15; density
			// 2 gives 20.5, so 20; density 3 gives 30.5, so 30.
			int px = (int) (10 * scale + 0.5f);
			lbl.setPadding(px, px, px, px);
			return lbl;
		}
	}

	/**
	 * Every checkbox listener and text watcher calls this after changing a flag, so the buttons
	 * always reflect all five flags together.
	 */
	private void checkIfNeedToShowNext() {
		// Show skip while no exercise is complete, otherwise show next,
		// and notify the activity.
		if (!isSqComplete && !isBpComplete && !isDlComplete && !isOpComplete
				&& !isBrComplete) {
			((ActivityGetStarted) getActivity()).setShowSkip(true);
		} else {
			((ActivityGetStarted) getActivity()).setShowSkip(false);
		}
		// Reads the value back from the activity rather than the local result, so the buttons
		// follow whatever the activity holds.
		showSkip(((ActivityGetStarted) getActivity()).isShowSkip());
	}

	/**
	 * Shows exactly one of skip and right. The other becomes INVISIBLE, so it keeps its place in
	 * the layout.
	 */
	private void showSkip(boolean isShowSkip) {
		if (isShowSkip) {
			((ActivityGetStarted) getActivity()).setSkip(View.VISIBLE);
			((ActivityGetStarted) getActivity()).setRight(View.INVISIBLE);
		} else {
			((ActivityGetStarted) getActivity()).setSkip(View.INVISIBLE);
			((ActivityGetStarted) getActivity()).setRight(View.VISIBLE);
		}
	}
}
