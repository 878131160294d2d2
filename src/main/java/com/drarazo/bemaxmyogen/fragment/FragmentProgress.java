/*
 * Shows a swipeable set of six progress charts, or an empty view when the database helper returns
 * two or fewer distinct dates. onCreateView takes the database helper and preferences from the
 * hosting ActivityMain, builds the pages through setupViewPager, and attaches a page listener and
 * a circle indicator to the pager. CircularViewPagerHandler copies the selected page into pos.
 * updateList then uses pos to refresh that page's chart, and the listener updates the title. When
 * a drag on the first or last page ends without settling, the pager jumps to the opposite end, so
 * paging wraps around.
 */
package com.drarazo.bemaxmyogen.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarazo.bemaxmyogen.ActivityMain;
import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.db.DatabaseHelper;
import com.drarazo.bemaxmyogen.utils.DrarazoConstants;
import com.drarazo.bemaxmyogen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class FragmentProgress extends Fragment {

    /**
     * Built only on the path with enough data and left null on the empty path, so updateList and
     * the page listener depend on setupViewPager having run.
     */
    private ViewPagerAdapter viewPagerAdapter;
    private DatabaseHelper dbHelper;
    private SharedPreferences sharedPref;
    private ViewPager viewpager;
    private Context act;
    private TextView tvTitle;
    /**
     * Written by onPageSelected and read by updateList; it starts at 0, the page shown first.
     */
    private int pos; // vp position

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_progress, container, false);
        tvTitle = (TextView) v.findViewById(R.id.title);

        ((ActivityMain) getActivity()).setFloatingActionButton(View.GONE);
        // Kept so setupViewPager and the page listener can cast it back to ActivityMain later.
        act = getActivity();
        dbHelper = ((ActivityMain) getActivity()).getDbHelper();
        sharedPref = ((ActivityMain) getActivity()).getSharedPref();
        viewpager = (ViewPager) v.findViewById(R.id.viewpager);

        // The pager is built only when more than two distinct dates come back: three dates show
        // the charts, while two show the empty view.
        if (dbHelper.getDistinctDateWithoutNext().size() > 2) {
            ((ActivityMain) act).setViewPagerPosition(0);
            setupViewPager(viewpager);
            // Keeps one page on each side of the current one alive, so neighbours keep their views
            // between swipes.
            viewpager.setOffscreenPageLimit(1);
            v.findViewById(R.id.empty).setVisibility(View.GONE);
            v.findViewById(R.id.holder).setVisibility(View.VISIBLE);
            ((ActivityMain) getActivity()).setFragmentType(DrarazoConstants.FragmentProgress,
                    Utils.getTitleByGraphType(((ActivityMain) getActivity()).getGraphType()));

            // Set fragment title
            // onPageSelected does not fire for the first page shown, so its title is set here.
            tvTitle.setText(viewPagerAdapter.getPageTitle(0));
        } else { // Show emptiness
            ((ActivityMain) getActivity()).setFragmentType(DrarazoConstants.FragmentProgress, "Graph");
            v.findViewById(R.id.holder).setVisibility(View.GONE);
            v.findViewById(R.id.empty).setVisibility(View.VISIBLE);
        }

        // Init & config circle indicator
        viewpager.addOnPageChangeListener(new CircularViewPagerHandler(viewpager));
        CircleIndicator indicator = (CircleIndicator) v.findViewById(R.id.indicator);
        indicator.setViewPager(viewpager);

        return v;
    }

    /**
     * Refreshes the chart on page pos by casting the adapter's item to its concrete class. The
     * case numbers must follow the addFrag order in setupViewPager, and a pos outside 0 to 5 does
     * nothing. Call only after setupViewPager has set the adapter.
     */
    public void updateList() {
        switch (pos) {
            case 0:
                FragmentProgressSquat fragmentProgressSquat = (FragmentProgressSquat) viewPagerAdapter.getItem(pos);
                fragmentProgressSquat.updateView();
                break;
            case 1:
                FragmentProgressBenchPress fragmentProgressBenchPress = (FragmentProgressBenchPress) viewPagerAdapter.
                        getItem(pos);
                fragmentProgressBenchPress.updateView();
                break;
            case 2:
                FragmentProgressDeadlift fragmentProgressDeadlift = (FragmentProgressDeadlift) viewPagerAdapter.
                        getItem(pos);
                fragmentProgressDeadlift.updateView();
                break;
            case 3:
                FragmentProgressOverheadPress fragmentProgressOverheadPress =
                        (FragmentProgressOverheadPress) viewPagerAdapter.getItem(pos);
                fragmentProgressOverheadPress.updateView();
                break;
            case 4:
                FragmentProgressBarbellRow fragmentProgressBarbellRow = (FragmentProgressBarbellRow) viewPagerAdapter.
                        getItem(pos);
                fragmentProgressBarbellRow.updateView();
                break;
            case 5:
                FragmentProgressBodyWeight fragmentProgressBodyWeight = (FragmentProgressBodyWeight) viewPagerAdapter.
                        getItem(pos);
                fragmentProgressBodyWeight.updateView();
                break;
        }
    }

    /**
     * Fixes the page order, from index 0 Squat to index 5 Body Weight; updateList's cases and the
     * first title from getPageTitle(0) rely on it. The pages are managed by the activity's support
     * fragment manager.
     */
    private void setupViewPager(ViewPager viewPager) {
        viewPagerAdapter = new ViewPagerAdapter(((ActivityMain) act).getSupportFragmentManager());
        viewPagerAdapter.addFrag(new FragmentProgressSquat(), "Squat");
        viewPagerAdapter.addFrag(new FragmentProgressBenchPress(), "Bench");
        viewPagerAdapter.addFrag(new FragmentProgressDeadlift(), "Deadlift");
        viewPagerAdapter.addFrag(new FragmentProgressOverheadPress(), "OH Press");
        viewPagerAdapter.addFrag(new FragmentProgressBarbellRow(), "Barbell Row");
        viewPagerAdapter.addFrag(new FragmentProgressBodyWeight(), "Body Weight");
        viewPager.setAdapter(viewPagerAdapter);
    }

    /**
     * Holds fragments and titles in two parallel lists indexed by page position; addFrag appends
     * to both, so they stay the same length.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance stored by addFrag rather than a new one, which is what lets
            // updateList call updateView on that page's fragment.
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

        /**
         * POSITION_NONE marks every page as changed whenever the adapter reports a data change, so
         * the pager drops and re-creates all pages at that point.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Returning null keeps the adapter's page state out of the pager's saved state, so nothing
         * is restored from it.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * Makes the pager wrap at both ends and keeps the enclosing fragment's pos and title in step
     * with the selected page.
     */
    public class CircularViewPagerHandler implements ViewPager.OnPageChangeListener {
        private ViewPager mViewPager;
        /**
         * Last selected page, used to decide which end to wrap from.
         */
        private int mCurrentPosition;
        /**
         * Scroll state from the previous callback; onPageScrollStateChanged overwrites it only
         * after handleScrollState has read it.
         */
        private int mScrollState;

        public CircularViewPagerHandler(ViewPager viewPager) {
            mViewPager = viewPager;
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentPosition = position;
            // Shares the page with the enclosing fragment, so updateList refreshes the visible
            // chart. A neighbour kept alive may still show an earlier period, so the selected
            // page is refreshed too.
            pos = position;
            updateList();
            // The title follows the page through getPageTitle, and the options menu is rebuilt for
            // the new page.
            tvTitle.setText(viewPagerAdapter.getPageTitle(position));
            ((ActivityMain) act).supportInvalidateOptionsMenu();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Order matters: handleScrollState runs before mScrollState is overwritten, so the
            // settling check sees the state that came before idle.
            handleScrollState(state);
            mScrollState = state;
        }

        private void handleScrollState(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                setNextItemIfNeeded();
            }
        }

        private void setNextItemIfNeeded() {
            // A swipe that lands on a page passes through settling and is ignored. Only a drag
            // released without settling, such as pulling past the first or last page, triggers the
            // wrap.
            if (!isScrollStateSettling()) {
                handleSetNextItem();
            }
        }

        private boolean isScrollStateSettling() {
            return mScrollState == ViewPager.SCROLL_STATE_SETTLING;
        }

        private void handleSetNextItem() {
            // With six pages, lastPosition is 5: going idle on page 0 jumps to 5, going idle on
            // page 5 jumps to 0, and pages 1 to 4 are left alone. Passing false skips the scroll
            // animation.
            final int lastPosition = mViewPager.getAdapter().getCount() - 1;
            if (mCurrentPosition == 0) {
                mViewPager.setCurrentItem(lastPosition, false);
            } else if (mCurrentPosition == lastPosition) {
                mViewPager.setCurrentItem(0, false);
            }
        }
    }
}
