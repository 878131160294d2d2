/*
 * Holds the user's profile as one ORMLite-mapped row: gender, age, weight, height and the two unit
 * choices. The age and height setters take raw text and store numbers, while weight stays text.
 */
package com.drarazo.bemaxmyogen.model;

import android.util.Log;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class CurrentUser implements Serializable{

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int genderType;
    @DatabaseField
    private int age;
    @DatabaseField(defaultValue = "")
    private String weight;
    @DatabaseField
    private double height;
    @DatabaseField
    private int weightUnit;
    @DatabaseField
    private int heightUnit;

    public int getId(){
        return id;
    }

    public int getGenderType(){
        return genderType;
    }

    public int getAge(){
        return age;
    }

    public String getWeight(){
        return weight;
    }

    public double getHeight(){
        return height;
    }

    public int getWeightUnit(){
        return weightUnit;
    }

    public int getHeightUnit(){
        return heightUnit;
    }

    public void setGenderType(int val){
        genderType = val;
    }

    /**
     * Blank or whitespace-only text stores 0; other text must parse as an int or
     * NumberFormatException propagates, and null makes trim() throw. The parsed age is logged at
     * verbose level.
     */
    public void setAge(String val){
        if(val.trim().equals("")){
            age = 0;
        }
        else {
            age = Integer.parseInt(val);
        }
        Log.v("sak", "AGE: " + age);
    }

    public void setWeight(String val){
        weight = val;
    }

    /**
     * Same blank-to-0 rule as setAge but parsed as a double, e.g. "175.5" stores 175.5.
     */
    public void setHeight(String val){
        if(val.trim().equals("")){
            height = 0;
        }
        else {
            height = Double.parseDouble(val);
        }
    }

    public void setWeightUnit(int val){
        weightUnit = val;
    }

    public void setHeightUnit(int val){
        heightUnit = val;
    }

}
