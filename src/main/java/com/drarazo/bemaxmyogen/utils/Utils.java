/*
 * Static helpers for lifting weights, labels, dates and seed data. The weight math estimates a
 * starting weight from a lifted load and rep count, rounds to 2.5 kg or 5 lb steps, converts units
 * and projects twelve weeks ahead. Labels map exercise codes 1 to 5 to names. Dates travel as
 * epoch milliseconds truncated to local midnight, and getNextDate compares them by exact equality
 * against DatabaseHelper's stored dates. The unit flag means kg at 0 in most methods, while
 * convertUnit, addPlates, addBars and the deadlift projection test for 1 instead.
 */
package com.drarazo.bemaxmyogen.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.DateFormat;

import com.drarazo.bemaxmyogen.db.DatabaseHelper;
import com.drarazo.bemaxmyogen.model.EquipmentBar;
import com.drarazo.bemaxmyogen.model.EquipmentPlates;
import com.drarazo.bemaxmyogen.model.ExerciseType;
import com.drarazo.bemaxmyogen.model.WorkoutHistory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {

    /**
     * US symbols keep the decimal separator a dot on every device locale. The pattern prints at
     * most two fraction digits and drops trailing zeros, so 62.5 prints "62.5" and 20.0 prints
     * "20".
     */
    public static DecimalFormat format = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Looks up the running app's own package and rewraps the checked NameNotFoundException as a
     * RuntimeException rather than handling it.
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same package lookup as getAppVersion, but returns the version name string.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only 0 gives "kg"; every other value, including the preference default 1, gives "lb".
     */
    public static String getExerciseWeightUnit(int val) {
        return val == 0 ? "kg" : "lb";
    }

    /**
     * Code 4 gets "1x5", and every other code goes to getSetsMode, which returns "5x5".
     */
    public static String getWorkoutType(int exerType) {
        if (exerType == 4) {
            return "1x5";
        } else {
            return getSetsMode();
        }
    }

    /**
     * Three workouts a week for twelve weeks gives 36 sessions.
     */
    private static final int WORKOUTS_IN_TWELVE_WEEK = 3 * 12;
    /**
     * These are 40 percent of one plate step: 2.5 * 0.4 = 1.0 kg and 5 * 0.4 = 2.0 lb.
     */
    public static final double INCREMENT_AFTER_DELOAD_KG = 2.5 * 0.4;
    public static final double INCREMENT_AFTER_DELOAD_LB = 5 * 0.4;
    /**
     * getRawStartingWeight multiplies its predicted maximum by this factor.
     */
    private static final double FIVE_REPS_RM = 0.8888;

    /**
     * Rounds the raw estimate to the unit's step, where 0 means kg and anything else lb. It
     * returns that rounded value when it reaches the exercise's default. For example, 225 lb for 5
     * reps gives a raw 112.5, since the divisor at 5 reps equals 0.8888. That rounds up to 115
     * because the remainder 2.5 meets the lb threshold. 115 is returned if the lb default is no
     * higher.
     */
    public static double getExerciseTypeRm(ExerciseType exerciseType, double weight, int reps, int weightUnint) {
        double startingWeight = getRawStartingWeight(weight, reps);
        double defaultWeight;
        if (weightUnint == 0) {
            startingWeight = getStartingWeightKg(startingWeight);
            defaultWeight = exerciseType.getDefaultStartingWeightKg();
        } else {
            startingWeight = getStartingWeightLb(startingWeight);
            defaultWeight = exerciseType.getDefaultStartingWeightLb();
        }
        // Below the default, the default is used only when the entered load reaches both the bar
        // minimum (20 kg or 45 lb) and the default. Otherwise the entered load itself is returned,
        // not the rounded estimate.
        if (startingWeight < defaultWeight) {
            double minWeight = weightUnint == 0 ? 20.0 : 45.0;
            if (weight >= minWeight && weight >= defaultWeight) {
                weight = defaultWeight;
            }
        } else {
            weight = startingWeight;
        }
        return weight;
    }

    /**
     * The plate increment picks kg only for unit 0, while the deadlift line picks lb only for unit
     * 1. Squat adds one increment per remaining session: 35 * 2.5 = 87.5 kg. Deadlift adds a fixed
     * 85 kg or 170 lb. Every other exercise adds half as many steps: 17 * 2.5 = 42.5 kg.
     */
    public static double getExpectedWeightInTwelveWeeks(ExerciseType exerciseType, int weightUnit, double startingWeight) {
        final double plateIncrement = weightUnit == 0 ? 2.5 : 5.0;
        final double expectedWeight;
        switch (exerciseType) {
            case SQUAT:
                expectedWeight = startingWeight + (plateIncrement * (WORKOUTS_IN_TWELVE_WEEK - 1));
                break;
            case DEADLIFT:
                expectedWeight = weightUnit == 1 ? startingWeight + 170 : (startingWeight + 85);
                break;
            default:
                expectedWeight = getWeightAfterWorkoutsNotForSquat(startingWeight, WORKOUTS_IN_TWELVE_WEEK - 1, plateIncrement);
                break;
        }
        return expectedWeight;
    }

    /**
     * workouts / 2 is integer division, so 35 workouts give 17 increments, not 17.5.
     */
    private static double getWeightAfterWorkoutsNotForSquat(double defaultWeight, int workouts, double weightIncrement) {
        return defaultWeight + (workouts / 2 * weightIncrement);
    }

    /**
     * Divides the load by 1.0278 - 0.0278 * reps, scales by FIVE_REPS_RM, then halves. For
     * example, 60 for 10 reps gives 60 / 0.7498 = 80.02, then 71.12, then 35.56. At 5 reps the two
     * factors cancel, so the result is exactly half the load. 37 or more reps make the divisor
     * negative.
     */
    public static double getRawStartingWeight(double loadWeight, int reps) {
        final double predictedRm = loadWeight / (1.0278 - 0.0278 * reps);
        final double weight5RepsMax = predictedRm * FIVE_REPS_RM;
        return weight5RepsMax / 2;
    }

    /**
     * Rounds to a 2.5 step, going up once the remainder reaches 1. So 35.56 (remainder 0.56)
     * becomes 35.0, and 36.2 (remainder 1.2) becomes 37.5.
     */
    public static double getStartingWeightKg(double startingWeight) {
        final double remainder = startingWeight % 2.5;
        return remainder >= 1 ? (startingWeight + (2.5 - remainder)) : startingWeight - remainder;
    }

    /**
     * Rounds to a 5 step, going up once the remainder reaches 2.5. So 72 becomes 70 and 73 becomes
     * 75.
     */
    public static double getStartingWeightLb(double startingWeight) {
        final double remainder = startingWeight % 5;
        return remainder >= 2.5 ? (startingWeight + (5 - remainder)) : startingWeight - remainder;
    }

    /**
     * Codes 1 to 5 use the same order as getSimplifiedName and getNameForHistory. Any other code
     * falls back to SQUAT.
     */
    public static ExerciseType getExerType(int val) {
        ExerciseType exerciseType;
        switch (val) {
            case 1:
                exerciseType = ExerciseType.SQUAT;
                break;
            case 2:
                exerciseType = ExerciseType.BENCH_PRESS;
                break;
            case 3:
                exerciseType = ExerciseType.DEADLIFT;
                break;
            case 4:
                exerciseType = ExerciseType.OVERHEAD_PRESS;
                break;
            case 5:
                exerciseType = ExerciseType.BARBELL_ROW;
                break;

            default:
                exerciseType = ExerciseType.SQUAT;
                break;
        }

        return exerciseType;
    }

    /**
     * workoutSetsMode is fixed at 1, so the switch always selects "5x5".
     */
    public static String getSetsMode() {
        String s;
        final int workoutSetsMode = 1;
        switch (workoutSetsMode) {
            case 1:
                s = "5x5";
                break;
            case 2:
                s = "3x5";
                break;
            case 3:
                s = "3x3";
                break;
            case 4:
                s = "3x1";
                break;
            case 5:
                s = "1x5";
                break;
            default:
                s = "1x5";
                break;
        }

        return s;
    }

    /**
     * The text of a decimal field, where a lone "." (the start of a number such as ".5") is not a
     * number yet and counts as empty.
     */
    public static String getDecimalText(CharSequence text) {
        return text.toString().equals(".") ? "" : text.toString();
    }

    /**
     * Unit 1 treats val as kg and converts to lb. Any other unit treats val as lb and converts to
     * kg. Both results are rounded to plate steps, so converting back need not restore the input.
     */
    public static double convertUnit(double val, int weightUnit) {
        return weightUnit == 1 ? converToLb(val) : converToKg(val);
    }

    /**
     * For example, 60 kg gives 132.28 lb; its remainder of 2.28 is below 2.5, so it becomes 130.
     */
    public static double converToLb(double kg) {
        double lb = kg * 2.20462;
        return roundToLbStep(lb);
    }

    /**
     * For example, 135 lb gives 61.23 kg; its remainder of 1.23 reaches 1, so it becomes 62.5.
     */
    public static double converToKg(double lb) {
        double kg = lb * 0.453592;
        return roundToKgStep(kg);
    }

    /**
     * Uses the same rule and threshold as getStartingWeightKg; keep the two in step.
     */
    public static double roundToKgStep(double d) {
        final double remainder = d % 2.5;
        return remainder >= 1 ? (d + (2.5 - remainder)) : d - remainder;
    }

    /**
     * Uses the same rule and threshold as getStartingWeightLb; keep the two in step.
     */
    public static double roundToLbStep(double d) {
        final double remainder = d % 5;
        return remainder >= 2.5 ? (d + (5 - remainder)) : d - remainder;
    }

    /**
     * Writes one session's rows, skipping the squat row when isFirst is true. workoutType 1 adds
     * bench press and barbell row, and any other value adds overhead press and deadlift. New users
     * get the stored starting weights, while others get the last next weight for each exercise.
     * Each row passes the same lookup in both weight arguments. Deadlift gets 1 and 5 where the
     * others get 5 and 5.
     */
    public static void addWorkOutHistory(DatabaseHelper dbHelper, int workoutType, String userWeight, int userWeightUnit, boolean isFirst, boolean isNewUser) {
        // Every getWeight and getLastNextWeight call is a separate DatabaseHelper lookup, so each
        // row runs its lookup twice.
        if (isNewUser) {
            if (!isFirst) {
                dbHelper.addWorkOutHistory(new WorkoutHistory(ExerciseType.SQUAT.getId(), "Squat", 5, 5, dbHelper.getStartingWeightByExerType(ExerciseType.SQUAT.getId()).getWeight(), userWeight, userWeightUnit, 1, 0, dbHelper.getStartingWeightByExerType(ExerciseType.SQUAT.getId()).getWeight()));
            }

            // Both branches write squat unless isFirst is set. Only the second pair of exercises
            // changes with workoutType.
            if (workoutType == 1) {
                dbHelper.addWorkOutHistory(new WorkoutHistory(ExerciseType.BENCH_PRESS.getId(), "Bench Press", 5, 5, dbHelper.getStartingWeightByExerType(ExerciseType.BENCH_PRESS.getId()).getWeight(), userWeight, userWeightUnit, 1, 0, dbHelper.getStartingWeightByExerType(ExerciseType.BENCH_PRESS.getId()).getWeight()));
                dbHelper.addWorkOutHistory(new WorkoutHistory(ExerciseType.BARBELL_ROW.getId(), "Barbell Row", 5, 5, dbHelper.getStartingWeightByExerType(ExerciseType.BARBELL_ROW.getId()).getWeight(), userWeight, userWeightUnit, 1, 0, dbHelper.getStartingWeightByExerType(ExerciseType.BARBELL_ROW.getId()).getWeight()));
            } else {
                dbHelper.addWorkOutHistory(new WorkoutHistory(ExerciseType.OVERHEAD_PRESS.getId(), "Overhead Press", 5, 5, dbHelper.getStartingWeightByExerType(ExerciseType.OVERHEAD_PRESS.getId()).getWeight(), userWeight, userWeightUnit, 1, 0, dbHelper.getStartingWeightByExerType(ExerciseType.OVERHEAD_PRESS.getId()).getWeight()));
                dbHelper.addWorkOutHistory(new WorkoutHistory(ExerciseType.DEADLIFT.getId(), "Deadlift", 1, 5, dbHelper.getStartingWeightByExerType(ExerciseType.DEADLIFT.getId()).getWeight(), userWeight, userWeightUnit, 1, 0, dbHelper.getStartingWeightByExerType(ExerciseType.DEADLIFT.getId()).getWeight()));
            }
        } else {
            if (!isFirst) {
                dbHelper.addWorkOutHistory(new WorkoutHistory(ExerciseType.SQUAT.getId(), "Squat", 5, 5, dbHelper.getLastNextWeight(ExerciseType.SQUAT.getId()), userWeight, userWeightUnit, 1, 0, dbHelper.getLastNextWeight(ExerciseType.SQUAT.getId())));
            }

            if (workoutType == 1) {
                dbHelper.addWorkOutHistory(new WorkoutHistory(ExerciseType.BENCH_PRESS.getId(), "Bench Press", 5, 5, dbHelper.getLastNextWeight(ExerciseType.BENCH_PRESS.getId()), userWeight, userWeightUnit, 1, 0, dbHelper.getLastNextWeight(ExerciseType.BENCH_PRESS.getId())));
                dbHelper.addWorkOutHistory(new WorkoutHistory(ExerciseType.BARBELL_ROW.getId(), "Barbell Row", 5, 5, dbHelper.getLastNextWeight(ExerciseType.BARBELL_ROW.getId()), userWeight, userWeightUnit, 1, 0, dbHelper.getLastNextWeight(ExerciseType.BARBELL_ROW.getId())));
            } else {
                dbHelper.addWorkOutHistory(new WorkoutHistory(ExerciseType.OVERHEAD_PRESS.getId(), "Overhead Press", 5, 5, dbHelper.getLastNextWeight(ExerciseType.OVERHEAD_PRESS.getId()), userWeight, userWeightUnit, 1, 0, dbHelper.getLastNextWeight(ExerciseType.OVERHEAD_PRESS.getId())));
                dbHelper.addWorkOutHistory(new WorkoutHistory(ExerciseType.DEADLIFT.getId(), "Deadlift", 1, 5, dbHelper.getLastNextWeight(ExerciseType.DEADLIFT.getId()), userWeight, userWeightUnit, 1, 0, dbHelper.getLastNextWeight(ExerciseType.DEADLIFT.getId())));
            }
        }
    }

    /**
     * Codes follow getExerType's order; an unknown code yields an empty string.
     */
    public static String getSimplifiedName(int exerType) {
        String name;

        switch (exerType) {
            case 1:
                name = "SQ";
                break;
            case 2:
                name = "BP";
                break;
            case 3:
                name = "DL";
                break;
            case 4:
                name = "OHP";
                break;
            case 5:
                name = "ROW";
                break;

            default:
                name = "";
                break;
        }

        return name;
    }

    /**
     * Truncates now to local midnight in the default time zone; stored dates must use the same
     * truncation to compare equal.
     */
    public static long getDateToday() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTimeInMillis();
    }

    /**
     * Truncates to midnight before adding a day. Calendar.add moves by calendar day, so a 23- or
     * 25-hour daylight-saving day still lands on midnight.
     */
    private static long getNextDay(long date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DATE, 1);

        return cal.getTimeInMillis();
    }

    /**
     * With exactly one stored date, a selectedDate of 0 gives today. Otherwise it gives tomorrow
     * when that date equals today's midnight, else today. With any other count, the latest date
     * decides: one before today gives today, and today or later gives the day after it. For
     * example, a latest date of today gives tomorrow. An empty list reaches list.get(0), which
     * throws IndexOutOfBoundsException.
     */
    public static long getNextDate(DatabaseHelper dbHelper, long selectedDate) {
        long nextDateMillis;
        ArrayList<Long> dateList = dbHelper.getDistinctDate();
        if (dateList.size() == 1) {
            if (selectedDate == 0) {
                nextDateMillis = getDateToday();
            } else {
                long existDate = dateList.get(0);
                nextDateMillis = (existDate == getDateToday() ? getNextDay(existDate) : getDateToday());
            }
        } else {
            // Sorts a copy, so the list returned by the helper keeps its order. Sorting ascending
            // and then reversing puts the latest date first.
            List<Long> list = new ArrayList<>();
            for (int i = 0; i < dateList.size(); i++) {
                list.add(dateList.get(i));
            }
            Collections.sort(list);
            Collections.reverse(list);
            long tempDate = list.get(0);

            nextDateMillis = (tempDate < Utils.getDateToday() ? Utils.getDateToday() : Utils.getNextDay(tempDate));
        }

        return nextDateMillis;
    }

    /**
     * Parses in the default time zone, so a valid day gives that day's local midnight. A string
     * that does not parse is logged and yields 0.
     */
    public static long formatToMilliSeconds(String date) {
        long timeInMilliseconds = 0;
        try {
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date mDate = mSimpleDateFormat.parse(date);
            timeInMilliseconds = mDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeInMilliseconds;
    }

    /**
     * Offsets of -1, 0 and 1 days become words. Any other offset shows only the locale's short
     * weekday name, with no day number.
     */
    public static String getFormattedDayForHistory(long time) {
        String result;
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTimeInMillis(time);
        targetCalendar.set(Calendar.HOUR_OF_DAY, 0);
        targetCalendar.set(Calendar.MINUTE, 0);
        targetCalendar.set(Calendar.SECOND, 0);
        targetCalendar.set(Calendar.MILLISECOND, 0);

        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.set(Calendar.HOUR_OF_DAY, 0);
        nowCalendar.set(Calendar.MINUTE, 0);
        nowCalendar.set(Calendar.SECOND, 0);
        nowCalendar.set(Calendar.MILLISECOND, 0);
        // Whole days between the two midnights; rounding absorbs a daylight-saving hour.
        long days = Math.round((targetCalendar.getTimeInMillis() - nowCalendar.getTimeInMillis()) / 86400000.0);

        String dateFormat = "E";
        if (days == 0) {
            result = "Today";
        } else if (days == -1) {
            result = "Yesterday";
        } else if (days == 1) {
            result = "Tomorrow";
        } else {
            result = DateFormat.format(dateFormat, targetCalendar).toString();
        }

        return result;
    }

    /**
     * Returns the day and short month for the current year, and adds the year for any other year.
     */
    public static String getFormattedDateForHistory(long time) {
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.set(Calendar.HOUR_OF_DAY, 0);
        targetCalendar.set(Calendar.MINUTE, 0);
        targetCalendar.set(Calendar.SECOND, 0);
        targetCalendar.set(Calendar.MILLISECOND, 0);
        targetCalendar.setTimeInMillis(time);

        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.set(Calendar.HOUR_OF_DAY, 0);
        nowCalendar.set(Calendar.MINUTE, 0);
        nowCalendar.set(Calendar.SECOND, 0);
        nowCalendar.set(Calendar.MILLISECOND, 0);

        String dateFormat;
        if (targetCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
            dateFormat = "d MMM";
        } else {
            dateFormat = " d MMM yyyy";
        }

        return DateFormat.format(dateFormat, targetCalendar).toString();
    }

    /**
     * The Today, Yesterday and Tomorrow words win over every pattern, including the toolbar one.
     * Otherwise the toolbar always shows weekday, day and month. Elsewhere the pattern drops the
     * month for the current month and drops the year for the current year.
     */
    public static String getFormattedDate(long time, boolean isToolBar) {
        String result;
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTimeInMillis(time);
        targetCalendar.set(Calendar.HOUR_OF_DAY, 0);
        targetCalendar.set(Calendar.MINUTE, 0);
        targetCalendar.set(Calendar.SECOND, 0);
        targetCalendar.set(Calendar.MILLISECOND, 0);

        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.set(Calendar.HOUR_OF_DAY, 0);
        nowCalendar.set(Calendar.MINUTE, 0);
        nowCalendar.set(Calendar.SECOND, 0);
        nowCalendar.set(Calendar.MILLISECOND, 0);
        // Whole days between the two midnights; rounding absorbs a daylight-saving hour.
        long days = Math.round((targetCalendar.getTimeInMillis() - nowCalendar.getTimeInMillis()) / 86400000.0);

        String dateFormat;
        if (isToolBar) {
            dateFormat = "E, d MMM";
        } else {
            if (targetCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR) && targetCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)) {
                dateFormat = "E, d";
            } else if (targetCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
                dateFormat = "E, d MMM";
            } else {
                dateFormat = "E, d MMM yyyy";
            }
        }

        if (days == 0) {
            result = "Today";
        } else if (days == -1) {
            result = "Yesterday";
        } else if (days == 1) {
            result = "Tomorrow";
        } else {
            result = DateFormat.format(dateFormat, targetCalendar).toString();
        }

        return result;
    }

    /**
     * Hours show only when nonzero: 65000 gives "01:05" and 3725000 gives "01:02:05".
     */
    public static String formatTimeAsTimer(long millis) {
        long second = millis / 1000;
        long minute = second / 60;
        long hour = minute / 60;

        second = second % 60;
        minute = minute % 60;
        hour = hour % 60;

        String secondS = String.valueOf(second);
        String minuteS = String.valueOf(minute);
        String hourS = String.valueOf(hour);

        // Pads each field to two digits, so 5 prints as "05" and 12 stays "12".
        if (second < 10) {
            secondS = "0" + second;
        }
        if (minute < 10) {
            minuteS = "0" + minute;
        }
        if (hour < 10) {
            hourS = "0" + hour;
        }

        return hour == 0 ? (minuteS + ":" + secondS) : (hourS + ":" + minuteS + ":" + secondS);
    }

    /**
     * Unit 1 seeds the pound plate set and any other value seeds the kilogram set. Each call adds
     * five rows through addEPlates.
     */
    public static void addPlates(DatabaseHelper dbHelper, int weightUnit) {
        if (weightUnit == 1) {
            dbHelper.addEPlates(new EquipmentPlates(45, 8));
            dbHelper.addEPlates(new EquipmentPlates(25, 4));
            dbHelper.addEPlates(new EquipmentPlates(10, 4));
            dbHelper.addEPlates(new EquipmentPlates(5, 4));
            dbHelper.addEPlates(new EquipmentPlates(2.5, 4));
        } else {
            dbHelper.addEPlates(new EquipmentPlates(20, 8));
            dbHelper.addEPlates(new EquipmentPlates(10, 4));
            dbHelper.addEPlates(new EquipmentPlates(5, 4));
            dbHelper.addEPlates(new EquipmentPlates(2.5, 4));
            dbHelper.addEPlates(new EquipmentPlates(1.25, 4));
        }
    }

    /**
     * Adds one bar per exercise name, using the same names addWorkOutHistory writes. Bars are 45
     * for unit 1 and 20 otherwise.
     */
    public static void addBars(DatabaseHelper dbHelper, int weightUnit) {
        if (weightUnit == 1) {
            dbHelper.addEBar(new EquipmentBar(45, "Squat"));
            dbHelper.addEBar(new EquipmentBar(45, "Bench Press"));
            dbHelper.addEBar(new EquipmentBar(45, "Barbell Row"));
            dbHelper.addEBar(new EquipmentBar(45, "Overhead Press"));
            dbHelper.addEBar(new EquipmentBar(45, "Deadlift"));
        } else {
            dbHelper.addEBar(new EquipmentBar(20, "Squat"));
            dbHelper.addEBar(new EquipmentBar(20, "Bench Press"));
            dbHelper.addEBar(new EquipmentBar(20, "Barbell Row"));
            dbHelper.addEBar(new EquipmentBar(20, "Overhead Press"));
            dbHelper.addEBar(new EquipmentBar(20, "Deadlift"));
        }
    }

    /**
     * These are shorter labels than the names addWorkOutHistory stores. An unknown code gives an
     * empty string.
     */
    public static String getNameForHistory(int exerciseType) {
        String name;
        switch (exerciseType) {
            case 1:
                name = "Squat";
                break;

            case 2:
                name = "Bench";
                break;

            case 3:
                name = "Deadlift";
                break;

            case 4:
                name = "OH Press";
                break;

            case 5:
                name = "Row";
                break;

            default:
                name = "";
                break;
        }
        return name;
    }

    /**
     * Counts back from local midnight today. months 0 goes back 30 days, 3 three months, and any
     * other value six months.
     */
    public static long lessDateFromDateToday(int months) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // Calendar.add carries across year boundaries. Stepping back by MONTH clamps the day to
        // the target month's length, so from a 31st, three months back to a 30-day month lands on
        // the 30th.
        if (months == 0) {
            cal.add(Calendar.DAY_OF_YEAR, -30);
        } else if (months == 3) {
            cal.add(Calendar.MONTH, -3);
        } else {
            cal.add(Calendar.MONTH, -6);
        }

        return cal.getTimeInMillis();
    }

    /**
     * A graphType outside 0 to 3 gives an empty title.
     */
    public static String getTitleByGraphType(int graphType) {
        String title;
        switch (graphType) {
            // Cases run from the widest range at 0 to the narrowest at 3.
            case 0:
                title = "All";
                break;
            case 1:
                title = "6 months";
                break;
            case 2:
                title = "3 months";
                break;
            case 3:
                title = "30 days";
                break;
            default:
                title = "";
                break;
        }

        return title;
    }
}
