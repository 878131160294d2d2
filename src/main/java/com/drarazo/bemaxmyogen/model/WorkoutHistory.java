/*
 * One ORMLite row per logged exercise, holding the planned set count and target repetitions, the
 * lifted weight, the user's body weight and unit, and up to five per-set repetition strings.
 * HistoryAdapter renders these and treats an empty per-set string as a skipped set.
 * NoteHistoryAdapter fetches rows by a matching date.
 */
package com.drarazo.bemaxmyogen.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class WorkoutHistory implements Serializable{

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int exerType;
    @DatabaseField
    private String exerName;
    @DatabaseField
    private int set;
    @DatabaseField
    private int repetition;
    @DatabaseField
    private double weight;
    @DatabaseField
    private String userWeight;
    @DatabaseField
    private int userWeightUnit;
    @DatabaseField
    private int schedType;
    @DatabaseField
    private String repetition_1;
    @DatabaseField
    private String repetition_2;
    @DatabaseField
    private String repetition_3;
    @DatabaseField
    private String repetition_4;
    /**
     * The timestamp that HistoryAdapter formats for display and that NoteHistoryAdapter matches
     * when looking up a note's exercises.
     */
    @DatabaseField
    private long date;
    @DatabaseField
    private String repetition_5;
    @DatabaseField
    private boolean isTimerOn;
    @DatabaseField
    private double nextWeight;

    public WorkoutHistory(){
    }

    /**
     * Starts every per-set string at "", so a new entry reads as unlogged until setRepetition_N
     * fills it, and starts with the timer flag off; the sets argument goes into the set field.
     */
    public WorkoutHistory(int exerType, String exerName, int sets, int rep, double weight, String userWeight, int useWeightUnit, int schedType, long date, double nextWeight){
        this.exerType = exerType;
        this.exerName = exerName;
        this.set = sets;
        this.repetition = rep;
        this.weight = weight;
        this.userWeight = userWeight;
        this.userWeightUnit = useWeightUnit;
        this.schedType = schedType;
        repetition_1 = "";
        repetition_2 = "";
        repetition_3 = "";
        repetition_4 = "";
        this.date = date;
        repetition_5 = "";
        this.isTimerOn = false;
        this.nextWeight = nextWeight;
    }

    public int getId(){
        return id;
    }

    public int getExerType(){
        return exerType;
    }

    public String getExerName(){
        return exerName;
    }

    public double getWeight(){
        return weight;
    }

    /**
     * Returns "" in place of null, so callers can compare or append the body weight without a null
     * check.
     */
    public String getUserWeight(){
        return userWeight != null ? userWeight : "";
    }

    public double getNextWeight(){
        return nextWeight;
    }

    public int getUserWeightUnit(){
        return userWeightUnit;
    }

    public int getSet() { return set; }

    public int getRepetition(){
        return repetition;
    }

    /**
     * repetition_1 to repetition_5 hold per-set counts as text; HistoryAdapter.setRepetition calls
     * equals on them, so they must not be null when a row is shown.
     */
    public String getRepetition_1(){
        return repetition_1;
    }

    public void setRepetition_1(String val){
        repetition_1 = val;
    }

    public void setUserWeight(String weight) {
        this.userWeight = weight;
    }

    public String getRepetition_2(){
        return repetition_2;
    }

    public void setRepetition_2(String val){
        repetition_2 = val;
    }

    public String getRepetition_3(){
        return repetition_3;
    }

    public void setRepetition_3(String val){
        repetition_3 = val;
    }

    public String getRepetition_4(){
        return repetition_4;
    }

    public void setRepetition_4(String val){
        repetition_4 = val;
    }

    public String getRepetition_5(){
        return repetition_5;
    }

    public void setRepetition_5(String val){
        repetition_5 = val;
    }

    public long getDate(){
        return date;
    }

    public boolean isTimerOn() { return isTimerOn; }

    public int getSchedType(){
        return schedType;
    }


    public void setDate(long val){
        this.date = val;
    }

    public void setUserWeightUnit(int val) { this.userWeightUnit = val; }
}
