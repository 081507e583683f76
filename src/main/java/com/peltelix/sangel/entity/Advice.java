/*
 * A mutable holder for one prescribed drug: name, dose and a unit type, all set in the constructor
 * and changeable through setters.
 */
package com.peltelix.sangel.entity;

/**
 * 医嘱：药名、剂量、类型（0 片/天，其他 mg/天）
 */
public class Advice {

    private String name;
    /**
     * The dose is text, so it is stored as entered and never checked as a number here.
     */
    private String dose;
    private int type;

    public Advice(String name, String dose, int type) {
        this.name = name;
        this.dose = dose;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDose() {
        return dose;
    }

    public void setDose(String dose) {
        this.dose = dose;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
