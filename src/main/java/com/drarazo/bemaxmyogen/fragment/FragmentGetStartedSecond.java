package com.drarazo.bemaxmyogen.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.drarazo.bemaxmyogen.ActivityGetStarted;
import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.model.CurrentUser;

/**
 * Second getting-started page: gender, age, body weight and height. Every change is written
 * straight into the activity's CurrentUser, which is handed to the result screen as it stands.
 */
public class FragmentGetStartedSecond extends Fragment {
	private CurrentUser currentUser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_get_started_second, container,
				false);

		currentUser = ((ActivityGetStarted) getActivity()).getCurrentUser();

		RadioGroup rgGender = (RadioGroup) v.findViewById(R.id.rg_gender);
		final RadioGroup rgWeightUnit = (RadioGroup) v.findViewById(R.id.rg_weight_unit);
		RadioGroup rgHeightUnit = (RadioGroup) v.findViewById(R.id.rg_height_unit);
		final EditText etAge = (EditText) v.findViewById(R.id.et_age);
		final EditText etWeight = (EditText) v.findViewById(R.id.et_weight);
		final EditText etHeight = (EditText) v.findViewById(R.id.et_height);

		// The views start from the user's current values and only then get their listeners, so
		// building the page writes nothing. Gender 0 is male; units 0 are kg and cm.
		rgGender.check(currentUser.getGenderType() == 0 ? R.id.rd_male : R.id.rd_female);
		rgWeightUnit.check(currentUser.getWeightUnit() == 0 ? R.id.rd_kg : R.id.rd_lb);
		rgHeightUnit.check(currentUser.getHeightUnit() == 0 ? R.id.rd_cm : R.id.rd_in);

		rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				currentUser.setGenderType(checkedId == R.id.rd_male ? 0 : 1);
			}
		});

		rgWeightUnit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				currentUser.setWeightUnit(checkedId == R.id.rd_kg ? 0 : 1);
			}
		});

		rgHeightUnit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				currentUser.setHeightUnit(checkedId == R.id.rd_cm ? 0 : 1);
			}
		});

		etAge.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The field takes digits only and at most 3 of them, so the text always parses;
				// empty text stores 0.
				currentUser.setAge(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		etWeight.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Weight is stored as text and parsed later, so only a number is kept. A lone "."
				// stores "" like an empty field.
				if (isNumber(s.toString())) {
					currentUser.setWeight(s.toString().trim());
				} else {
					currentUser.setWeight("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		etHeight.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (isNumber(s.toString())) {
					currentUser.setHeight(s.toString());
				} else {
					currentUser.setHeight("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		return v;
	}

	private boolean isNumber(String val) {
		try {
			Double.parseDouble(val.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * No arguments are passed; the page works on the activity's CurrentUser.
	 */
	public static FragmentGetStartedSecond newInstance() {
		return new FragmentGetStartedSecond();
	}
}
