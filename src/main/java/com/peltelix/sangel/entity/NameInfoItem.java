/*
 * Pair of a name and an info string, plus a gravity code for how the row is aligned.
 */
package com.peltelix.sangel.entity;

/**
 * 名称-信息行，gravity 0 居左，1 居中，2 居右
 */
public class NameInfoItem {

    private String name;
    private String info;
    /**
     * The constructor does not set this, so a new item has 0 until setGravity is called.
     */
    private int gravity;

    public NameInfoItem(String name, String info) {
        this.name = name;
        this.info = info;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }
}
