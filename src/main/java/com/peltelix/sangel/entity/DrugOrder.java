/*
 * A mutable row for a drug order: name, price and state, all strings set by the constructor and
 * changeable through setters. Price and state are kept as given text, with no number parsing or
 * state checking here.
 */
package com.peltelix.sangel.entity;

/**
 * 药品订单
 */
public class DrugOrder {

    private String name;
    private String price;
    private String state;

    public DrugOrder(String name, String price, String state) {
        this.name = name;
        this.price = price;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
