/*
 * Shared integer codes and string keys. The fifteen Fragment codes take distinct values from 1 to
 * 15. The rest are the name of the private preferences file, the keys stored in it, app naming
 * values, and a store address built at compile time by appending PACKAGE_NAME.
 */
package com.drarazo.bemaxmyogen.utils;

public class DrarazoConstants {

    /**
     * Each Fragment code is a distinct value. A new code needs an unused number, or it could not
     * be told apart from an existing one.
     */
    public static final int FragmentHome = 1;
    public static final int FragmentHistory = 2;
    public static final int FragmentProgress = 3;
    public static final int FragmentCalendar = 4;
    public static final int FragmentVideos = 5;
    public static final int FragmentScan = 6;

    public static final int FragmentWorkout = 7;

    public static final int FragmentNoteHistory = 8;

    public static final int FragmentSettings = 9;

    public static final int FragmentAbout = 10;
    public static final int FragmentWeightUnit = 11;


    public static final int FragmentCustomize = 12;

    public static final int FragmentExerciseType = 13;

    public static final int FragmentEquipment = 14;

    public static final int FragmentNote = 15;

    /**
     * SharedPrefManager opens the file with this name in private mode. The KEY_ strings below are
     * keys inside that one file.
     */
    public static final String SHARED_PREFS = "MYOGEN_PREF";
    public static final String KEY_GET_STARTED = "KEY_GET_STARTED";
    public static final String KEY_EXERCISE_WEIGHT_UNIT = "KEY_EXERCISE_WEIGHT_UNIT";
    public static final String APP_NAME = "BeMax";
    public static final String KEY_APP_VERSION = "APP_VERSION";
    public static final String PACKAGE_NAME = "com.drarazo.bemax";
    /**
     * The result depends only on PACKAGE_NAME, which is not the same string as this class's Java
     * package.
     */
    public static final String PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=" + PACKAGE_NAME;

    public static final String KEY_TIMER_SWITCH ="KEY_TIMER_SWITCH";
}
