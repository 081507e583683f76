/*
 * Holds a list of professional titles together with a message, a status, a token and a total, as
 * plain mutable data. Unlike the other results here, it has no coin count and no Parcel support.
 */
package com.peltelix.sangel.entity;

import java.util.List;

/**
 * Describe:职称
 */

public class Title {


    /**
     * Message : string
     * Status : 0
     * Token : string
     * Total : 1
     * MessageJson : [{"Id":"string","TitleName":"string","CreationTime":"string","CreationUserId":"string"}]
     */

    private String message;
    private int status;
    private String token;
    /**
     * Total is an int, so it reads as zero when never set, just like status.
     */
    private int Total;
    /**
     * The list is stored and returned by reference, so callers share it. It is null until set.
     */
    private List<MessageJsonBean> messageJson;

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

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public List<MessageJsonBean> getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(List<MessageJsonBean> messageJson) {
        this.messageJson = messageJson;
    }

    /**
     * One title entry. CreationTime is kept as a string, so any date parsing or comparison is left
     * to callers. Id and CreationUserId are also stored as given, with no checks.
     */
    public static class MessageJsonBean {
        /**
         * Id : string
         * TitleName : string
         * CreationTime : string
         * CreationUserId : string
         */

        private String Id;
        private String TitleName;
        private String CreationTime;
        private String CreationUserId;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getTitleName() {
            return TitleName;
        }

        public void setTitleName(String TitleName) {
            this.TitleName = TitleName;
        }

        public String getCreationTime() {
            return CreationTime;
        }

        public void setCreationTime(String CreationTime) {
            this.CreationTime = CreationTime;
        }

        public String getCreationUserId() {
            return CreationUserId;
        }

        public void setCreationUserId(String CreationUserId) {
            this.CreationUserId = CreationUserId;
        }
    }
}
