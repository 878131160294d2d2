package com.drarazo.bemaxmyogen;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import org.robolectric.Robolectric;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app from its launcher as a user would: the tests' shared way in. */
public class AppRunner {

    /** Launches the app, takes onboarding with Skip and GOT IT, and returns the ActivityMain that opens. */
    public static ActivityMain onboardedMain() {
        forgetFileProviderPaths();
        ActivityGetStarted getStarted = Robolectric.buildActivity(ActivityGetStarted.class).setup().get();
        click(getStarted, R.id.tv_skip);
        ActivityGetStartedResult result = start(ActivityGetStartedResult.class, getStarted);
        click(result, R.id.btn_got_it);
        return start(ActivityMain.class, result);
    }

    /** Each test has a new data dir, while the support FileProvider keeps the first test's paths in a static cache. */
    private static void forgetFileProviderPaths() {
        try {
            java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts, as the system would, the activity that `from` asked for last, which must be of the given class. */
    public static <T extends Activity> T start(Class<T> cls, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError(from.getClass().getSimpleName() + " did not start " + cls.getSimpleName() + ": " + next);
        }
        T activity = Robolectric.buildActivity(cls, next).setup().get();
        idle();
        return activity;
    }

    /** Clicks a view, past the app's click debounce, and lets the main looper run. */
    public static void click(Activity activity, int id) {
        idle();
        activity.findViewById(id).performClick();
        idle();
    }

    /** Runs the main looper, with the clock past OnControlledClickListener's 300 ms debounce. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
