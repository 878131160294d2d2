/*
 * ORMLite row pairing a plate weight with how many such plates there are. The empty constructor
 * lets ORMLite build instances, and the class has no setters.
 */
package com.drarazo.bemaxmyogen.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class EquipmentPlates implements Serializable{

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private double weight;
    @DatabaseField
    private int count;

    public EquipmentPlates(){
    }

    public EquipmentPlates(double weight, int count){
        this.weight = weight;
        this.count = count;
    }

    public int getId(){
        return id;
    }

    public double getWeight(){
        return weight;
    }

    public int getCount(){
        return count;
    }

}
