/*
 * ORMLite row holding a starting weight for one exercise type, identified by the int exerType.
 */
package com.drarazo.bemaxmyogen.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class StartingWeight implements Serializable{

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int exerType;
    @DatabaseField
    private double weight;

    public StartingWeight(){
    }

    public StartingWeight(int exerType, double weight){
        this.exerType = exerType;
        this.weight = weight;
    }

    public int getId(){
        return id;
    }

    public double getWeight(){
        return weight;
    }

    public int getExerType(){
        return exerType;
    }

    /**
     * Blank text stores 0; anything else goes through Double.parseDouble, which throws for
     * non-numeric text.
     */
    public void setWeight(String val){
        if(val.trim().equals("")){
            weight = 0;
        }
        else {
            weight = Double.parseDouble(val);
        }
    }
}
