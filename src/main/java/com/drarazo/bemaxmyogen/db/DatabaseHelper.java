/*
 * Keeps the app's user record, per-exercise history, starting weights, workout increments, plate
 * and bar lists, notes and experience rows in one SQLite file through ORMLite. Each entity has one
 * lazily created RuntimeExceptionDao plus query, update and delete helpers built on it. Most
 * helpers follow one path: get the cached DAO, build a query or statement with column-name
 * strings, run it, and print any SQLException instead of throwing it. Many WorkoutHistory reads
 * pick rows by exact date and schedType, and several leave out schedType 1 rows. The drop helpers
 * and onUpgrade rely on onCreate recreating any missing table, and close clears the cached DAOs so
 * the getters fetch new ones.
 */
package com.drarazo.bemaxmyogen.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.drarazo.bemaxmyogen.model.CurrentUser;
import com.drarazo.bemaxmyogen.model.EquipmentBar;
import com.drarazo.bemaxmyogen.model.EquipmentPlates;
import com.drarazo.bemaxmyogen.model.ExerciseExperience;
import com.drarazo.bemaxmyogen.model.ExerciseType;
import com.drarazo.bemaxmyogen.model.Notes;
import com.drarazo.bemaxmyogen.model.StartingWeight;
import com.drarazo.bemaxmyogen.model.WorkoutHistory;
import com.drarazo.bemaxmyogen.model.Workouts;
import com.drarazo.bemaxmyogen.utils.Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "bemax.db";

    /**
     * Each DAO field starts null and is filled on first use by its getter, then reused until close
     * sets it back to null, so other code should reach a DAO through its getter rather than
     * through the field.
     */
    private RuntimeExceptionDao<CurrentUser, String> user = null;
    private RuntimeExceptionDao<ExerciseExperience, String> exerExp = null;
    private RuntimeExceptionDao<StartingWeight, String> startingWeight = null;
    private RuntimeExceptionDao<WorkoutHistory, String> workoutHistory = null;
    private RuntimeExceptionDao<Workouts, String> workouts = null;
    private RuntimeExceptionDao<EquipmentPlates, String> ePlates = null;
    private RuntimeExceptionDao<EquipmentBar, String> ebar = null;
    private RuntimeExceptionDao<Notes, String> notes = null;
    /**
     * Filled once by getAllDatabaseTableName and then kept; it names the tables that onUpgrade
     * rebuilds one by one.
     */
    private List<String> tableNameList;

    /**
     * The schema version handed to the base helper is whatever Utils.getAppVersion returns. When
     * that value is higher than the version stored in the database file, opening the database runs
     * onUpgrade, which rebuilds every table and copies its data across.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, Utils.getAppVersion(context));
    }

    /*******************************************
     * CurrentUser className
     *******************************************/
    public RuntimeExceptionDao<CurrentUser, String> getUser() {
        // getRuntimeExceptionDao gives a DAO whose methods throw unchecked exceptions instead of
        // SQLException. The result is cached, so only the first call after construction or close
        // looks it up.
        if (user == null) {
            user = getRuntimeExceptionDao(CurrentUser.class);
        }
        return user;
    }

    /**
     * create returns the number of rows inserted, as it does in every add method of this class.
     */
    public int addUser(CurrentUser user) {
        RuntimeExceptionDao<CurrentUser, String> dao = getUser();
        return dao.create(user);
    }

    /**
     * Reads every CurrentUser row in no set order and returns the first one the query yields. With
     * an empty table, list.get(0) throws IndexOutOfBoundsException to the caller, because only
     * SQLException is caught and turned into null.
     */
    public CurrentUser getCurentUser() {
        RuntimeExceptionDao<CurrentUser, String> dao = getUser();
        List<CurrentUser> tempList;

        ArrayList<CurrentUser> list = new ArrayList<CurrentUser>();
        CurrentUser item;

        try {
            QueryBuilder<CurrentUser, String> qb = dao.queryBuilder();
            PreparedQuery<CurrentUser> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<CurrentUser> iterator = tempList.iterator(); iterator.hasNext(); ) {
                item = iterator.next();
                list.add(item);
            }
            return list.get(0);

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes weight and weightUnit to the CurrentUser row with this id, capping the stored weight
     * according to the unit before saving it. A missing id updates nothing and raises no error.
     */
    public void updateCurrentUserWeight(String weight, int weightUnit, int id) {
        RuntimeExceptionDao<CurrentUser, String> dao = getUser();

        UpdateBuilder<CurrentUser, String> updateBuilder = dao.updateBuilder();

        try {

            updateBuilder.where().eq("id", id);

            // A blank or all-space weight skips the whole update, so weightUnit is left unchanged
            // too. A non-numeric string makes parseDouble throw NumberFormatException, which the
            // SQLException catch does not handle.
            if (!weight.trim().equals("")) {

                // The cap depends on the unit: unit 1 allows at most 500 and unit 0 at most 225.
                // For example, "600" with unit 1 stores "500", "300" with unit 0 stores "225", and
                // "300" with unit 1 is stored as given. Any other unit value is never capped.
                if (Double.parseDouble(weight) > 500 && weightUnit == 1) {
                    updateBuilder.updateColumnValue("weight", "500");
                } else if (Double.parseDouble(weight) > 225 && weightUnit == 0) {
                    updateBuilder.updateColumnValue("weight", "225");
                } else {
                    updateBuilder.updateColumnValue("weight", weight);
                }
                updateBuilder.updateColumnValue("weightUnit", weightUnit);
                updateBuilder.update();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**** Current User Ends Here ****/


    /*******************************************
     * WorkoutHistory Class
     *******************************************/
    public RuntimeExceptionDao<WorkoutHistory, String> getWorkoutHistory() {
        if (workoutHistory == null) {
            workoutHistory = getRuntimeExceptionDao(WorkoutHistory.class);
        }
        return workoutHistory;
    }

    /**
     * Loads every history row and stops at the first one with the timer flag set. An empty table
     * or a query failure gives false. updateTimer is the method here that sets and clears this
     * flag.
     */
    public boolean hasTimerOn() {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();
        List<WorkoutHistory> tempList;

        try {
            QueryBuilder<WorkoutHistory, String> qb = dao.queryBuilder();
            PreparedQuery<WorkoutHistory> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<WorkoutHistory> iterator = tempList.iterator(); iterator.hasNext(); ) {
                WorkoutHistory item = iterator.next();
                if (item.isTimerOn()) {
                    return true;
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int addWorkOutHistory(WorkoutHistory workoutHistory) {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();
        return dao.create(workoutHistory);
    }

    /**
     * Returns all history rows in database order. An empty table gives an empty list, and null is
     * returned only when the query throws SQLException; the other list readers below follow the
     * same rule.
     */
    public ArrayList<WorkoutHistory> getWorkoutHistoryList() {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();
        List<WorkoutHistory> tempList;

        ArrayList<WorkoutHistory> list = new ArrayList<WorkoutHistory>();
        WorkoutHistory item;

        try {
            QueryBuilder<WorkoutHistory, String> qb = dao.queryBuilder();
            PreparedQuery<WorkoutHistory> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<WorkoutHistory> iterator = tempList.iterator(); iterator.hasNext(); ) {
                item = iterator.next();
                list.add(item);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * Sets weight and nextWeight together in one UPDATE for the row with this id. A missing id
     * changes nothing and reports nothing.
     */
    public void updateAllWorkoutHistoryWeightsById(int id, double weight, double nextWeight) {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();
        UpdateBuilder<WorkoutHistory, String> updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.where().eq("id", id);
            updateBuilder.updateColumnValue("weight", weight);
            updateBuilder.updateColumnValue("nextWeight", nextWeight);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers 2 when any of the three newest rows whose schedType is not 1 is a barbell row, and 1
     * otherwise. For example, if those three rows are a squat, a press and a deadlift, nothing
     * matches and 1 comes back. An empty table or a query error also gives 1.
     */
    public int getLastWorkOutType() {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();
        List<WorkoutHistory> tempList;

        int lastWorkOutType = 1;

        try {
            QueryBuilder<WorkoutHistory, String> qb = dao.queryBuilder();
            // limit and orderBy only set options on the builder, so their call order does not
            // matter. The SQL sorts by date descending before it takes three rows.
            qb.limit(3);
            qb.orderBy("date", false).where().not().eq("schedType", 1);
            PreparedQuery<WorkoutHistory> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<WorkoutHistory> iterator = tempList.iterator(); iterator.hasNext(); ) {
                WorkoutHistory item = iterator.next();
                if (item.getExerType() == ExerciseType.BARBELL_ROW.getId()) {
                    lastWorkOutType = 2; // row
                    break;
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lastWorkOutType;
    }

    /**
     * Returns the userWeight text stored on the newest row whose schedType is not 1, or an empty
     * string when no such row exists or the query fails. getLastUnit picks its row the same way,
     * so the two results describe the same row.
     */
    public String getLastWeight() {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();
        List<WorkoutHistory> tempList;
        ArrayList<WorkoutHistory> list = new ArrayList<WorkoutHistory>();
        String weight = "";
        try {
            QueryBuilder<WorkoutHistory, String> qb = dao.queryBuilder();
            qb.limit(1);
            qb.orderBy("date", false).where().not().eq("schedType", 1);
            PreparedQuery<WorkoutHistory> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<WorkoutHistory> iterator = tempList.iterator(); iterator.hasNext(); ) {
                WorkoutHistory item = iterator.next();
                list.add(item);
            }
            if (list.size() != 0) {
                weight = list.get(0).getUserWeight();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return weight;
    }

    /**
     * Returns the newest non-schedType-1 row's next weight for this exerType. With no such row,
     * ids 1 to 5 fall back to that exercise's starting weight.
     */
    public double getLastNextWeight(int exerType) {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();
        List<WorkoutHistory> tempList;
        ArrayList<WorkoutHistory> list = new ArrayList<WorkoutHistory>();
        try {
            QueryBuilder<WorkoutHistory, String> qb = dao.queryBuilder();
            qb.limit(1);
            // The two conditions are joined with AND, so the chosen row must belong to this
            // exercise and must not be schedType 1. Sorting newest first with limit 1 then picks
            // the latest such row.
            qb.orderBy("date", false).where().not().eq("schedType", 1).and().eq("exerType", exerType);
            PreparedQuery<WorkoutHistory> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<WorkoutHistory> iterator = tempList.iterator(); iterator.hasNext(); ) {
                WorkoutHistory item = iterator.next();
                list.add(item);
            }
            if (list.size() != 0) {
                return list.get(0).getNextWeight();
            } else {
                // no history yet: fall back to the starting weight
                switch (exerType) {
                    // Each case turns the number into the ExerciseType id used to look up
                    // StartingWeight. If that table has no row for the id,
                    // getStartingWeightByExerType throws IndexOutOfBoundsException from its
                    // get(0), and that exception passes out of this method uncaught.
                    case 1:// Squat
                        return getStartingWeightByExerType(ExerciseType.SQUAT.getId()).getWeight();
                    case 2:// Bench
                        return getStartingWeightByExerType(ExerciseType.BENCH_PRESS.getId()).getWeight();
                    case 3:// Dead
                        return getStartingWeightByExerType(ExerciseType.DEADLIFT.getId()).getWeight();
                    case 4:// Press
                        return getStartingWeightByExerType(ExerciseType.OVERHEAD_PRESS.getId()).getWeight();
                    case 5:// Row
                        return getStartingWeightByExerType(ExerciseType.BARBELL_ROW.getId()).getWeight();
                    // An exerType outside 1 to 5 with no history falls through to the 0 returned
                    // after the try, which is the same value a SQLException produces.
                    default:
                        break;
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0d;
    }

    /**
     * Defaults to unit 1 when there is no row whose schedType is not 1, or when the query fails.
     * Otherwise it returns userWeightUnit from the same newest row that getLastWeight reads.
     */
    public int getLastUnit() {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();
        List<WorkoutHistory> tempList;
        ArrayList<WorkoutHistory> list = new ArrayList<WorkoutHistory>();
        int weightUnit = 1;
        try {
            QueryBuilder<WorkoutHistory, String> qb = dao.queryBuilder();
            qb.limit(1);
            qb.orderBy("date", false).where().not().eq("schedType", 1);
            PreparedQuery<WorkoutHistory> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<WorkoutHistory> iterator = tempList.iterator(); iterator.hasNext(); ) {
                WorkoutHistory item = iterator.next();
                list.add(item);
            }
            if (list.size() != 0) {
                weightUnit = list.get(0).getUserWeightUnit();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return weightUnit;
    }

    /**
     * in with a single value matches the same rows as eq, so every history row at exactly this
     * date is deleted, whatever its schedType or exercise.
     */
    public void removeWorkHistoryByDate(long val) {

        RuntimeExceptionDao<WorkoutHistory, String> simpleDao = getWorkoutHistory();
        DeleteBuilder<WorkoutHistory, String> deleteBuilder = simpleDao.deleteBuilder();
        try {
            deleteBuilder.where().in("date", val);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rewrites the rows for one exercise on one date: the date and the old exerType select them,
     * then exercise, name, set count, repetition target and weight are replaced. The five
     * repetition_ fields are reset to empty strings and the timer flag is cleared, so results
     * already logged for those rows are lost. Because getWorkoutHistoryListByExerType skips rows
     * with empty repetitions, a rewritten row drops out of its graph until results are logged
     * again.
     */
    public void updateWorkoutHistory(long date, int exerType, int newExerType, String exerName, int set, int repetition, double weight) {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();
        UpdateBuilder<WorkoutHistory, String> updateBuilder = dao.updateBuilder();

        try {
            updateBuilder.where().eq("date", date).and().eq("exerType", exerType);
            updateBuilder.updateColumnValue("exerType", newExerType);
            updateBuilder.updateColumnValue("exerName", exerName);
            updateBuilder.updateColumnValue("set", set);
            updateBuilder.updateColumnValue("repetition", repetition);
            updateBuilder.updateColumnValue("weight", weight);
            updateBuilder.updateColumnValue("repetition_1", "");
            updateBuilder.updateColumnValue("repetition_2", "");
            updateBuilder.updateColumnValue("repetition_3", "");
            updateBuilder.updateColumnValue("repetition_4", "");
            updateBuilder.updateColumnValue("repetition_5", "");
            updateBuilder.updateColumnValue("isTimerOn", false);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row of this schedType across all dates. removeWorkHistoryBySchedTypeAndDate
     * narrows the same delete to one date.
     */
    public void removeWorkHistoryBySchedType(long val) {

        RuntimeExceptionDao<WorkoutHistory, String> simpleDao = getWorkoutHistory();
        DeleteBuilder<WorkoutHistory, String> deleteBuilder = simpleDao.deleteBuilder();
        try {
            deleteBuilder.where().eq("schedType", val);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void removeWorkHistoryBySchedTypeAndDate(long val, long date) {

        RuntimeExceptionDao<WorkoutHistory, String> simpleDao = getWorkoutHistory();
        DeleteBuilder<WorkoutHistory, String> deleteBuilder = simpleDao.deleteBuilder();
        try {
            deleteBuilder.where().eq("schedType", val).and().eq("date", date);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns up to val rows of one schedType, newest date first. For example, val 3 with five
     * matching rows gives the three latest.
     */
    public List<WorkoutHistory> getLastRecordsByLimitAndSchedType(int val, int schedType) {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();
        List<WorkoutHistory> tempList;

        ArrayList<WorkoutHistory> list = new ArrayList<WorkoutHistory>();
        WorkoutHistory item;

        try {
            QueryBuilder<WorkoutHistory, String> qb = dao.queryBuilder();
            qb.limit(val);
            qb.orderBy("date", false).where().eq("schedType", schedType);
            PreparedQuery<WorkoutHistory> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<WorkoutHistory> iterator = tempList.iterator(); iterator.hasNext(); ) {
                item = iterator.next();
                list.add(item);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * Matches rows whose date equals this value exactly, so a value that differs at all from the
     * stored one finds nothing and yields an empty list.
     */
    public ArrayList<WorkoutHistory> getWorkoutHistoryListByDate(long date) {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();
        List<WorkoutHistory> tempList;

        ArrayList<WorkoutHistory> list = new ArrayList<WorkoutHistory>();
        WorkoutHistory item;

        try {
            QueryBuilder<WorkoutHistory, String> qb = dao.queryBuilder();
            qb.where().eq("date", date);
            PreparedQuery<WorkoutHistory> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<WorkoutHistory> iterator = tempList.iterator(); iterator.hasNext(); ) {
                item = iterator.next();
                list.add(item);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * Returns the first row at this exact date. When no row has that date, get(0) throws
     * IndexOutOfBoundsException instead of returning null; null comes back only on SQLException.
     */
    public WorkoutHistory getWorkoutHistoryByDate(long date) {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();
        List<WorkoutHistory> tempList;

        ArrayList<WorkoutHistory> list = new ArrayList<WorkoutHistory>();
        WorkoutHistory item;

        try {
            QueryBuilder<WorkoutHistory, String> qb = dao.queryBuilder();
            qb.where().eq("date", date);
            PreparedQuery<WorkoutHistory> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<WorkoutHistory> iterator = tempList.iterator(); iterator.hasNext(); ) {
                item = iterator.next();
                list.add(item);
            }
            return list.get(0);

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns only schedType 3 rows of one exercise, oldest date first, filtered by graphType. 0
     * keeps all rows, 1 keeps dates from lessDateFromDateToday(6), 2 from lessDateFromDateToday(3)
     * and 3 from lessDateFromDateToday(0) through today. Any other graphType gives an empty list.
     */
    public ArrayList<WorkoutHistory> getWorkoutHistoryListByExerType(int val, int graphType) {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();
        List<WorkoutHistory> tempList;

        ArrayList<WorkoutHistory> list = new ArrayList<WorkoutHistory>();
        WorkoutHistory item;

        try {
            QueryBuilder<WorkoutHistory, String> qb = dao.queryBuilder();

            // Rows are appended in query order, so the result stays oldest first.
            qb.orderBy("date", true);
            qb.where().eq("schedType", 3).and().eq("exerType", val);
            PreparedQuery<WorkoutHistory> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<WorkoutHistory> iterator = tempList.iterator(); iterator.hasNext(); ) {
                // Today and the window start are worked out again for each row. Both bounds are
                // inclusive, so a row dated exactly at startDate or at dateToday is kept. With
                // graphType 1 to 3 a row dated after dateToday is dropped, while graphType 0 keeps
                // it.
                long dateToday = Utils.getDateToday();// timeToday
                long startDate;

                item = iterator.next();
                // A deadlift row counts as logged once repetition_1 is filled. Other exercises are
                // skipped only when all five repetition fields are empty, so one filled set is
                // enough; for example, a squat row with only repetition_3 set is kept.
                if (item.getExerType() == ExerciseType.DEADLIFT.getId()) {
                    if (item.getRepetition_1().equals("")) {
                        continue;
                    } else {
                        if (graphType == 0) {
                            list.add(item);
                        } else if (graphType == 1) {
                            startDate = Utils.lessDateFromDateToday(6);
                            if (dateToday >= item.getDate() && startDate <= item.getDate()) {
                                list.add(item);
                            }
                        } else if (graphType == 2) {
                            startDate = Utils.lessDateFromDateToday(3);
                            if (dateToday >= item.getDate() && startDate <= item.getDate()) {
                                list.add(item);
                            }
                        } else if (graphType == 3) {
                            startDate = Utils.lessDateFromDateToday(0);
                            if (dateToday >= item.getDate() && startDate <= item.getDate()) {
                                list.add(item);
                            }
                        }
                    }
                } else {
                    if (item.getRepetition_1().equals("") && item.getRepetition_2().equals("")
                            && item.getRepetition_3().equals("") && item.getRepetition_4().equals("")
                            && item.getRepetition_5().equals("")) {
                        continue;
                    }

                    if (graphType == 0) {
                        list.add(item);
                    } else if (graphType == 1) {
                        // 6 months
                        startDate = Utils.lessDateFromDateToday(6);
                        if (dateToday >= item.getDate() && startDate <= item.getDate()) {
                            list.add(item);
                        }
                    } else if (graphType == 2) {
                        startDate = Utils.lessDateFromDateToday(3);
                        if (dateToday >= item.getDate() && startDate <= item.getDate()) {
                            list.add(item);
                        }
                    } else if (graphType == 3) {
                        startDate = Utils.lessDateFromDateToday(0);
                        if (dateToday >= item.getDate() && startDate <= item.getDate()) {
                            list.add(item);
                        }
                    }
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * Reads the schedType of the first row at this exact date. A SQLException gives 1, but when no
     * row has that date get(0) throws IndexOutOfBoundsException instead of returning 1.
     */
    public int getSchedType(long millis) {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();
        List<WorkoutHistory> tempList;

        ArrayList<WorkoutHistory> list = new ArrayList<WorkoutHistory>();
        WorkoutHistory item;

        try {
            QueryBuilder<WorkoutHistory, String> qb = dao.queryBuilder();
            qb.where().eq("date", millis);
            PreparedQuery<WorkoutHistory> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<WorkoutHistory> iterator = tempList.iterator(); iterator
                    .hasNext(); ) {
                item = iterator.next();
                list.add(item);
            }
            return list.get(0).getSchedType();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Returns every row of this schedType in database order, with no date sorting.
     */
    public ArrayList<WorkoutHistory> getWorkoutHistoryListBySchedType(int type) {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();
        List<WorkoutHistory> tempList;

        ArrayList<WorkoutHistory> list = new ArrayList<WorkoutHistory>();
        WorkoutHistory item;

        try {
            QueryBuilder<WorkoutHistory, String> qb = dao.queryBuilder();
            qb.where().eq("schedType", type);
            PreparedQuery<WorkoutHistory> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<WorkoutHistory> iterator = tempList.iterator(); iterator.hasNext(); ) {
                item = iterator.next();
                list.add(item);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * A date of 0 leaves out the where clause, so the flag is written to every history row; for
     * example, updateTimer(0, false) clears every flag hasTimerOn could find. Any other date
     * touches only the rows at that exact date.
     */
    public void updateTimer(long date, boolean val) {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();

        UpdateBuilder<WorkoutHistory, String> updateBuilder = dao.updateBuilder();

        try {
            if (date != 0) {
                updateBuilder.where().eq("date", date);
            }
            updateBuilder.updateColumnValue("isTimerOn", val);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves the single row with this id to a new date. updateDateByOldDate moves all rows of a
     * date at once.
     */
    public void updateDateById(int id, long val) {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();

        UpdateBuilder<WorkoutHistory, String> updateBuilder = dao.updateBuilder();

        try {
            updateBuilder.where().eq("id", id);
            updateBuilder.updateColumnValue("date", val);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores val as given in the weight column of one row. updateAllWorkoutHistoryWeightsById
     * writes the same column from a double along with nextWeight.
     */
    public void updateWeightById(int id, String val) {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();

        UpdateBuilder<WorkoutHistory, String> updateBuilder = dao.updateBuilder();

        try {
            updateBuilder.where().eq("id", id);
            updateBuilder.updateColumnValue("weight", val);
            updateBuilder.update();

        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same pattern as updateWeightById, but for nextWeight, the value getLastNextWeight returns
     * for the newest row of an exercise whose schedType is not 1.
     */
    public void updateNextWeightById(int id, String val) {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();

        UpdateBuilder<WorkoutHistory, String> updateBuilder = dao.updateBuilder();

        try {
            updateBuilder.where().eq("id", id);
            updateBuilder.updateColumnValue("nextWeight", val);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves every row at oldVal to val in one statement, across all exercises and schedTypes. If
     * rows already exist at val, the two groups merge, and later reads by date see both.
     */
    public void updateDateByOldDate(long oldVal, long val) {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();

        UpdateBuilder<WorkoutHistory, String> updateBuilder = dao.updateBuilder();

        try {
            updateBuilder.where().eq("date", oldVal);
            updateBuilder.updateColumnValue("date", val);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Gives every row of this schedType the same date, whatever date each row had before.
     */
    public void updateDateBySchedType(int schedType, long date) {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();

        UpdateBuilder<WorkoutHistory, String> updateBuilder = dao.updateBuilder();

        try {
            updateBuilder.where().eq("schedType", schedType);
            updateBuilder.updateColumnValue("date", date);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * column is used directly as the column name, so it has to name a WorkoutHistory column such
     * as repetition_1 to repetition_5. Only the id of item is read; its other fields are ignored.
     */
    public void updateRepetitionById(WorkoutHistory item, String column, String val) {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();

        UpdateBuilder<WorkoutHistory, String> updateBuilder = dao.updateBuilder();

        try {
            updateBuilder.where().eq("id", item.getId());
            updateBuilder.updateColumnValue(column, val);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes schedType for all rows at this exact date, which changes whether the readers that
     * leave out schedType 1 see them.
     */
    public void updateSchedType(long date, int val) {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();

        UpdateBuilder<WorkoutHistory, String> updateBuilder = dao.updateBuilder();

        try {

            updateBuilder.where().eq("date", date);
            updateBuilder.updateColumnValue("schedType", val);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the body weight text and its unit on every row at this date; getLastWeight and
     * getLastUnit read these two columns back from the newest row whose schedType is not 1.
     */
    public void updateUserWeight(long date, String val, int userWeightUnit) {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();

        UpdateBuilder<WorkoutHistory, String> updateBuilder = dao.updateBuilder();

        try {
            updateBuilder.where().eq("date", date);
            updateBuilder.updateColumnValue("userWeight", val);
            updateBuilder.updateColumnValue("userWeightUnit", userWeightUnit);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the date column is selected, with DISTINCT, so each returned object carries just its
     * date and each date appears once, in database order. For example, three rows at date A and
     * two at date B give [A, B].
     */
    public ArrayList<Long> getDistinctDate() {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();
        List<WorkoutHistory> tempList;

        ArrayList<Long> list = new ArrayList<Long>();
        WorkoutHistory item;

        try {
            QueryBuilder<WorkoutHistory, String> qb = dao.queryBuilder();
            qb.distinct().selectColumns("date");
            PreparedQuery<WorkoutHistory> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<WorkoutHistory> iterator = tempList.iterator(); iterator.hasNext(); ) {
                item = iterator.next();
                list.add(item.getDate());
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * Like getDistinctDate, but it skips schedType 1 rows and sorts the dates oldest first. A date
     * whose rows are all schedType 1 is left out.
     */
    public ArrayList<Long> getDistinctDateWithoutNext() {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();
        List<WorkoutHistory> tempList;

        ArrayList<Long> list = new ArrayList<Long>();
        WorkoutHistory item;

        try {
            QueryBuilder<WorkoutHistory, String> qb = dao.queryBuilder();
            qb.orderBy("date", true);
            qb.where().not().eq("schedType", 1);
            qb.distinct().selectColumns("date");
            PreparedQuery<WorkoutHistory> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<WorkoutHistory> iterator = tempList.iterator(); iterator.hasNext(); ) {
                item = iterator.next();
                list.add(item.getDate());
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * The graphType windows match getWorkoutHistoryListByExerType. 0 keeps all dates, 1 keeps
     * lessDateFromDateToday(6), 2 lessDateFromDateToday(3) and 3 lessDateFromDateToday(0) through
     * today, and any other value gives an empty list.
     */
    public ArrayList<Long> getDistinctDateWithoutNextForWorkHistory(int graphType) {
        RuntimeExceptionDao<WorkoutHistory, String> dao = getWorkoutHistory();
        List<WorkoutHistory> tempList;

        ArrayList<Long> list = new ArrayList<Long>();
        WorkoutHistory item;

        try {
            QueryBuilder<WorkoutHistory, String> qb = dao.queryBuilder();
            qb.orderBy("date", true);
            qb.where().not().eq("schedType", 1);
            qb.distinct().selectColumns("date");
            PreparedQuery<WorkoutHistory> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<WorkoutHistory> iterator = tempList.iterator(); iterator.hasNext(); ) {
                // The window filter runs in Java after the query, so every distinct date is loaded
                // even when the window keeps only a few. Both bounds are inclusive, as in
                // getWorkoutHistoryListByExerType.
                long dateToday = Utils.getDateToday();// timeToday
                long startDate;

                item = iterator.next();
                if (graphType == 0) {
                    list.add(item.getDate());
                } else if (graphType == 1) {
                    // 6 months
                    startDate = Utils.lessDateFromDateToday(6);
                    if (dateToday >= item.getDate() && startDate <= item.getDate()) {
                        list.add(item.getDate());
                    }
                } else if (graphType == 2) {
                    startDate = Utils.lessDateFromDateToday(3);
                    if (dateToday >= item.getDate() && startDate <= item.getDate()) {
                        list.add(item.getDate());
                    }
                } else if (graphType == 3) {
                    startDate = Utils.lessDateFromDateToday(0);
                    if (dateToday >= item.getDate() && startDate <= item.getDate()) {
                        list.add(item.getDate());
                    }
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**** WorkoutHistory Class Ends Here ****/


    /*******************************************
     * StartingWeight Class
     *******************************************/
    public RuntimeExceptionDao<StartingWeight, String> getStartingWeight() {
        if (startingWeight == null) {
            startingWeight = getRuntimeExceptionDao(StartingWeight.class);
        }
        return startingWeight;
    }

    public int addStartingWeight(StartingWeight startingWeight) {
        RuntimeExceptionDao<StartingWeight, String> dao = getStartingWeight();
        return dao.create(startingWeight);
    }

    /**
     * Returns the first starting-weight row for this exercise. With no such row, get(0) throws
     * IndexOutOfBoundsException; getLastNextWeight relies on this lookup when an exercise has no
     * history.
     */
    public StartingWeight getStartingWeightByExerType(int val) {
        RuntimeExceptionDao<StartingWeight, String> dao = getStartingWeight();
        List<StartingWeight> tempList;

        ArrayList<StartingWeight> list = new ArrayList<StartingWeight>();
        StartingWeight item;

        try {
            QueryBuilder<StartingWeight, String> qb = dao.queryBuilder();
            qb.where().eq("exerType", val);
            PreparedQuery<StartingWeight> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<StartingWeight> iterator = tempList.iterator(); iterator.hasNext(); ) {
                item = iterator.next();
                list.add(item);
            }
            return list.get(0);

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Returns every starting-weight row in database order, or null only on SQLException.
     */
    public ArrayList<StartingWeight> getStartingWeightList() {
        RuntimeExceptionDao<StartingWeight, String> dao = getStartingWeight();
        List<StartingWeight> tempList;

        ArrayList<StartingWeight> list = new ArrayList<StartingWeight>();
        StartingWeight item;

        try {
            QueryBuilder<StartingWeight, String> qb = dao.queryBuilder();
            PreparedQuery<StartingWeight> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<StartingWeight> iterator = tempList.iterator(); iterator
                    .hasNext(); ) {
                item = iterator.next();
                list.add(item);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * Writes a new starting weight for the row with this id; getLastNextWeight returns it for an
     * exercise that has no history rows yet.
     */
    public void updateAllStartingWeightById(int id, double weight) {
        RuntimeExceptionDao<StartingWeight, String> dao = getStartingWeight();
        UpdateBuilder<StartingWeight, String> updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.where().eq("id", id);
            updateBuilder.updateColumnValue("weight", weight);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**** StartingWeight Ends Here ****/


    /*******************************************
     * Workouts Class
     *******************************************/
    public RuntimeExceptionDao<Workouts, String> getWorkouts() {
        if (workouts == null) {
            workouts = getRuntimeExceptionDao(Workouts.class);
        }
        return workouts;
    }

    public int addWorkouts(Workouts workout) {
        RuntimeExceptionDao<Workouts, String> dao = getWorkouts();
        return dao.create(workout);
    }

    /**
     * Returns rows whose workoutType is 0 or val, so type-0 rows appear in every result. For
     * example, val 2 gives the rows of types 0 and 2, and val 0 gives only type 0. The no-argument
     * getWorkouts is the DAO getter.
     */
    public ArrayList<Workouts> getWorkouts(int val) {
        RuntimeExceptionDao<Workouts, String> dao = getWorkouts();
        List<Workouts> tempList;

        ArrayList<Workouts> list = new ArrayList<Workouts>();
        Workouts item;

        try {
            QueryBuilder<Workouts, String> qb = dao.queryBuilder();
            qb.where().eq("workoutType", 0).or().eq("workoutType", val);
            PreparedQuery<Workouts> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<Workouts> iterator = tempList.iterator(); iterator
                    .hasNext(); ) {
                item = iterator.next();
                list.add(item);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    public ArrayList<Workouts> getWorkoutList() {
        RuntimeExceptionDao<Workouts, String> dao = getWorkouts();
        List<Workouts> tempList;

        ArrayList<Workouts> list = new ArrayList<Workouts>();
        Workouts item;

        try {
            QueryBuilder<Workouts, String> qb = dao.queryBuilder();
            PreparedQuery<Workouts> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<Workouts> iterator = tempList.iterator(); iterator
                    .hasNext(); ) {
                item = iterator.next();
                list.add(item);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * Sets only increments for one row; updateWorkout also sets isAdd in the same statement.
     */
    public void updateAllWorkoutIncrementsById(int id, double increments) {
        RuntimeExceptionDao<Workouts, String> dao = getWorkouts();
        UpdateBuilder<Workouts, String> updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.where().eq("id", id);
            updateBuilder.updateColumnValue("increments", increments);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first Workouts row for this exercise. No matching row makes get(0) throw
     * IndexOutOfBoundsException rather than return null.
     */
    public Workouts getWorkoutByExerType(int type) {
        RuntimeExceptionDao<Workouts, String> dao = getWorkouts();
        List<Workouts> tempList;

        ArrayList<Workouts> list = new ArrayList<Workouts>();
        Workouts item;

        try {
            QueryBuilder<Workouts, String> qb = dao.queryBuilder();
            qb.where().eq("exerType", type);
            PreparedQuery<Workouts> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<Workouts> iterator = tempList.iterator(); iterator
                    .hasNext(); ) {
                item = iterator.next();
                list.add(item);
            }
            return list.get(0);

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Sets isAdd and increments for one row, then returns null every time it returns normally, so
     * the return value carries no data.
     */
    public ArrayList<Workouts> updateWorkout(int id, boolean isAdd, double increments) {
        RuntimeExceptionDao<Workouts, String> dao = getWorkouts();
        UpdateBuilder<Workouts, String> updateBuilder = dao.updateBuilder();

        try {
            updateBuilder.where().eq("id", id);
            updateBuilder.updateColumnValue("isAdd", isAdd);
            updateBuilder.updateColumnValue("increments", increments);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**** Workouts Ends Here ****/


    /*******************************************
     * EquipmentPlates Class
     *******************************************/
    public RuntimeExceptionDao<EquipmentPlates, String> getEplates() {
        if (ePlates == null) {
            ePlates = getRuntimeExceptionDao(EquipmentPlates.class);
        }
        return ePlates;
    }

    public int addEPlates(EquipmentPlates plates) {
        RuntimeExceptionDao<EquipmentPlates, String> dao = getEplates();
        return dao.create(plates);
    }

    /**
     * Returns every plate row in database order, or null only on SQLException. getEplates, with a
     * lower-case p, is the DAO getter.
     */
    public ArrayList<EquipmentPlates> getEPlates() {
        RuntimeExceptionDao<EquipmentPlates, String> dao = getEplates();
        List<EquipmentPlates> tempList;

        ArrayList<EquipmentPlates> list = new ArrayList<EquipmentPlates>();
        EquipmentPlates item;

        try {
            QueryBuilder<EquipmentPlates, String> qb = dao.queryBuilder();
            PreparedQuery<EquipmentPlates> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<EquipmentPlates> iterator = tempList.iterator(); iterator.hasNext(); ) {
                item = iterator.next();
                list.add(item);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * Changes the weight of one plate row; a missing id changes nothing.
     */
    public void updateEPlatesById(int id, double weight) {
        RuntimeExceptionDao<EquipmentPlates, String> dao = getEplates();
        UpdateBuilder<EquipmentPlates, String> updateBuilder = dao
                .updateBuilder();
        try {
            updateBuilder.where().eq("id", id);
            updateBuilder.updateColumnValue("weight", weight);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the single plate row with this id; the other plate rows keep their ids.
     */
    public void removeEquipmentPlatesById(int id) {
        RuntimeExceptionDao<EquipmentPlates, String> simpleDao = getEplates();
        DeleteBuilder<EquipmentPlates, String> deleteBuilder = simpleDao.deleteBuilder();
        try {
            deleteBuilder.where().eq("id", id);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets how many plates of this row are available; a missing id changes nothing.
     */
    public void updatePlateById(int id, int count) {
        RuntimeExceptionDao<EquipmentPlates, String> dao = getEplates();
        UpdateBuilder<EquipmentPlates, String> updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.where().eq("id", id);
            updateBuilder.updateColumnValue("count", count);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**** EquipmentPlates Ends Here ****/


    /*******************************************
     * EquipmentBar Class
     *******************************************/
    public RuntimeExceptionDao<EquipmentBar, String> getEbar() {
        if (ebar == null) {
            ebar = getRuntimeExceptionDao(EquipmentBar.class);
        }
        return ebar;
    }

    public int addEBar(EquipmentBar bar) {
        RuntimeExceptionDao<EquipmentBar, String> dao = getEbar();
        return dao.create(bar);
    }

    /**
     * Returns every bar row in database order. getEbar, with a lower-case b, is the DAO getter.
     */
    public ArrayList<EquipmentBar> getEBar() {
        RuntimeExceptionDao<EquipmentBar, String> dao = getEbar();
        List<EquipmentBar> tempList;

        ArrayList<EquipmentBar> list = new ArrayList<EquipmentBar>();
        EquipmentBar item;

        try {
            QueryBuilder<EquipmentBar, String> qb = dao.queryBuilder();
            PreparedQuery<EquipmentBar> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<EquipmentBar> iterator = tempList.iterator(); iterator
                    .hasNext(); ) {
                item = iterator.next();
                list.add(item);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * Changes the weight of one bar row; a missing id changes nothing.
     */
    public void updateBarWeightById(int id, double val) {
        RuntimeExceptionDao<EquipmentBar, String> dao = getEbar();
        UpdateBuilder<EquipmentBar, String> updateBuilder = dao
                .updateBuilder();
        try {
            updateBuilder.where().eq("id", id);
            updateBuilder.updateColumnValue("weight", val);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**** EquipmentBar Ends Here ****/


    /*******************************************
     * Operations on Notes class
     *******************************************/
    public RuntimeExceptionDao<Notes, String> getNotes() {
        if (notes == null) {
            notes = getRuntimeExceptionDao(Notes.class);
        }
        return notes;
    }

    public int addNote(Notes note) {
        RuntimeExceptionDao<Notes, String> dao = getNotes();
        return dao.create(note);
    }

    /**
     * Sorts by date descending, so the newest note comes first.
     */
    public ArrayList<Notes> getNoteList() {
        RuntimeExceptionDao<Notes, String> dao = getNotes();
        List<Notes> tempList;

        ArrayList<Notes> list = new ArrayList<Notes>();
        Notes item;

        try {
            QueryBuilder<Notes, String> qb = dao.queryBuilder();
            qb.orderBy("date", false);
            PreparedQuery<Notes> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<Notes> iterator = tempList.iterator(); iterator.hasNext(); ) {
                item = iterator.next();
                list.add(item);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * in with one value matches the same rows as eq, so every note at exactly this date is
     * deleted.
     */
    public void deleteNoteByDate(long date) {

        RuntimeExceptionDao<Notes, String> simpleDao = getNotes();
        DeleteBuilder<Notes, String> deleteBuilder = simpleDao.deleteBuilder();
        try {
            deleteBuilder.where().in("date", date);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the text of the notes at this exact date. When none exists, nothing is written, so
     * a new date needs addNote; hasNote tells which case applies.
     */
    public void updateNoteByDate(long date, String notes) {
        RuntimeExceptionDao<Notes, String> dao = getNotes();
        UpdateBuilder<Notes, String> updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.where().eq("date", date);
            updateBuilder.updateColumnValue("notes", notes);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first note at this date, or null both when there is none and when the query
     * throws SQLException, so a null result does not tell the two cases apart.
     */
    public Notes getNoteByDate(long date) {
        RuntimeExceptionDao<Notes, String> dao = getNotes();
        List<Notes> tempList;

        Notes note = null;
        ArrayList<Notes> list = new ArrayList<Notes>();
        Notes item;

        try {
            QueryBuilder<Notes, String> qb = dao.queryBuilder();

            qb.where().eq("date", date);
            PreparedQuery<Notes> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<Notes> iterator = tempList.iterator(); iterator
                    .hasNext(); ) {
                item = iterator.next();
                list.add(item);
            }
            if (list.size() != 0) {
                note = list.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return note;
    }

    /**
     * True when at least one note has this exact date. A query error answers false, the same as no
     * note.
     */
    public boolean hasNote(long date) {
        RuntimeExceptionDao<Notes, String> dao = getNotes();
        List<Notes> tempList;

        ArrayList<Notes> list = new ArrayList<Notes>();
        Notes item;

        try {

            QueryBuilder<Notes, String> qb = dao.queryBuilder();
            qb.where().eq("date", date);
            PreparedQuery<Notes> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<Notes> iterator = tempList.iterator(); iterator
                    .hasNext(); ) {
                item = iterator.next();
                list.add(item);
            }

            if (list.size() != 0) {
                return true;
            } else {
                return false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**** Operations on Notes Ends Here****/


    /*******************************************
     * ExerciseExperience Class
     *******************************************/
    public RuntimeExceptionDao<ExerciseExperience, String> getExerExp() {
        if (exerExp == null) {
            exerExp = getRuntimeExceptionDao(ExerciseExperience.class);
        }
        return exerExp;
    }

    public int addExerExp(ExerciseExperience exerciseExperience) {
        RuntimeExceptionDao<ExerciseExperience, String> dao = getExerExp();
        return dao.create(exerciseExperience);
    }

    /**
     * Returns every experience row in database order, or null only on SQLException.
     */
    public ArrayList<ExerciseExperience> getExerExpList() {
        RuntimeExceptionDao<ExerciseExperience, String> dao = getExerExp();
        List<ExerciseExperience> tempList;

        ArrayList<ExerciseExperience> list = new ArrayList<ExerciseExperience>();
        ExerciseExperience item;

        try {
            QueryBuilder<ExerciseExperience, String> qb = dao.queryBuilder();
            PreparedQuery<ExerciseExperience> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<ExerciseExperience> iterator = tempList.iterator(); iterator
                    .hasNext(); ) {
                item = iterator.next();
                list.add(item);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * Sets only the weight of one experience row; its rep value is left as it was.
     */
    public void updateAllExerExpById(int id, double weight) {
        RuntimeExceptionDao<ExerciseExperience, String> dao = getExerExp();
        UpdateBuilder<ExerciseExperience, String> updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.where().eq("id", id);
            updateBuilder.updateColumnValue("weight", weight);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets both rep and weight to 0 for every experience row of this exercise.
     */
    public void resetExerExpByExerType(int exerType) {
        RuntimeExceptionDao<ExerciseExperience, String> dao = getExerExp();
        UpdateBuilder<ExerciseExperience, String> updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.where().eq("exerType", exerType);
            updateBuilder.updateColumnValue("rep", 0);
            updateBuilder.updateColumnValue("weight", 0);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A blank val stores 0, and otherwise val must parse as an int. For example, "12" stores 12,
     * while "12.5" makes parseInt throw NumberFormatException, which the SQLException catch does
     * not handle.
     */
    public void updateExerExpRepByExerType(int exerType, String val) {
        RuntimeExceptionDao<ExerciseExperience, String> dao = getExerExp();
        UpdateBuilder<ExerciseExperience, String> updateBuilder = dao.updateBuilder();

        try {

            updateBuilder.where().eq("exerType", exerType);

            if (val.trim().equals("")) {
                updateBuilder.updateColumnValue("rep", 0);
            } else {
                updateBuilder.updateColumnValue("rep", Integer.parseInt(val));
            }

            updateBuilder.update();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first experience row for this exercise; with none, get(0) throws
     * IndexOutOfBoundsException.
     */
    public ExerciseExperience getExerExpByExerType(int val) {
        RuntimeExceptionDao<ExerciseExperience, String> dao = getExerExp();
        List<ExerciseExperience> tempList;

        ArrayList<ExerciseExperience> list = new ArrayList<ExerciseExperience>();
        ExerciseExperience item;

        try {
            QueryBuilder<ExerciseExperience, String> qb = dao.queryBuilder();
            qb.where().eq("exerType", val);
            PreparedQuery<ExerciseExperience> pq = qb.prepare();
            tempList = dao.query(pq);
            for (Iterator<ExerciseExperience> iterator = tempList.iterator(); iterator
                    .hasNext(); ) {
                item = iterator.next();
                list.add(item);
            }
            return list.get(0);

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * A blank val stores 0, and otherwise val is parsed as a double, so "62.5" stores 62.5 and a
     * non-numeric string throws NumberFormatException outside the catch.
     */
    public void updateExerExpWeightByExerType(int exerType, String val) {
        RuntimeExceptionDao<ExerciseExperience, String> dao = getExerExp();
        UpdateBuilder<ExerciseExperience, String> updateBuilder = dao.updateBuilder();

        try {

            updateBuilder.where().eq("exerType", exerType);

            if (val.trim().equals("")) {
                updateBuilder.updateColumnValue("weight", 0);
            } else {
                updateBuilder.updateColumnValue("weight", Double.parseDouble(val));
            }

            updateBuilder.update();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**** ExerciseExperience ends here ****/


    public void dropStartingWeight() {
        // Drops the table with ignoreErrors set, and onCreate then recreates it empty. Since every
        // create there is if-not-exists, the other tables keep their rows. The starting weights
        // have to be added again with addStartingWeight afterwards.
        try {
            TableUtils.dropTable(connectionSource, StartingWeight.class, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        onCreate(getWritableDatabase(), connectionSource);
    }

    /**
     * Same drop and recreate as dropStartingWeight, applied to the plate table, so the plate list
     * comes back empty.
     */
    public void dropPlates() {
        try {
            TableUtils.dropTable(connectionSource, EquipmentPlates.class, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        onCreate(getWritableDatabase(), connectionSource);
    }

    /**
     * Same drop and recreate, applied to the bar table, so the bar list comes back empty.
     */
    public void dropBars() {
        try {
            TableUtils.dropTable(connectionSource, EquipmentBar.class, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        onCreate(getWritableDatabase(), connectionSource);
    }

    /**
     * Drops all eight tables, then onCreate recreates them empty, which clears every row the
     * helpers here can read.
     */
    public void dropDB() {
        try {
            TableUtils.dropTable(connectionSource, CurrentUser.class, true);
            TableUtils.dropTable(connectionSource, ExerciseExperience.class, true);
            TableUtils.dropTable(connectionSource, StartingWeight.class, true);
            TableUtils.dropTable(connectionSource, WorkoutHistory.class, true);
            TableUtils.dropTable(connectionSource, Workouts.class, true);
            TableUtils.dropTable(connectionSource, EquipmentPlates.class, true);
            TableUtils.dropTable(connectionSource, EquipmentBar.class, true);
            TableUtils.dropTable(connectionSource, Notes.class, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        onCreate(getWritableDatabase(), connectionSource);
    }

    @Override
    public void close() {
        // The base close runs first. Clearing the cached DAOs afterwards makes each getter look up
        // a fresh DAO on its next use instead of reusing an old one.
        super.close();
        user = null;
        exerExp = null;
        startingWeight = null;
        workoutHistory = null;
        workouts = null;
        ePlates = null;
        ebar = null;
        notes = null;
    }


    /**
     * Creates the eight tables only where they are missing, so calling it again, as the drop
     * helpers and onUpgrade do, leaves existing tables and rows in place. The inner catch takes
     * ORMLite's checked java.sql.SQLException, and the outer one takes Android's unchecked
     * android.database.SQLException, a different type. A failure in one create skips the creates
     * after it.
     */
    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource) {
        try {
            try {
                TableUtils.createTableIfNotExists(connectionSource, CurrentUser.class);
                TableUtils.createTableIfNotExists(connectionSource, ExerciseExperience.class);
                TableUtils.createTableIfNotExists(connectionSource, StartingWeight.class);
                TableUtils.createTableIfNotExists(connectionSource, WorkoutHistory.class);
                TableUtils.createTableIfNotExists(connectionSource, Workouts.class);
                TableUtils.createTableIfNotExists(connectionSource, EquipmentPlates.class);
                TableUtils.createTableIfNotExists(connectionSource, EquipmentBar.class);
                TableUtils.createTableIfNotExists(connectionSource, Notes.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } catch (android.database.SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Unable to create database", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
        List<String> targetAllTable = getAllDatabaseTableName();
        for (String targetTable : targetAllTable) {
            // Each table gets its own transaction, so a failure undoes only that table's rename,
            // recreate and copy while the loop goes on. Example: old columns [id],[weight],[date]
            // and new ones [id],[weight],[unit] leave [id],[weight] after retainAll, giving INSERT
            // INTO t ([id],[weight]) SELECT [id],[weight] from temp_t. The [unit] column then
            // takes its default, and [date] data is dropped with the backup.
            sqliteDatabase.beginTransaction();
            try {
                // Backup column list
                List<String> columns = getColumns(sqliteDatabase, targetTable);

                // rename
                sqliteDatabase.execSQL("ALTER TABLE " + targetTable + " RENAME TO temp_" + targetTable);
                // new database define
                onCreate(sqliteDatabase);

                // Create a new column list in the table
                List<String> newColumns = getColumns(sqliteDatabase, targetTable);

                // Create an intersection of two column lists
                columns.retainAll(newColumns);

                // Restore data
                String cols = join(columns, ",");
                // The same bracketed list is used on both sides, so each value lands in the column
                // of the same name whatever its position in either table.
                sqliteDatabase.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from temp_%s", targetTable, cols, cols, targetTable));

                // delete backup table
                sqliteDatabase.execSQL("DROP TABLE temp_" + targetTable);
                // Reached only when every statement before it succeeded. Without it,
                // endTransaction in the finally block rolls the table back, leaving the old table
                // under its original name.
                sqliteDatabase.setTransactionSuccessful();

            } catch (Exception e) {
                Log.v("sak", e.getMessage());
            } finally {
                sqliteDatabase.endTransaction();
            }
        }
    }

    /**
     * Builds the list once and reuses it. Each name is the entity's simple class name in lower
     * case, which onUpgrade puts straight into its SQL, so the upgrade of a table succeeds only if
     * this name equals the real table name.
     */
    private List<String> getAllDatabaseTableName() {
        if (tableNameList == null) {
            tableNameList = new ArrayList<String>();
            tableNameList.add(CurrentUser.class.getSimpleName().toLowerCase());
            tableNameList.add(ExerciseExperience.class.getSimpleName().toLowerCase());
            tableNameList.add(StartingWeight.class.getSimpleName().toLowerCase());
            tableNameList.add(WorkoutHistory.class.getSimpleName().toLowerCase());
            tableNameList.add(Workouts.class.getSimpleName().toLowerCase());
            tableNameList.add(EquipmentBar.class.getSimpleName().toLowerCase());
            tableNameList.add(EquipmentPlates.class.getSimpleName().toLowerCase());
            tableNameList.add(Notes.class.getSimpleName().toLowerCase());
        }
        return tableNameList;
    }

    /**
     * Puts delim between items only, never before the first. For ["[id]", "[weight]"] and "," it
     * gives "[id],[weight]", and an empty list gives an empty string.
     */
    private static String join(List<String> list, String delim) {

        StringBuilder buf = new StringBuilder();
        int num = list.size();
        for (int i = 0; i < num; i++) {
            if (i != 0)
                buf.append(delim);
            buf.append(list.get(i));
        }
        return buf.toString();
    }

    /**
     * LIMIT 1 keeps the read small, and the names come from the cursor's column list, so they are
     * found even when the table has no rows. Each name is wrapped in square brackets, so onUpgrade
     * can compare lists with retainAll and paste them into SQL as quoted identifiers.
     */
    private static List<String> getColumns(SQLiteDatabase db, String tableName) {
        List<String> columns = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 1", null);
            if (cursor != null) {
                columns = new ArrayList<String>();
                for (int i = 0; i < cursor.getColumnNames().length; i++) {
                    String column = cursor.getColumnName(i);
                    columns.add("[" + column + "]");
                }
            }
        } finally {
            // The cursor is closed in finally, so it is released even when reading the column
            // names throws.
            if (cursor != null)
                cursor.close();
        }
        return columns;
    }
}
