/*
 * Checks which screen the app opens on at launch. With no onboarding done, the launcher shows the
 * first pager page with the next link hidden. After onboarding, it finishes at once and the main
 * activity comes up with the home fragment and the bottom bar.
 */
package com.drarazo.bemaxmyogen;

import android.view.View;

import com.drarazo.bemaxmyogen.fragment.FragmentGetStartedFirst;
import com.drarazo.bemaxmyogen.fragment.FragmentHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void freshInstallOpensOnboardingPageOne() {
        ActivityGetStarted activity = Robolectric.buildActivity(ActivityGetStarted.class).setup().get();
        AppRunner.idle();
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof FragmentGetStartedFirst);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_next).getVisibility());
    }

    @Test
    public void launchAfterOnboardingGoesStraightToHome() {
        AppRunner.onboardedMain();
        ActivityGetStarted launcher = Robolectric.buildActivity(ActivityGetStarted.class).setup().get();
        // The launcher finishing right after setup is what hands control to the main activity
        // opened on the next line.
        assertTrue(launcher.isFinishing());
        ActivityMain main = AppRunner.start(ActivityMain.class, launcher);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentHome);
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottomBar).getVisibility());
    }
}
