/*
 * Once built, the object cannot change: the constructor sets all three strings and there are only
 * getters afterwards, so a different login needs a new instance.
 */
package com.peltelix.sangel.entity;

/** The saved login: phone, token and doctor id. */
public class CurInfo {

    private String phone;
    private String token;
    private String doctorId;

    public CurInfo(String phone, String token, String doctorId) {
        this.phone = phone;
        this.token = token;
        this.doctorId = doctorId;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public String getDoctorId() {
        return doctorId;
    }
}
