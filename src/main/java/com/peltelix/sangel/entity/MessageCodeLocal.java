/*
 * Immutable pair fixed at construction: there are no setters, and nothing here checks the phone or
 * interprets the endtime value.
 */
package com.peltelix.sangel.entity;

/** The SMS code last asked for on the device: the phone it was sent to and when it expires (the server checks the code). */
public class MessageCodeLocal {

    private String phone;
    private long endtime;

    public MessageCodeLocal(String phone, long endtime) {
        this.phone = phone;
        this.endtime = endtime;
    }

    public String getPhone() {
        return phone;
    }

    public long getEndtime() {
        return endtime;
    }
}
