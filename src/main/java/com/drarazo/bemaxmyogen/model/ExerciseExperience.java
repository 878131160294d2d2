/*
 * ORMLite row storing, for one exercise type, a repetition count and a weight; the string setters
 * turn form text into numbers.
 */
package com.drarazo.bemaxmyogen.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class ExerciseExperience implements Serializable{

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int exerType;
    @DatabaseField
    private int rep;
    @DatabaseField
    private double weight;

    public ExerciseExperience(){
    }

    public ExerciseExperience(int exerType, int rep, double weight){
        this.exerType = exerType;
        this.rep = rep;
        this.weight = weight;
    }

    public int getId(){
        return id;
    }

    public int getExerType(){
        return exerType;
    }

    public int getRep(){
        return rep;
    }

    public double getWeight(){
        return weight;
    }

    /**
     * Blank text gives 0 here and in setWeight; other text is parsed as an int or a double and
     * throws NumberFormatException if it is not a number, e.g. "8" gives rep 8.
     */
    public void setRep(String val){
        if(val.trim().equals("")){
            rep = 0;
        }
        else {
            rep = Integer.parseInt(val);
        }
    }

    public void setWeight(String val){
        if(val.trim().equals("")){
            weight = 0;
        }
        else {
            weight = Double.parseDouble(val);
        }
    }

}
