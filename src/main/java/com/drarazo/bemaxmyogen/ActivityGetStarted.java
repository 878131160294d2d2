/*
 * Runs a three-page setup flow, or skips it if a preference flag says setup is done. When setup is
 * pending, it wipes the database and preferences, seeds five exercise-experience rows, and shows
 * the pages in a ViewPager with a dot indicator. Public getters and setters expose the database
 * helper, preferences, current user and skip flag to the hosted pages. Each page change switches
 * the Previous/Next/Skip controls on or off. Skip, or Next on the last page, sends the collected
 * CurrentUser to ActivityGetStartedResult.
 */
package com.drarazo.bemaxmyogen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.drarazo.bemaxmyogen.db.DatabaseHelper;
import com.drarazo.bemaxmyogen.fragment.FragmentGetStartedFirst;
import com.drarazo.bemaxmyogen.fragment.FragmentGetStartedSecond;
import com.drarazo.bemaxmyogen.fragment.FragmentGetStartedThird;
import com.drarazo.bemaxmyogen.model.CurrentUser;
import com.drarazo.bemaxmyogen.model.ExerciseExperience;
import com.drarazo.bemaxmyogen.utils.SharedPrefManager;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

/**
 * Three-page introduction that collects the user's data before showing the starting weights.
 */
public class ActivityGetStarted extends AppCompatActivity {
    private SharedPreferences sharedPref;
    private DatabaseHelper dbHelper;
    private CurrentUser currentUser;
    private ViewPager viewPager;
    private AdapterGetStarted adapter;
    /**
     * Must run before any page reads dbHelper or currentUser through the getters. It drops the
     * whole database, resets preferences, creates an empty CurrentUser, and inserts one
     * zero-valued ExerciseExperience for each i from 1 to 5.
     */
    private void resetData() {
        dbHelper = new DatabaseHelper(this);
        dbHelper.dropDB();
        SharedPrefManager.resetData(sharedPref);
        currentUser = new CurrentUser();
        for(int i = 1; i < 6; i++)
                dbHelper.addExerExp(new ExerciseExperience(i, 0, 0.0));
    }

    /**
     * Last position reported by onPageSelected. It stays 0 until the first page change, and
     * goToNextPage and goToPreviousPage step from it.
     */
    private int viewPagerPosition;
    private boolean isLastPage;
    /**
     * Read only when page 2 is selected: true shows Skip and hides Next, false does the reverse.
     */
    private boolean isShowSkip = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPref = SharedPrefManager.getSharedPref(this);
        // True means setup is still pending; the result screen writes false when the user
        // confirms.
        boolean isGetStarted = SharedPrefManager.isGetStarted(sharedPref);
        if (!isGetStarted) {
            // Forwards straight to the main screen; finish() keeps this activity off the back
            // stack.
            Intent intent = new Intent(this, ActivityMain.class);
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.activity_get_started);
            // Runs on every onCreate, so recreating the activity (for example on rotation) wipes
            // the data again and starts a fresh CurrentUser.
            resetData();
            CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            // Keeps one page on each side of the current page built, so the neighbour page is
            // ready before the user swipes to it.
            viewPager.setOffscreenPageLimit(1); //to preload
            adapter = new AdapterGetStarted(getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            indicator.setViewPager(viewPager);

            // All three buttons use the debounced listener, so a double tap cannot skip two pages
            // or start the result screen twice.
            findViewById(R.id.tv_skip).setOnClickListener(new OnControlledClickListener() {
                @Override
                public void onControlledClick(View v) {
                    showResult();
                }
            });
            findViewById(R.id.tv_previous).setOnClickListener(new OnControlledClickListener() {
                @Override
                public void onControlledClick(View v) {
                    goToPreviousPage();
                }
            });
            findViewById(R.id.tv_next).setOnClickListener(new OnControlledClickListener() {
                @Override
                public void onControlledClick(View v) {
                    goToNextPage();
                }
            });
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    viewPagerPosition = position;

                    // Page 0 hides every control, Next included, and page 1 shows Previous and
                    // Next. Positions outside 0 to 2 change nothing.
                    switch (position) {
                        case 0:
                            setLeft(View.INVISIBLE);
                            setRight(View.INVISIBLE);
                            setSkip(View.INVISIBLE);
                            setDividerVisibility(View.INVISIBLE);
                            break;

                        case 1:
                            setLeft(View.VISIBLE);
                            setRight(View.VISIBLE);
                            setSkip(View.INVISIBLE);
                            setDividerVisibility(View.INVISIBLE);
                            break;

                        case 2:
                            if(isShowSkip) {
                                setSkip(View.VISIBLE);
                                setRight(View.INVISIBLE);
                            } else {
                                setSkip(View.INVISIBLE);
                                setRight(View.VISIBLE);
                            }
                            setLeft(View.VISIBLE);
                            setDividerVisibility(View.INVISIBLE);
                            break;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // With three pages, lastIdx is 2.
                    int lastIdx = adapter.getCount()-1;
                    int curItem = viewPager.getCurrentItem();

                    // isLastPage is true only while the user drags on the last page.
                    if (curItem == lastIdx && state == ViewPager.SCROLL_STATE_DRAGGING) {
                        isLastPage = true;
                    } else {
                        isLastPage = false;
                    }
                }
            });
        }
    }

    /**
     * The user travels as a serializable extra under "user", which the result screen reads back.
     * This activity is not finished here, so the result screen's Previous button returns to these
     * pages.
     */
    private void showResult() {
        Intent intent = new Intent(getApplicationContext(), ActivityGetStartedResult.class);
        intent.putExtra("user", currentUser);
        startActivity(intent);
    }

    public void setSkip(int visibility) {
        findViewById(R.id.tv_skip).setVisibility(visibility);
    }

    private void setLeft(int visibility) {
        findViewById(R.id.tv_previous).setVisibility(visibility);
    }

    public void setRight(int visibility) {
        findViewById(R.id.tv_next).setVisibility(visibility);
    }

    public void goToNextPage() {
        // Compares against the number of child views the pager currently holds, not the adapter
        // count. For example, on page 2 with all three page views attached, 2 + 1 == 3, so the
        // result opens; otherwise the pager moves one page forward.
        if (viewPagerPosition + 1 == viewPager.getChildCount()) {
            showResult();
        } else {
            viewPager.setCurrentItem(viewPagerPosition + 1);
        }
    }

    /**
     * No lower bound is checked here; on page 0 the Previous control is hidden by onPageSelected.
     */
    public void goToPreviousPage() {
        viewPager.setCurrentItem(viewPagerPosition - 1);
    }

    public void setDividerVisibility(int visibility) {
        findViewById(R.id.divider).setVisibility(visibility);
    }

    /**
     * Fragments
     */
    private class AdapterGetStarted extends FragmentPagerAdapter {
        public AdapterGetStarted(FragmentManager fm) {
            super(fm);
        }

        /**
         * getCount limits positions to 0 to 2, so the pager never asks for the null default.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            switch (position) {
                case 0:
                    fragment = FragmentGetStartedFirst.newInstance();
                    break;

                case 1:
                    fragment = FragmentGetStartedSecond.newInstance();
                    break;

                case 2:
                    fragment = FragmentGetStartedThird.newInstance();
                    break;

                default:
                    fragment = null;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * Skips the superclass call, so fragments for pages 0 to 2 stay attached when they leave
         * the offscreen window and keep their entered values. Only a position at or beyond
         * getCount is removed, in its own transaction.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position >= getCount()) {
                FragmentManager manager = ((Fragment) object).getFragmentManager();
                FragmentTransaction trans = manager.beginTransaction();
                trans.remove((Fragment) object);
                trans.commit();
            }
        }
    }

   /**
    * getter/setters
    */
    public DatabaseHelper getDbHelper() {
        return dbHelper;
    }

    public SharedPreferences getSharedPref() {
        return sharedPref;
    }

    public CurrentUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Queries the database on each call, so callers see rows written since resetData.
     */
    public ArrayList<ExerciseExperience> getExerciseExperience() {
        return dbHelper.getExerExpList();
    }

    public void setShowSkip(boolean showSkip) {
        this.isShowSkip = showSkip;
    }

    public boolean isShowSkip() {
        return isShowSkip;
    }
}
