/*
 * Holds a decoded reply whose payload is a two-level list: each top-level entry has an Id, a Name
 * and its own list of child entries, and each child has only an Id and a Name. The reply-level
 * status, token and totals sit beside the list, and every field goes through a plain getter and
 * setter with no checks.
 */
package com.peltelix.sangel.entity;

import java.util.List;

public class Office {

    private String message;
    private int status;
    private String token;
    /**
     * Capitalised fields paired with lower-case setter parameters, so the setters assign without
     * this; a parameter renamed to match the field would shadow it and leave the field unchanged.
     */
    private int Total;
    private int TotalCoin;
    /**
     * Stays null until the setter runs, so a caller that iterates it must handle null separately
     * from an empty list.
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

    public void setTotal(int total) {
        Total = total;
    }

    public int getTotalCoin() {
        return TotalCoin;
    }

    public void setTotalCoin(int totalCoin) {
        TotalCoin = totalCoin;
    }

    public List<MessageJsonBean> getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(List<MessageJsonBean> messageJson) {
        this.messageJson = messageJson;
    }

    /**
     * One top-level entry; its TreatmentDep list is stored as given, and the getter returns that
     * same list.
     */
    public static class MessageJsonBean {

        private String Id;
        private String Name;
        private List<TreatmentDepBean> TreatmentDep;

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

        public List<TreatmentDepBean> getTreatmentDep() {
            return TreatmentDep;
        }

        public void setTreatmentDep(List<TreatmentDepBean> TreatmentDep) {
            this.TreatmentDep = TreatmentDep;
        }

        /**
         * The lowest level has no list of its own, so the structure is exactly two levels deep and
         * a third level would need a new nested class.
         */
        public static class TreatmentDepBean {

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
}
