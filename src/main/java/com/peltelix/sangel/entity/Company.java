/*
 * Response holding a company list: the shared message, status and token fields, two int totals and
 * a list of id/name entries. It repeats the envelope fields instead of extending BaseEntity, so
 * changes there do not carry over here. The class has only getters and setters and no logic.
 */
package com.peltelix.sangel.entity;

import java.util.List;

/**
 * 企业列表：{Id,Name}
 */
public class Company {

    private String message;
    private int status;
    private String token;
    /**
     * Total and TotalCoin default to 0; nothing here ties Total to the size of the list.
     */
    private int Total;
    private int TotalCoin;
    /**
     * Null until set, not an empty list, so callers must check it before iterating.
     */
    private List<MessageJsonBean> messageJson;

    public String getMessage() {
        return message;
    }

    public void setMessage(String Message) {
        this.message = Message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int Status) {
        this.status = Status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String Token) {
        this.token = Token;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public int getTotalCoin() {
        return TotalCoin;
    }

    public void setTotalCoin(int TotalCoin) {
        this.TotalCoin = TotalCoin;
    }

    public List<MessageJsonBean> getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(List<MessageJsonBean> MessageJson) {
        this.messageJson = MessageJson;
    }

    /**
     * Each entry is a plain pair of string id and name, both null until set.
     */
    public static class MessageJsonBean {

        private String Id;
        private String Name;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }
    }
}
