/*
 * Shows the About screen. It inflates the layout, sets up the host ActivityMain's action bar and
 * fragment type, hides its floating button, and writes the app version into one label. It also
 * turns the url text inside another label into a tap target that opens that address. onCreateView
 * builds the ClickableSpan and hands it to makeLink, which attaches it to the matching substring.
 */
package com.drarazo.bemaxmyogen.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarazo.bemaxmyogen.ActivityMain;
import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.utils.DrarazoConstants;
import com.drarazo.bemaxmyogen.utils.Utils;

@SuppressLint("NewApi")
public class FragmentAbout  extends Fragment {

	private Context act;
	private String url = "https://vendor.example/info/";
	public FragmentAbout() {
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView;
		rootView = inflater.inflate(R.layout.fragment_about, container, false);
		((ActivityMain) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((ActivityMain) getActivity()).setFragmentType(DrarazoConstants.FragmentAbout,"About");
		((ActivityMain) getActivity()).setFloatingActionButton(View.GONE);
		act = getActivity();
		TextView tv_moreInfo = (TextView) rootView.findViewById(R.id.tv_more_info);
		
		ClickableSpan clickableSpan = new ClickableSpan() {
	        @Override
	        public void onClick(View view) {
	            // ACTION_VIEW with the parsed url leaves it to the system to choose which app
	            // opens the address.
	            Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(url));
	            startActivity(browse);
	        }
	    };
	    ((TextView) rootView.findViewById(R.id.tv_version)).setText("Version "+ Utils.getAppVersionName(getActivity()));
	    makeLink(tv_moreInfo,url,clickableSpan);
		return rootView;
	}
	
	/**
	 * The label's text must already contain clickableString, since indexOf supplies the span
	 * start: a start of 11 for a 20-character string gives the span 11 to 31. If the string is
	 * absent, indexOf returns -1 and setSpan rejects the range.
	 */
	private void makeLink(TextView textView, String clickableString, ClickableSpan clickableSpan) {
	    SpannableString spannableString = new SpannableString(textView.getText());
	    int startIndexOfLink = textView.getText().toString().indexOf(clickableString);
	    spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink+clickableString.length(),
	            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    // Without LinkMovementMethod the span is drawn, but taps never reach its onClick.
	    textView.setMovementMethod(LinkMovementMethod.getInstance());
	    textView.setText(spannableString, TextView.BufferType.SPANNABLE);
	}
}
