/*
 * Pair of an int pic and a display name for one share target, with plain getters and setters and
 * no checks.
 */
package com.peltelix.sangel.entity;

/**
 * 分享平台：图标和名称
 */
public class ShareEntity {

    private int pic;
    private String name;

    public ShareEntity(int pic, String name) {
        this.pic = pic;
        this.name = name;
    }

    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
