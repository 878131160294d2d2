package com.drarazo.bemaxmyogen.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarazo.bemaxmyogen.ActivityMain;
import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.utils.DrarazoConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Workout settings with two pages, the exercises of Workout A and of Workout B. Tapping an
 * exercise opens FragmentExerciseType, whose Done comes back here.
 */
public class FragmentCustomize extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewpager;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tabs, container, false);
        ((ActivityMain) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((ActivityMain) getActivity()).setFragmentType(DrarazoConstants.FragmentCustomize, "Workouts");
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
     * The pages live in the child fragment manager. When the view is rebuilt on coming back, the
     * adapter finds the pages already there and reuses them, so their lists are read again.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPagerAdapter.addFrag(new FragmentCustomizeWorkoutA(), "Workout A");
        viewPagerAdapter.addFrag(new FragmentCustomizeWorkoutB(), "Workout B");
        viewPager.setAdapter(viewPagerAdapter);
    }

    /**
     * The fragment and title lists stay parallel, so index i in both is page i, in addFrag order.
     * FragmentEquipment pages with it too.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
