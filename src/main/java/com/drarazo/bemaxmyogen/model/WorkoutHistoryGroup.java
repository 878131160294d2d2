/*
 * In-memory bundle of history entries shown as one HistoryAdapter row, plus the notes-icon flag;
 * the list is kept by reference and must be non-empty.
 */
package com.drarazo.bemaxmyogen.model;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkoutHistoryGroup implements Serializable {

    private ArrayList<WorkoutHistory> list = new ArrayList<>();
    private boolean hasNotes;

    public WorkoutHistoryGroup(ArrayList<WorkoutHistory> list, boolean hasNotes){
        this.list = list;
        this.hasNotes = hasNotes;
    }

    public boolean hasNotes(){
        return hasNotes;
    }

    public ArrayList<WorkoutHistory> getList(){
        return list;
    }
}
