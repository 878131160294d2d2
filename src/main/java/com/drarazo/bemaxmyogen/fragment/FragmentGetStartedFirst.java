/*
 * Shows the first get-started page, whose button asks the host, which must be an
 * ActivityGetStarted, to move on to the next page.
 */
package com.drarazo.bemaxmyogen.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarazo.bemaxmyogen.ActivityGetStarted;
import com.drarazo.bemaxmyogen.OnControlledClickListener;
import com.drarazo.bemaxmyogen.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentGetStartedFirst extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_get_started_first, container, false);
        v.findViewById(R.id.btn_get_started).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                ((ActivityGetStarted) getActivity()).goToNextPage();
            }
        });
        return v;
    }

    /**
     * Plain factory that sets no arguments bundle; it returns the same thing as the public
     * constructor.
     */
    public static FragmentGetStartedFirst newInstance(){
        return new FragmentGetStartedFirst();

    }
}
