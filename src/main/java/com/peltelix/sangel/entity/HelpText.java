/*
 * Response envelope whose messageJson is a single string rather than a nested object. It has the
 * same message, status and token fields as BaseEntity but does not extend it, so changes there do
 * not reach this class.
 */
package com.peltelix.sangel.entity;

public class HelpText {

    private String message;
    private int status;
    private String token;
    private String messageJson;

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

    public String getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(String messageJson) {
        this.messageJson = messageJson;
    }
}
