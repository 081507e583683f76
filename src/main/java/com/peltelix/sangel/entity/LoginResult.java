/*
 * Login response: the shared message, status and token fields plus a nested bean that carries only
 * the doctor id. Callers reach the id through getMessageJson().getDoctorID(), which throws a
 * NullPointerException if messageJson was never set.
 */
package com.peltelix.sangel.entity;

public class LoginResult {

    private String message;
    private int status;
    private String token;
    private MessageJsonBean messageJson;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public MessageJsonBean getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(MessageJsonBean messageJson) {
        this.messageJson = messageJson;
    }

    public static class MessageJsonBean {
        /**
         * The doctor id is kept as a string and never treated as a number; it is null until set.
         */
        private String DoctorID;

        public String getDoctorID() {
            return DoctorID;
        }

        public void setDoctorID(String DoctorID) {
            this.DoctorID = DoctorID;
        }
    }
}
