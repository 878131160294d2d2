/*
 * Static accessors over one private preferences file. getSharedPref opens it, and every other
 * method takes that SharedPreferences object and reads or writes a single key from
 * DrarazoConstants. Each getter supplies a default for when its key is absent. Each writer stages
 * one value and calls commit, which writes synchronously.
 */
package com.drarazo.bemaxmyogen.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {

    public static SharedPreferences getSharedPref(Context context) {
        return context.getSharedPreferences(DrarazoConstants.SHARED_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * clear removes every key in the file, so afterwards each getter below returns its default
     * again.
     */
    public static void resetData(SharedPreferences sharedPref) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear();
        editor.commit();
    }

    public static boolean isGetStarted(SharedPreferences sharedPref) {
        // A missing key counts as true, so a fresh file or one just reset by resetData reads as
        // get-started.
        return sharedPref.getBoolean(DrarazoConstants.KEY_GET_STARTED, true);
    }

    public static void setGetStarted(SharedPreferences sharedPref, boolean isGetStarted) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(DrarazoConstants.KEY_GET_STARTED, isGetStarted);
        editor.commit();
    }

    public static void setExerciseWeightUnit(SharedPreferences sharedPref, int weight) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(DrarazoConstants.KEY_EXERCISE_WEIGHT_UNIT, weight);
        editor.commit();
    }

    public static int getExerciseWeightUnit(SharedPreferences sharedPref) {
        // The default is 1, and Utils.getExerciseWeightUnit turns any value other than 0 into
        // "lb", so an unset unit reads as pounds.
        return sharedPref.getInt(DrarazoConstants.KEY_EXERCISE_WEIGHT_UNIT, 1);
    }

    public static void setTimerSwitch(SharedPreferences sharedPref, boolean val) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(DrarazoConstants.KEY_TIMER_SWITCH, val);
        editor.commit();
    }

    public static boolean getTimerSwitch(SharedPreferences sharedPref) {
        // A missing key counts as true, so the timer reads as switched on until false is stored.
        return sharedPref.getBoolean(DrarazoConstants.KEY_TIMER_SWITCH, true);
    }
}
