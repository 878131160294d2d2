package com.drarazo.bemaxmyogen.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A free-text note kept for one workout day. The date is the day's local midnight in millis, the
 * same value the WorkoutHistory rows of that day carry.
 */
public class Notes implements Serializable{

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private long date;
    @DatabaseField
    private String notes;

    /**
     * ORMLite needs a no-argument constructor to build rows it reads.
     */
    public Notes(){
    }

    public Notes(long date, String notes){
        this.date = date;
        this.notes = notes;
    }

    public int getId(){
        return id;
    }

    public long getDate(){
        return date;
    }

    public String getNotes(){
        return notes;
    }

}
