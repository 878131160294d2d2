/*
 * Hosts a two-page swipeable scanner screen: page 0 holds a UBCameraFragment and page 1 a
 * QrFragment, and each page has a custom tab with a label and an icon. onCreateView builds the
 * pager and binds the tabs to it. It then adds a page listener that reports each page change to
 * ActivityMain and pauses or resumes the camera page by hand, and a tab listener that swaps tab
 * fonts between bold and regular. Both listeners read the shared adapter field, so setupViewPager
 * must run before either can fire. Camera permission is checked on every resume and requested with
 * code 100.
 */
package com.drarazo.bemaxmyogen.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarazo.bemaxmyogen.ActivityMain;
import com.drarazo.bemaxmyogen.QrFragment;
import com.drarazo.bemaxmyogen.R;
import com.drarazo.bemaxmyogen.utils.DrarazoConstants;
import com.jalrilio.android.sdk.ar.Camera.UBCameraFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class FragmentScan extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewpager;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * The activity is captured in onCreateView, and the listeners and the adapter's font helpers
     * read assets and resources through it, so none of them may run before onCreateView.
     */
    private Context act;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_scan, container, false);
        act = getActivity();

        ((ActivityMain) getActivity()).setFragmentType(DrarazoConstants.FragmentScan, "");
        ((ActivityMain) getActivity()).setFloatingActionButton(View.GONE);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewpager = (ViewPager) rootView.findViewById(R.id.viewpager);
        ((ActivityMain) act).setViewPagerPosition(0);
        setupViewPager(viewpager);

        tabLayout.setupWithViewPager(viewpager);
        setupTabIcons();

        // With two pages, a limit of 1 keeps both fragments alive, so swiping away does not
        // destroy the camera page; that is why the listener below pauses and resumes it by hand.
        viewpager.setOffscreenPageLimit(1);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((ActivityMain) act).setViewPagerPosition(position);
                // Page 0 is the camera, so the activity is switched to camera mode and the camera
                // fragment is resumed; any other page pauses the camera fragment and resumes the
                // activity instead.
                if (position == 0) {
                    ((ActivityMain) act).setScannerViewCamera(false);
                    ((ActivityMain) act).setCameraViewSelected(true);

                    // getItem returns the instance stored in setupViewPager rather than building a
                    // new one, so this reaches the camera fragment the pager is showing.
                    viewPagerAdapter.getItem(0).onResume();
                } else {
                    ((ActivityMain) act).setCameraViewSelected(false);
                    viewPagerAdapter.getItem(0).onPause();
                    ((ActivityMain) act).onResume();
                }

                ((ActivityMain) act).supportInvalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.addOnTabSelectedListener(tabFontListener);

        // Tab 0 starts selected and already got the bold font in setupTabIcons, while tab 1 got no
        // typeface there; this call gives it the regular font so both tabs show their state before
        // any tab event fires.
        viewPagerAdapter.setOnUnselectView(tabLayout, 1);

        return rootView;
    }

    private void setupViewPager(ViewPager viewPager) {
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        // Insertion order fixes page order: index 0 is the camera and index 1 the QR page, which
        // the page listener and setupTabIcons both rely on.
        viewPagerAdapter.addFrag(new UBCameraFragment(), "UBCameraFragment");
        viewPagerAdapter.addFrag(new QrFragment(), "QRFragment");
        viewPager.setAdapter(viewPagerAdapter);
    }

    /**
     * Must run after tabLayout.setupWithViewPager, because getTabAt only returns tabs once the
     * pager has created them.
     */
    public void setupTabIcons() {
        final TextView tabOne = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        tabOne.setText("GEN CODE");
        Typeface type = Typeface.createFromAsset(act.getAssets(), "fonts/teko_bold.ttf");
        tabOne.setTypeface(type);
        tabLayout.getTabAt(0).setCustomView(tabOne);
        // The measured height is 0 until layout, so the icon is sized in a one-shot global layout
        // callback that unregisters itself on its first call.
        tabOne.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Drawable img = act.getResources().getDrawable(R.drawable.logo_gen_code);
                // Scales the icon to the tab's height while keeping its aspect ratio: a 200x100
                // icon in a 48 px tall tab gets bounds 96x48, from 200*48/100. Multiplying before
                // dividing keeps the integer result from being truncated early.
                img.setBounds(0, 0, img.getIntrinsicWidth() * tabOne.getMeasuredHeight() / img.getIntrinsicHeight(), tabOne.getMeasuredHeight());
                tabOne.setCompoundDrawables(null, null, null, img);
                tabOne.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Once the icon is placed, the tab view is stretched to fill its slot and its
                // padding is removed.
                tabOne.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                tabOne.setPadding(0, 0, 0, 0);
            }
        });
        // Set up like the first tab but with the QR icon and no typeface; its font comes from
        // setOnUnselectView in onCreateView.
        final TextView tabTwo = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
        tabTwo.setText("AUTH CODE");
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        tabTwo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Drawable img = act.getResources().getDrawable(R.drawable.logo_qr_code);
                img.setBounds(0, 0, img.getIntrinsicWidth() * tabTwo.getMeasuredHeight() / img.getIntrinsicHeight(), tabTwo.getMeasuredHeight());
                tabTwo.setCompoundDrawables(null, null, null, img);
                tabTwo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                tabTwo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                tabTwo.setPadding(0, 0, 0, 0);
            }
        });
    }

    /**
     * Keeps fragments and their titles in two parallel lists that only addFrag fills, so index i
     * in one list always matches index i in the other.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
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

        /**
         * Returning null means this adapter hands no saved page state back to the pager.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so it
         * rebuilds them all.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * Both font helpers look up the TextView with id tab inside the tab's custom view, so
         * setupTabIcons must have run first; a selected tab gets the bold font and an unselected
         * tab the regular one.
         */
        public void setOnSelectView(TabLayout tabLayout, int position) {
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.tab);
            Typeface type = Typeface.createFromAsset(act.getAssets(), "fonts/teko_bold.ttf");
            tabText.setTypeface(type);
        }

        public void setOnUnselectView(TabLayout tabLayout, int position) {
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.tab);
            Typeface type = Typeface.createFromAsset(act.getAssets(), "fonts/teko_regular.ttf");
            tabText.setTypeface(type);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String permissions[],
            @NonNull int[] grantResults) {
        // 100 is the request code used in onResume; results for other codes are ignored here.
        if (requestCode == 100) {
            // The arrays are empty when the permission request was cancelled
            if (permissions.length > 0 && grantResults.length > 0 &&
                    (permissions[0].equals(Manifest.permission.CAMERA)) &&
                    (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so a permission that was not granted is asked for again each
        // time the screen comes back.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
    }

    /**
     * Attached in onCreateView after the pager is set up, because it reads viewPagerAdapter, which
     * stays null until setupViewPager runs.
     */
    private TabLayout.OnTabSelectedListener tabFontListener = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            viewPagerAdapter.setOnSelectView(tabLayout, position);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            viewPagerAdapter.setOnUnselectView(tabLayout, position);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };
}
