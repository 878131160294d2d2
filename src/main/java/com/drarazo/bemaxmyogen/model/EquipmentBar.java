/*
 * ORMLite table row for one bar: an id the database generates, the empty bar weight, and the name
 * of the lift it belongs to.
 */
package com.drarazo.bemaxmyogen.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * The empty bar weight used for one lift, named after that lift.
 */
public class EquipmentBar implements Serializable{

    /**
     * Stays 0 on a new object until ORMLite inserts the row and sets the generated id.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private double weight;
    @DatabaseField
    private String name;

    /**
     * ORMLite needs this no-argument constructor to build objects from rows it reads, filling the
     * fields afterwards.
     */
    public EquipmentBar(){
    }

    public EquipmentBar(double weight, String name){
        this.weight = weight;
        this.name = name;
    }

    public int getId(){
        return id;
    }

    public double getWeight(){
        return weight;
    }

    public String getName(){
        return name;
    }

}
