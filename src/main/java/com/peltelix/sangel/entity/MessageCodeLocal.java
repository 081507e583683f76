package com.peltelix.sangel.entity;

/** An SMS code kept on the device: the phone it was sent to, when it expires, and the code. */
public class MessageCodeLocal {

    private String phone;
    private long endtime;
    private String message;

    public MessageCodeLocal(String phone, long endtime, String message) {
        this.phone = phone;
        this.endtime = endtime;
        this.message = message;
    }

    public String getPhone() {
        return phone;
    }

    public long getEndtime() {
        return endtime;
    }

    public String getMessage() {
        return message;
    }
}
