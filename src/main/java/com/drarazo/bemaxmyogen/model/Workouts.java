/*
 * ORMLite row describing one exercise in a workout plan: its type, name, repetition scheme as
 * text, weight increment and workout type number. The class allows only the increment to change
 * after construction.
 */
package com.drarazo.bemaxmyogen.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Workouts implements Serializable{

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int exerType;
    @DatabaseField
    private String exerName;
    @DatabaseField
    private String repetition;
    @DatabaseField
    private double increments;
    @DatabaseField
    private boolean isAdd;
    @DatabaseField
    private int workoutType;

    public Workouts(){
    }

    /**
     * Every instance built here starts with isAdd true, and the class has no setter for it.
     */
    public Workouts(int type, String name, String repetition, double increments, int workoutType){
        this.exerType = type;
        this.exerName = name;
        this.repetition = repetition;
        this.increments = increments;
        this.isAdd = true;
        this.workoutType = workoutType;
    }

    public int getId(){
        return id;
    }

    public int getWorkoutType(){
        return workoutType;
    }

    public int getExerType(){
        return exerType;
    }

    public String getExerName(){
        return exerName;
    }

    public String getRepetition(){
        return repetition;
    }

    public boolean isAdd(){
        return isAdd;
    }

    public double getIncrements(){
        return increments;
    }

    /**
     * Overwrites the stored increment rather than adding to it, e.g. 2.5 followed by
     * setIncrements(5) leaves 5.
     */
    public void setIncrements(double val){
        this.increments = val;
    }

}
