/*
 * A mutable row for a gene test order: item name, user and time, all strings set by the
 * constructor and changeable through setters. The time is stored as given text, with no date
 * parsing or format check.
 */
package com.peltelix.sangel.entity;

/**
 * 基因订单
 */
public class GeneOrder {

    private String name;
    private String user;
    private String time;

    public GeneOrder(String name, String user, String time) {
        this.name = name;
        this.user = user;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
