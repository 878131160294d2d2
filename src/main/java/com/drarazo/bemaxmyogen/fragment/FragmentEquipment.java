package com.drarazo.bemaxmyogen.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarazo.bemaxmyogen.ActivityMain;
import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.utils.DrarazoConstants;

/**
 * Equipment settings with two pages, the bars and the plates. The toolbar's reset item calls
 * updateList().
 */
public class FragmentEquipment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewpager;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tabs, container, false);
        ((ActivityMain) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((ActivityMain) getActivity()).setFragmentType(DrarazoConstants.FragmentEquipment, "Equipment");
        ((ActivityMain) getActivity()).setFloatingActionButton(View.GONE);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewpager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager, which builds the tabs from its page
        // titles.
        setupViewPager(viewpager);
        tabLayout.setupWithViewPager(viewpager);

        return rootView;
    }

    /**
     * The pages live in the child fragment manager, where the adapter finds them again when the
     * view is rebuilt.
     */
    private void setupViewPager(ViewPager viewPager) {
        FragmentCustomize.ViewPagerAdapter viewPagerAdapter = new FragmentCustomize.ViewPagerAdapter(getChildFragmentManager());
        viewPagerAdapter.addFrag(new FragmentEquipmentBar(), "Bar");
        viewPagerAdapter.addFrag(new FragmentEquipmentPlates(), "Plates");
        viewPager.setAdapter(viewPagerAdapter);
    }

    /**
     * Resets the page being shown to the default bars or plates for the current unit. The page is
     * looked up in the child fragment manager, because that is the instance with a view.
     */
    public void updateList() {
        int position = viewpager.getCurrentItem();
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (position == 0 && fragment instanceof FragmentEquipmentBar) {
                ((FragmentEquipmentBar) fragment).updateView();
            } else if (position == 1 && fragment instanceof FragmentEquipmentPlates) {
                ((FragmentEquipmentPlates) fragment).updateView();
            }
        }
    }
}
